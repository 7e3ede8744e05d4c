/*
 * Static helpers for listing files, reading and writing whole files, and creating QR bitmaps.
 * getFileList filters and sorts the entries of one directory. writeFile and readFileStream move a
 * whole byte array to or from a file and report failure through the return value instead of
 * throwing. createQRImage encodes text with ZXing and paints the result into an ARGB bitmap.
 */
package alterio.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class FileUtil {
    public static final String File_Sign = ".asp";

    private static String sdcardPath;

    /**
     * 根据路径获取 该路径下的文件
     *
     * @param path   路径
     * @param suffix 后缀
     * @return 先文件夹后文件，各自按名称排序
     */
    public static List<File> getFileList(String path, final String suffix) {
        List<File> listFile = new ArrayList<File>();

        File[] files = new File(path).listFiles();
        // listFiles gives null when the path is not a readable directory. The external storage
        // root is then listed instead, and its path is kept in sdcardPath.
        if (files == null) {
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            files = new File(sdcardPath).listFiles();
        }

        if (files != null && files.length > 0) {
            List<File> listFolder = new ArrayList<File>();
            List<File> listFile2 = new ArrayList<File>();
            // Entries whose names start with a dot are skipped. Folders are kept whatever their
            // name, and files only when their name ends with the suffix.
            for (File file : files) {
                if (file.isFile()) {
                    if (file.getName().startsWith(".")) {
                    } else if (file.getName().endsWith(suffix)) {
                        listFile2.add(file);
                    }
                } else {
                    if (file.getName().startsWith(".")) {
                    } else {
                        listFolder.add(file);
                    }
                }
            }

            Collections.sort(listFolder, new Comparator<File>() {
                public int compare(File file, File newFile) {
                    return file.getName().compareToIgnoreCase(newFile.getName());
                }
            });
            Collections.sort(listFile2, new Comparator<File>() {
                public int compare(File file, File newFile) {
                    return file.getName().compareToIgnoreCase(newFile.getName());
                }
            });

            // Folders come first, then files, each sorted ignoring case: with suffix .asp, the
            // entries b.asp, docs, A.asp, .x.asp and c.txt give docs, A.asp, b.asp.
            listFile.addAll(listFolder);
            listFile.addAll(listFile2);
        }

        return listFile;
    }

    /**
     * 写入文件,空为成功
     *
     * @param filename 文件路径
     * @param buf      写入的内容
     */
    public static String writeFile(String filename, byte[] buf) {
        try {
            // Any existing file is overwritten, and force(true) pushes the bytes to storage before
            // the channel closes.
            FileOutputStream fos = new FileOutputStream(filename);
            FileChannel fileChannel = fos.getChannel();
            fileChannel.write(ByteBuffer.wrap(buf));
            fileChannel.force(true);
            fileChannel.close();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return fnfe.getMessage();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return ioe.getMessage();
        }

        return "";
    }

    /**
     * 以字节为单位读取文件，常用于读二进制文件，如图片、声音等
     *
     * @param f 要读取的文件
     * @return 文件内容，失败时为null
     */
    public static byte[] readFileStream(File f) {
        List<byte[]> arrList = new ArrayList<byte[]>();
        int total = 0;
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byte tmp[] = new byte[1024];
            // Each read may fill fewer than 1024 bytes, so every chunk is copied to an array of
            // exactly len bytes. A 2500-byte file typically gives chunks of 1024, 1024 and 452
            // bytes, with a total of 2500.
            int len = in.read(tmp);
            while (len != -1) {
                byte[] tmp1 = new byte[len];
                System.arraycopy(tmp, 0, tmp1, 0, len);
                arrList.add(tmp1);
                total = total + len;
                len = in.read(tmp);
            }
            in.close();

            // The chunks are joined in the order they were read. An empty file never enters the
            // read loop and yields a zero-length array rather than null.
            byte[] contentInByte = new byte[total];
            int copy = 0;
            for (byte[] arr : arrList) {
                System.arraycopy(arr, 0, contentInByte, copy, arr.length);
                copy = copy + arr.length;
            }

            return contentInByte;
        } catch (Exception e) {
            e.printStackTrace();

            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Any failure, including a missing file, returns null after the stream is closed.
            return null;
        }
    }

    /**
     * 使用zxing生成二维码
     *
     * @param qrStr     二维码文字
     * @param QR_WIDTH  二维码宽度
     * @param QR_HEIGHT 二维码高度
     * @return 二维码图片，文字为空时为null
     */
    public static Bitmap createQRImage(String qrStr, int QR_WIDTH, int QR_HEIGHT) throws WriterException {
        if (qrStr == null || "".equals(qrStr) || qrStr.length() < 1) {
            return null;
        }

        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A margin of 0 means no blank border is added around the code, and UTF-8 lets non-ASCII
        // text be encoded.
        hints.put(EncodeHintType.MARGIN, "0");
        //图像数据转换，使用了矩阵转换
        BitMatrix bitMatrix = new QRCodeWriter().encode(qrStr, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

        //下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

        // Pixels are stored row by row at index y * QR_WIDTH + x, so with a width of 200 the
        // module at x 3, y 2 lands at index 403. Set bits become opaque black and all others
        // opaque white.
        for (int y = 0; y < QR_HEIGHT; y++) {
            for (int x = 0; x < QR_WIDTH; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * QR_WIDTH + x] = 0xff000000;
                } else {
                    pixels[y * QR_WIDTH + x] = 0xffffffff;
                }
            }
        }

        //生成二维码图片的格式，使用ARGB_8888
        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
        // The stride equals QR_WIDTH, which matches the row-by-row layout of pixels.
        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        return bitmap;

    }
}
