/*
 * Shows a QR code encoded from the "qrKey" intent extra, with the device name and iotId taken from
 * other extras. It offers two actions: saving a screenshot of the whole window as a JPEG in an
 * external-storage folder, and fetching the device's binding list from the IoT API to open
 * ShareManagerInfoActivity. onCreate binds the views, reads the extras, draws the code and
 * registers a receiver for the "DESTROY" action, which onDestroy unregisters. QR bitmaps are built
 * by encoding with ZXing and copying each cell of the resulting bit matrix into an ARGB pixel
 * array.
 */
package alterio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.page.bean.ShareInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**显示设备分享二维码，并可保存截图或查看分享管理
 */
public class ShareDeviceActivity extends BaseActivity {


    /** 标题名称*/
    private TextView m_tvName;
    /** 显示iotId*/
    private TextView m_tvDeviceType;
    /** 二维码数据*/
    private String shareKey = "";
    /**
     * Passed on to the management screen under the extra name "deviceID".
     */
    private String deviceName = "";
    /** 显示二维码的图片*/
    private ImageView m_imgShare;
    private ImageView img_more;
    private String nickName = "";
    private String strNowDevIotID = "";

    private Button btnSavePhoto;

    /**
     * The initial 700 is overwritten by createQRImage with 0.6 of the screen width before either
     * field is used.
     */
    private int QR_WIDTH =700, QR_HEIGHT=700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        initUI();
        shareKey = getIntent().getStringExtra("qrKey");
        nickName=getIntent().getStringExtra("nickName");
        strNowDevIotID=getIntent().getStringExtra("iotId");
        deviceName=getIntent().getStringExtra("deviceName");
        // createQRcode runs next and replaces this text with the "deviceName" extra, so the title
        // ends up showing the device name.
        m_tvName.setText(nickName);
        createQRcode(shareKey);
        reciverBand();//注册广播

    }

    private void initUI() {
        findViewById(com.inuker.zenithlithium.R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        m_tvName = (TextView) findViewById(R.id.tvDeviceName);
        m_tvDeviceType = (TextView) findViewById(R.id.tvDeviceType);
        m_imgShare = (ImageView) findViewById(R.id.imgShare);
        btnSavePhoto = (Button) findViewById(R.id.btnSavePhoto);
        btnSavePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captures the decor view's drawing cache, so the saved image is the whole window
                // as shown, QR code and labels included, rather than the QR bitmap alone.
                View content = getWindow().getDecorView();
                content.setDrawingCacheEnabled(true);
                content.buildDrawingCache();
                Bitmap bitmap = content.getDrawingCache();
                saveImageToPhotos(getMContext(), bitmap);
            }
        });
        findViewById(R.id.tvMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManage();
            }
        });
    }
    private void reciverBand() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DESTROY");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DESTROY")) {//接收关闭Action
                String strIsotId = intent.getStringExtra("nowCheckDevIotID");
                // Reacts only when the broadcast's iotId matches the device this screen shows.
                if (strIsotId.equals(strNowDevIotID)) {
                    MainActivity.getInstance().showAreaAddWindowAddDevice(context);
                }
            }
        }
    };
    private void ShareManage() {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", strNowDevIotID);
        // Asks the listBindingByDev endpoint for the bindings of this device, identified by its
        // iotId.
        IoTRequest request = new IoTRequestBuilder().setPath("/uc/listBindingByDev").setApiVersion("1.0.2").setAuthType("iotAuth").setParams(params).build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                showToast(e.getMessage());
            }
            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                final int code = ioTResponse.getCode();
                String msgInfo = ioTResponse.getLocalizedMsg();
                // Any code other than 200 ends the flow with the server's localized message as a
                // toast.
                if (code != 200) {
                    showToast(msgInfo);
                    return;
                }
                JSONObject data = (JSONObject) ioTResponse.getData();
                try {
                    // The binding records sit in the "data" array inside the response data and are
                    // parsed into ShareInfo objects.
                    JSONArray flagCode = data.getJSONArray("data");
                    List<ShareInfo> devList = JSON.parseArray(flagCode.toString(), ShareInfo.class);
                    final Intent showSharedManage=new Intent(ShareDeviceActivity.this,ShareManagerInfoActivity.class);
                    // Copied into an ArrayList because the list travels as an intent extra.
                    ArrayList<ShareInfo> studentList=new ArrayList<>();
                    studentList.addAll(devList);
                    showSharedManage.putExtra("shareList", studentList);
                    showSharedManage.putExtra("nickName", nickName);
                    showSharedManage.putExtra("deviceID", deviceName);
                    showSharedManage.putExtra("deviceIotID", strNowDevIotID);
                    // Both branches open the management screen; with one binding or none (size ≤
                    // 1), the "no bindings" toast is shown as well.
                    if(devList.size()>1) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(showSharedManage);
                            }
                        });
                    }else{
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(showSharedManage);
                                showToast(getString(R.string.meiyou_banding));
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }
    /**生成并显示分享二维码*/
    private void createQRcode(String qrKey) {
        Log.e("分享数据","分享："+qrKey);
        m_tvName.setText(getIntent().getStringExtra("deviceName"));
        m_tvDeviceType.setText("iotId:"+getIntent().getStringExtra("iotId"));
        Bitmap qrBitmap = createQRImage(qrKey);
        m_imgShare.setImageBitmap(qrBitmap);
    }

    /**
     * 生成二维码图片，边长为屏幕宽度的0.75倍
     */
    public Bitmap Create2DCode(String qrKey) throws WriterException {//生成二维码图片
        // Sizes the code at 0.75 of the screen width, e.g. a 1080-pixel-wide screen gives 810 ×
        // 810.
        WindowManager wm = this.getWindowManager();
        // 获取屏幕的宽度
        int QR_WIDTH = (int) (wm.getDefaultDisplay().getWidth() * 0.75); // 二维码的长度
        int QR_HEIGHT = QR_WIDTH; // 二维码的宽度
        BitMatrix matrix = new MultiFormatWriter().encode(qrKey,
                BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Only dark cells are written; the other entries keep the int array default of
                    // 0, which is fully transparent in ARGB_8888.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public Bitmap createQRImage(String qrKey) {//生成二维码
        // A null or empty key yields no bitmap, and createQRcode then passes null to the
        // ImageView.
        if (qrKey == null || "".equals(qrKey) || qrKey.length() < 1) {
            return null;
        }
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // The UTF-8 hint lets keys with non-ASCII characters encode correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        WindowManager wm = this.getWindowManager();
        // Writes the shared size fields at 0.6 of the screen width, e.g. 1080 gives 648 × 648.
        QR_WIDTH = (int) (wm.getDefaultDisplay().getWidth() * 0.6);
        QR_HEIGHT = QR_WIDTH;
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix;
        try {
            matrix = writer.encode(qrKey,BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);// 生成二维点阵图，这只是基本信息载体
            /* 利用位图矩阵把每个点绘制成黑色或白色像素 */
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {// 逐行
                for (int x = 0; x < QR_WIDTH; x++) {// 逐列
                    if (matrix.get(x, y)) {// matrix.get返回true，即该点为黑色
                        // Pixels are stored row by row: cell (x=2, y=1) with width 648 goes to
                        // index 1 × 648 + 2 = 650.
                        pixels[y * QR_WIDTH + x] = 0xff000000;// 将该点设置为黑色
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;// 将该点设置为白色
                    }
                }
            }
            // 通过像素点数据创建一个Bitmap返回
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws a WriterException.
        return null;
    }

    /**保存图片*/
    private void saveImageToPhotos(Context context, Bitmap bmp) {
        //首先保存图片
        File appDir = new File(getAppSDDirPath());
        // getAppSDDirPath has already tried mkdirs on this folder, so this mkdir only acts if that
        // attempt did not create it.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp names the file, so saves made in different milliseconds never
        // overwrite each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a write failure the method returns before the media-scan broadcast and the
            // success toast.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        //调用系统相册刷新功能
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        Toast.makeText(this, getString(R.string.baochun_chenggon), Toast.LENGTH_LONG).show();
    }

    public static String getAppSDDirPath()
    {
        String sdcardpath = Environment.getExternalStorageDirectory()
                .toString();
        // Photos go to the "SW16A-Photo" folder under the external storage root, which is created,
        // along with any missing parents, if absent.
        File destFile = new File(sdcardpath + "/" + "SW16A-Photo" );
        if (!destFile.exists())
        {
            destFile.mkdirs();
        }
        return destFile.getPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; each activity instance registers exactly once.
        unregisterReceiver(mBroadcastReceiver);
    }
}
