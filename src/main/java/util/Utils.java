/*
 * Static helpers that read the current Wi-Fi network name, convert between hex strings, binary
 * strings and byte arrays, read app and platform versions, decode a bitmap resource, colour a
 * keyword, check the top activity, turn device code values into localized strings, copy an asset
 * into the cache directory, trim zeros and format past dates. The class keeps no state, so each
 * method stands alone, except that hexStringToBytes leans on charToByte and hexToBinary leans on
 * hexCharToBinary. Methods that take a Context use it for system services and resources. getResult
 * and getMOSState instead read strings through the DemoApplication instance, so that instance must
 * exist before they are called.
 */
package util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * 获取当前SSID
     * @param context
     * @return
     */
    public static String getCurrentSsid(Context context) {
        String ssid = "";
        // Uses the application context for the system-service lookups rather than the caller's
        // context.
        Context mContext = context.getApplicationContext();

        WifiManager mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

        // On API 19 and above the platform wraps the name in double quotes, so they are stripped
        // here; for example "\"HomeNet\"" becomes "HomeNet".
        if (Build.VERSION.SDK_INT >= 19) {
            ssid =wifiInfo.getSSID().replace("\"", "");
        }
        else{
            ssid = wifiInfo.getSSID();
        }
        // The platform reports an unreadable name, for instance when location access is missing,
        // as a string containing "unknown ssid", so this substring test is what selects the
        // fallbacks.
        if (ssid.indexOf("unknown ssid") >= 0) {

            ConnectivityManager connManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // Extra info is only used when a network is active and connected; otherwise ssid keeps
            // the placeholder and the next step runs.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getExtraInfo()!=null) {
                ssid = networkInfo.getExtraInfo().replace("\"", "");
            }

            // Checked again because the extra info may have been absent or may itself hold the
            // placeholder.
            if (ssid.indexOf("unknown ssid") >= 0) {
                int currentWifiNetworkId = wifiInfo.getNetworkId();
                List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
                // getConfiguredNetworks can return null, so the loop only runs on a real list. The
                // SSID taken from a matching entry is used as stored, without the quote stripping
                // done above.
                if (configuredNetworks != null)
                for (final WifiConfiguration config : configuredNetworks) {
                    if (config.networkId == currentWifiNetworkId) {
                        ssid = config.SSID;
                        break;
                    }
                }
            }
        }

        return ssid;
    }

    /**
     * byte[] to hex string
     * @param bytes
     * @return
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so toHexString yields
            // "ff" rather than "ffffffff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values such as 0x0A give "a", so a leading 0 is added to keep every
            // byte exactly two characters wide.
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * 将16进制字符串转成byte数据
     *
     * @param
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Integer division means an odd-length string leaves its last character unread; for
        // example "ABC" gives one byte, 0xAB.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;

    }

    /**
     * chart to byte
     *
     * @param c
     * @return
     */
    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 二进制转化成16进制
     *
     * @param binary
     * @return
     * @throws IllegalArgumentException
     */
    public static String binaryString2hexString(String binary) {
        if (binary == null || binary.equals("") || binary.length() % 8 != 0) {
            return null;
        }

        StringBuffer tmp = new StringBuffer();
        int iTmp = 0;
        for (int i = 0; i < binary.length(); i += 4) {
            iTmp = 0;
            // Builds each nibble by shifting the bit at position j left by 3 - j, so the first
            // character of the group is the most significant bit.
            for (int j = 0; j < 4; j++) {
                iTmp += Integer.parseInt(binary.substring(i + j, i + j + 1)) << (4 - j - 1);
            }
            tmp.append(Integer.toHexString(iTmp));
        }
        String res = tmp.toString();
        if(res.length()<2){
            res = "0"+res;
        }

        return res;
    }

    /**
     * 十六进制转换成二进制
     * @param hexString
     * @return
     */
    public static String hexToBinary(String hexString) {
        String bString = "", tmp;
        hexString = hexString.toUpperCase();

        for (int i = 0; i < hexString.length(); i++) {

            tmp = hexCharToBinary(hexString.charAt(i));
            bString += tmp;
        }
        return bString;
    }

    /**
     * 获取版本号
     * @param context
     * @return
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "0.0";
        }
    }


    /**
     * 获取SDK版本
     * @return
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return version;
    }

    /**
     * 读取图片文件
     *
     * @param context
     * @param resourceID
     * @return
     */
    public static Bitmap readBitMap(Context context, int resourceID) {
        if (resourceID == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores each pixel in 2 bytes instead of the 4 used by ARGB_8888, so the bitmap
        // takes half the memory but has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Along with inInputShareable on the next line, this asks the decoder for purgeable pixel
        // memory. Both flags are deprecated and are ignored on newer Android releases.
        options.inPurgeable = true;
        options.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resourceID);
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * 关键字高亮变色
     *
     * @param allString    总的字符串
     * @param keyword      要变色的字符串
     * @param colorFulID 要变的颜色
     */
    public static SpannableString matcherSearchText(String allString, String keyword, int colorFulID) {
        SpannableString spannableString = new SpannableString(allString);
        int start = allString.indexOf(keyword);

        //用ForegroundColorSpan改变一串字符串中，某一部分字符串的颜色
        spannableString.setSpan(new ForegroundColorSpan(colorFulID), start, start + keyword.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 判断某个Activity界面是否在前台
     */
    public static boolean isActivityTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Requests a single task and reads the first entry, so at least one running task has to be
        // returned.
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        return cn.getClassName().equals(cls.getName());
    }


    /**
     * Parses historyID as a hexadecimal code and returns the matching string resource; for example
     * "1A" parses to 26 and selects the 0x1A entry. Codes with no case, such as 0x55 to 0x79 and
     * 0xAA to 0xFC, go to default and return the original string unchanged. Input that is not hex
     * makes parseInt throw NumberFormatException.
     */
    public static String getHistoryID(String historyID, Context context) {

        // Radix 16 means "10" is read as 16, not 10, so callers must pass the code in hex form.
        int intHistoryID = Integer.parseInt(historyID,16);

        switch (intHistoryID){
            case 0x00:
                historyID = context.getString (R.string.zong_dianya_guogao_yiji_guzhang);
                break;
            case 0x01:
                historyID = context.getString (R.string.zong_dianya_guodi_yiji_guzhang);
                break;
            case 0x02:
                historyID = context.getString (R.string.soc_guogao_yiji_guzhang);
                break;
            case 0x03:
                historyID = context.getString (R.string.soc_guodi_yiji_guzhang);
                break;
            case 0x04:
                historyID = context.getString (R.string.chongdian_dianliu_yiji_guzhang);
                break;
            case 0x05:
                historyID = context.getString (R.string.fangdian_dianliu_yiji_guzhang);
                break;
            case 0x06:
                historyID = context.getString (R.string.fangdian_wendu_guogao_yiji_guzhang);
                break;
            case 0x07:
                historyID = context.getString (R.string.fangdian_wendu_guodi_yiji_guzhang);
                break;
            case 0x08:
                historyID = context.getString (R.string.danti_dianya_guogao_yiji_guzhang);
                break;
            case 0x09:
                historyID = context.getString (R.string.danti_dianya_guodi_yiji_guzhang);
                break;
            case 0x0A:
                historyID = context.getString (R.string.yacha_guoda_yiji_guzhang);
                break;
            case 0x0B:
                historyID = context.getString (R.string.wencha_guoda_yiji_guzhang);
                break;
            case 0x0C:
                historyID = context.getString (R.string.zong_dianya_guogao_erji_guzhang);
                break;
            case 0x0D:
                historyID = context.getString (R.string.zong_dianya_guodi_erji_guzhang);
                break;
            case 0x0E:
                historyID = context.getString (R.string.soc_guogao_erji_guzhang);
                break;
            case 0x0F:
                historyID = context.getString (R.string.soc_guodi_erji_guzhang);
                break;
            case 0x10:
                historyID = context.getString (R.string.chongdian_dianliu_erji_guzhang);
                break;
            case 0x11:
                historyID = context.getString (R.string.fangdian_dianliu_erji_guzhang);
                break;
            case 0x12:
                historyID = context.getString (R.string.danti_dianya_guogao_erji_guzhang);
                break;
            case 0x13:
                historyID = context.getString (R.string.danti_dianya_guodi_erji_guzhang);
                break;
            case 0x14:
                historyID = context.getString (R.string.yacha_guoda_erji_guzhang);
                break;
            case 0x15:
                historyID = context.getString (R.string.fangdian_wendu_guogao_erji_guzhang);
                break;
            case 0x16:
                historyID = context.getString (R.string.fangdian_wendu_guodi_erji_guzhang);
                break;
            case 0x17:
                historyID = context.getString (R.string.wencha_guoda_erji_guzhang);
                break;
            case 0x18:
                historyID = context.getString (R.string.chondian_wendu_guodi_yiji_guzhang);
                break;
            case 0x19:
                historyID = context.getString (R.string.chondian_wendu_guodi_erji_guzhang);
                break;
            case 0x1A:
                historyID = context.getString (R.string.chondian_wendu_guogao_yiji_guzhang);
                break;
            case 0x1B:
                historyID = context.getString (R.string.chondian_wendu_guogao_erji_guzhang);
                break;
            case 0x1C:
                historyID = context.getString (R.string.fangdian_jiechu_kongzhi_zhuangti_jilu);
                break;
            case 0x1D:
                historyID = context.getString (R.string.chondian_jiechu_kongzhi_zhuangti_jilu);
                break;
            case 0x1E:
                historyID = context.getString (R.string.yu_chondian_jiechu_kongzhi_zhuangti_jilu);
                break;
            case 0x1F:
                historyID = context.getString (R.string.jidianqi_daizai_kaiguang_jishu);
                break;
            case 0x20:
                historyID = context.getString (R.string.fangdian_mos_guowen);
                break;
            case 0x21:
                historyID = context.getString (R.string.chondian_mos_guowen);
                break;
            case 0x22:
                historyID = context.getString (R.string.fangdian_mos_wendu_jiance_guzhang);
                break;
            case 0x23:
                historyID = context.getString (R.string.chondian_mos_wendu_jiance_guzhang);
                break;
            case 0x24:
                historyID = context.getString (R.string.fangdian_jiechu_zhanlian);
                break;
            case 0x25:
                historyID = context.getString (R.string.chondian_jiechu_zhanlian);
                break;
            case 0x26:
                historyID = context.getString (R.string.fangdian_jiechu_duanlu);
                break;
            case 0x27:
                historyID = context.getString (R.string.chondian_jiechu_duanlu);
                break;
            case 0x28:
                historyID = context.getString (R.string.yuchon_shibai);
                break;
            case 0x29:
                historyID = context.getString (R.string.shengji_caozuo_jilu);
                break;
            case 0x2A:
                historyID = context.getString (R.string.juhualian_chishuhia_zhuangtia);
                break;
            case 0x2B:
                historyID = context.getString (R.string.afe_xinpian_caiji_guzhang);
                break;
            case 0x2C:
                historyID = context.getString (R.string.danti_caiji_diaoxian);
                break;
            case 0x2D:
                historyID = context.getString (R.string.alarm_danwen_guzhang);
                break;
            case 0x2E:
                historyID = context.getString (R.string.alarm_eeprom_guzhang);
                break;
            case 0x2F:
                historyID = context.getString (R.string.rtc_guzhang);
                break;
            case 0x30:
                historyID = context.getString (R.string.zhengche_tongxin_guzhang);
                break;
            case 0x31:
                historyID = context.getString (R.string.shijian_yuliu_xinghao1);
                break;
            case 0x32:
                historyID = context.getString (R.string.shijian_yuliu_xinghao2);
                break;
            case 0x33:
                historyID = context.getString (R.string.shijian_yuliu_xinghao3);
                break;
            case 0x34:
                historyID = context.getString (R.string.shijian_yuliu_xinghao4);
                break;
            case 0x35:
                historyID = context.getString (R.string.shijian_yuliu_xinghao5);
                break;
            case 0x36:
                historyID = context.getString (R.string.shijian_yuliu_xinghao6);
                break;
            case 0x37:
                historyID = context.getString (R.string.shijian_yuliu_xinghao7);
                break;
            case 0x38:
                historyID = context.getString (R.string.shijian_yuliu_xinghao8);
                break;
            case 0x39:
                historyID = context.getString (R.string.shijian_yuliu_xinghao9);
                break;
            case 0x3A:
                historyID = context.getString (R.string.shijian_yuliu_xinghao10);
                break;
            case 0x3B:
                historyID = context.getString (R.string.zongyaguogaosanji);
                break;
            case 0x3C:
                historyID = context.getString (R.string.zongyaguodisanji);
                break;
            case 0x3D:
                historyID = context.getString (R.string.socguogaosanji);
                break;
            case 0x3E:
                historyID = context.getString (R.string.socguodisanji);
                break;
            case 0x3F:
                historyID = context.getString (R.string.chongdiandianliusanji);
                break;
            case 0x40:
                historyID = context.getString (R.string.fangdiandainliusanji);
                break;
            case 0x41:
                historyID = context.getString (R.string.wenduguogaosanji);
                break;
            case 0x42:
                historyID = context.getString (R.string.wenduguodisanji);
                break;
            case 0x43:
                historyID = context.getString (R.string.dantidianyaguogaisanji);
                break;
            case 0x44:
                historyID = context.getString (R.string.dantiddianyaguodisanji);
                break;
            case 0x45:
                historyID = context.getString (R.string.zhengzudianyabujunhengsanji);
                break;
            case 0x46:
                historyID = context.getString (R.string.zhengzuwendubujunhengsanji);
                break;
            case 0x47:
                historyID = context.getString (R.string.chongdianwenduguodisanji);
                break;
            case 0x48:
                historyID = context.getString (R.string.chongdianwenduguogaosanji);
                break;
            case 0x49:
                historyID = context.getString (R.string.reshikongguzhang);
                break;
            case 0x4A:
                historyID = context.getString (R.string.jiareguzhang22);
                break;
            case 0x4B:
                historyID = context.getString (R.string.chogndianzhuangtaiguzhang);
                break;
            case 0x4C:
                historyID = context.getString (R.string.fangdianzhuangtaiguzhang);
                break;
            case 0x4D:
                historyID = context.getString (R.string.moswenduguogaoyijiguzhang);
                break;
            case 0x4E:
                historyID = context.getString (R.string.moswenduguogaoerjiguzhang);
                break;
            case 0x4F:
                historyID = context.getString (R.string.wenduhuanjingguogaoyijiguzhang);
                break;
            case 0x50:
                historyID = context.getString (R.string.huanjinwenduguogaoerjiguzhang);
                break;
            case 0x51:
                historyID = context.getString (R.string.zhudongjunhengmokuaitongxunshilian);
                break;
            case 0x52:
                historyID = context.getString (R.string.sohguodiyiji);
                break;
            case 0x53:
                historyID = context.getString (R.string.sohguodierji);
                break;
            case 0x54:
                historyID = context.getString (R.string.sohguodisanji);
                break;
            case 0x7A:
                historyID = context.getString (R.string.zhinengchongdianqilianjiechenggong);
                break;
            case 0x7B:
                historyID = context.getString (R.string.zhinengchongdianqilianjieshibai);
                break;
            case 0x7C:
                historyID = context.getString (R.string.zhinengfangdianguilainjiechenggong);
                break;
            case 0x7D:
                historyID = context.getString (R.string.zhinengfangdianguilianjieshibai);
                break;
            case 0x7E:
                historyID = context.getString (R.string.chogndianmoswenduguogao);
                break;
            case 0x7F:
                historyID = context.getString (R.string.chongdianmoswendujianceguzhang);
                break;
            case 0x80:
                historyID = context.getString (R.string.fangdianmoswenduguogao);
                break;
            case 0x81:
                historyID = context.getString (R.string.fangdianmoswendujianceguzhang);
                break;
            case 0x82:
                historyID = context.getString (R.string.duanlubaohu);
                break;
            case 0x83:
                historyID = context.getString (R.string.shengjibiaozhi);
                break;
            case 0x84:
                historyID = context.getString (R.string.diyajinzhichongdianguzhang);
                break;
            case 0x85:
                historyID = context.getString (R.string.gaoyajinzhifangdianguzhang);
                break;
            case 0x86:
                historyID = context.getString (R.string.neiwangbinliantongxinchenggong);
                break;
            case 0x87:
                historyID = context.getString (R.string.duanlubaohu);
                break;
            case 0x88:
                historyID = context.getString (R.string.yuliu136);
                break;
            case 0x89:
                historyID = context.getString (R.string.yuliu137);
                break;
            case 0x8A:
                historyID = context.getString (R.string.yuliu138);
                break;
            case 0x8B:
                historyID = context.getString (R.string.yuliu139);
                break;
            case 0x8C:
                historyID = context.getString (R.string.yuliu140);
                break;
            case 0x8D:
                historyID = context.getString (R.string.yuliu141);
                break;
            case 0x8E:
                historyID = context.getString (R.string.yuliu142);
                break;
            case 0x8F:
                historyID = context.getString (R.string.yuliu143);
                break;
            case 0x90:
                historyID = context.getString (R.string.caijixinpianguzhang);
                break;
            case 0x91:
                historyID = context.getString (R.string.caijixinpiantongxinguzhang);
                break;
            case 0x92:
                historyID = context.getString (R.string.caijixinpiancaiyangguzhang);
                break;
            case 0x93:
                historyID = context.getString (R.string.dianyacaijiguzhang);
                break;
            case 0x94:
                historyID = context.getString (R.string.dianyacaijidiaoxian);
                break;
            case 0x95:
                historyID = context.getString (R.string.moswendujianceguzhang);
                break;
            case 0x96:
                historyID = context.getString (R.string.dianliujianceguzhang);
                break;
            case 0x97:
                historyID = context.getString (R.string.wenducaijiguzhang);
                break;
            case 0x98:
                historyID = context.getString (R.string.wenducaijidiaoxian);
                break;
            case 0x99:
                historyID = context.getString (R.string.eepromcunchuguzhang);
                break;
            case 0x9A:
                historyID = context.getString (R.string.flashcunchuguzhang);
                break;
            case 0x9B:
                historyID = context.getString (R.string.rtcguzhang);
                break;
            case 0x9C:
                historyID = context.getString (R.string.chongdianmosguzhang);
                break;
            case 0x9D:
                historyID = context.getString (R.string.fangdianmosguzhang);
                break;
            case 0x9E:
                historyID = context.getString (R.string.yuchongmosguzhang);
                break;
            case 0x9F:
                historyID = context.getString (R.string.yuchongshibai);
                break;
            case 0xA0:
                historyID = context.getString (R.string.tongxinzhilingduankaichongdianmos);
                break;
            case 0xA1:
                historyID = context.getString (R.string.tongxinzhilingduankaifangdianmos);
                break;
            case 0xA2:
                historyID = context.getString (R.string.kaiguanduankaichogndianmos);
                break;
            case 0xA3:
                historyID = context.getString (R.string.kaiguanduankaifangdianmos);
                break;
            case 0xA4:
                historyID = context.getString (R.string.yuliu164);
                break;
            case 0xA5:
                historyID = context.getString (R.string.yuliu165);
                break;
            case 0xA6:
                historyID = context.getString (R.string.yuliu166);
                break;
            case 0xA7:
                historyID = context.getString (R.string.jiareyichang);
                break;
            case 0xA8:
                historyID = context.getString (R.string.yuliu168);
                break;
            case 0xA9:
                historyID = context.getString (R.string.yuliu169);
                break;
            case 0xFD:
                historyID = context.getString (R.string.shishishuju);
                break;
            case 0xFE:
                historyID = context.getString (R.string.guanjiguzhang);
                break;
            case 0xFF:
                historyID = context.getString (R.string.kaijiguzhang);
                break;
            // Leaves historyID as it came in, so the caller still gets something displayable for
            // an unmapped code.
            default:
                break;
        }
        return historyID;
    }

    /**
     * Maps 0 to the xiaoshi string and every other value, negatives included, to the changsheng
     * string. Both are read through the DemoApplication instance rather than a passed context.
     */
    public static String getResult(int data){
        String str = "" + data;
        if(data == 0){
            str = DemoApplication.getInstance ().getString (R.string.xiaoshi);

        }else{
            str = DemoApplication.getInstance ().getString (R.string.changsheng);
        }
        return str;
    }

    /**
     * Reads a two-character code whose low bit chooses the chondian_mos on or off string and whose
     * second bit chooses the fangdian_mos on or off string. The two strings are joined with a
     * newline, so "02" gives the chondian off line above the fangdian on line. Any other code,
     * such as "04" or "3", is returned as given, and a null argument fails at the switch.
     */
    public static String getMOSState(String data){
        String str = data;
        switch (data){
            case "00":
                str = DemoApplication.getInstance ().getString (R.string.chondian_mos_zhuangtai_off) +  "\n" + DemoApplication.getInstance ().getString (R.string.fangdian_mos_zhuangtai_off);
                break;
            case "01":
                str = DemoApplication.getInstance ().getString (R.string.chondian_mos_zhuangtai_on) +  "\n" + DemoApplication.getInstance ().getString (R.string.fangdian_mos_zhuangtai_off);
                break;
            case "02":
                str = DemoApplication.getInstance ().getString (R.string.chondian_mos_zhuangtai_off) +  "\n" + DemoApplication.getInstance ().getString (R.string.fangdian_mos_zhuangtai_on);
                break;
            case "03":
                str = DemoApplication.getInstance ().getString (R.string.chondian_mos_zhuangtai_on) +  "\n" + DemoApplication.getInstance ().getString (R.string.fangdian_mos_zhuangtai_on);
                break;
            default:
                break;
        }
        return str;
    }


    /**
     * Returns the 4-character binary form of one uppercase hex digit, for example 'C' gives
     * "1100", and null for any other character, lowercase letters included.
     */
    private static String hexCharToBinary(char c) {
        String binaryNum = null;
        switch (c) {
            case '0':
                binaryNum = "0000";
                break;
            case '1':
                binaryNum = "0001";
                break;
            case '2':
                binaryNum = "0010";
                break;
            case '3':
                binaryNum = "0011";
                break;
            case '4':
                binaryNum = "0100";
                break;
            case '5':
                binaryNum = "0101";
                break;
            case '6':
                binaryNum = "0110";
                break;
            case '7':
                binaryNum = "0111";
                break;
            case '8':
                binaryNum = "1000";
                break;
            case '9':
                binaryNum = "1001";
                break;
            case 'A':
                binaryNum = "1010";
                break;
            case 'B':
                binaryNum = "1011";
                break;
            case 'C':
                binaryNum = "1100";
                break;
            case 'D':
                binaryNum = "1101";
                break;
            case 'E':
                binaryNum = "1110";
                break;
            case 'F':
                binaryNum = "1111";
                break;
            default:
                binaryNum = null;
                break;
        }
        return binaryNum;
    }

    /**
     * Returns how many UTF-8 bytes the string has once trailing zero bytes are ignored. For
     * example "AB\0\0" encodes to {65, 66, 0, 0}, the backward scan stops at index 1, and the
     * result is 2. An empty string or one made only of '\0' gives 0.
     */
    public static int stringToByte(String data){
        String str =  data;
        int i = 0;
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        // Scans from the end, so zero bytes in the middle of the string are still counted. Only
        // the run of zero bytes at the end is trimmed.
        for (i = bytes.length - 1; i >= 0; i--) {
            if (bytes[i] != 0) {
                break;
            }
        }

        byte[] ids = new byte[i+1];
        System.arraycopy(bytes, 0, ids, 0, i+1);

        return i+1;
    }


    /**
     * 从assets目录中复制单个文件到缓存目录,已写入过(长度大于10)则直接返回其路径
     *
     * @param fileName 原文件名
     * @param mContext 上下文
     */
    public static String copyAssetGetFilePath(String fileName, Context mContext) {


        try {

            File cacheFile =mContext.getCacheDir() ;
            // The cache directory normally already exists; the directory is created only as a
            // precaution.
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            File outFile = new File(cacheFile, fileName);
            if (!outFile.exists()) {
                // createNewFile returns false when the file could not be made, and the method
                // gives up with null instead of copying.
                boolean res = outFile.createNewFile();
                if (!res){
                    return null;
                }
            } else {
                // A file longer than 10 bytes counts as already copied and is reused without
                // comparing it to the asset. An existing file of 10 bytes or fewer is copied over,
                // and FileOutputStream truncates it first.
                if (outFile.length() > 10) {//表示已经写入一次
                    return outFile.getPath();

                }
            }


            // The asset name is used for both the source in assets and the file name in the cache,
            // so the asset has to sit at that exact relative path.
            InputStream is = mContext.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // Copies in 1024-byte chunks and writes only the byteCount bytes actually read, so the
            // final partial chunk is not padded.
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);

            }
            fos.flush();
            is.close();
            fos.close();
            return outFile.getPath();


        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes every trailing '0' character with the regex (0)+$; for example "12300" becomes
     * "123", "1020" becomes "102", and "000" becomes "".
     */
    public static String delectZero(String str){
        String b = str.replaceAll("(0)+$","");

        return b;
    }

    /**
     * Returns true only when the trimmed string is non-empty and contains at least one character
     * other than '0'. For example "000" and "   " give false, while " 0A0 " gives true. The loop
     * keeps scanning after it finds a match, and the result is the same either way.
     */
    public static boolean SNCodeCheck(String strSN){

        int i = 0;
        boolean bCheck = false;
        String str = strSN.trim ();
        if(!str.equalsIgnoreCase ("")){
            for(i = 0;i< str.length ();i++){
                if(!str.substring (i,i+1).equalsIgnoreCase ("0")){
                    bCheck = true;
                }
            }
        }
        return bCheck;
    }

    /**
     * Returns the current date and time moved back by the given number of days, formatted as
     * "yyyy-MM-dd HH:mm" in the default time zone. For example, 1 gives yesterday at the current
     * hour and minute. Calendar.add rolls months and years correctly, and a negative argument
     * gives a future date.
     */
    public static String getNamedDate(int date){
        //设置要获取到什么样的时间
        String str = "";
        Date d = new Date();
        Calendar cd = Calendar.getInstance();
        // Subtracting calendar days keeps the wall-clock time and the day-of-month arithmetic
        // right across month ends, for example 1 March minus 1 day.
        cd.add (Calendar.DATE,-date);
        long time = cd.getTimeInMillis();
        // SimpleDateFormat is created on every call because it is not thread-safe, which keeps
        // concurrent callers apart.
        SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        str = stf.format(cd.getTime());
        return str;
    }



    /**
     * Gives exactly the same result as getNamedDate: now minus date days, formatted as "yyyy-MM-dd
     * HH:mm" in the default time zone.
     */
    public static String getNamedDatestr(int date){
        String str = "";
        Date d = new Date();
        Calendar cd = Calendar.getInstance();
        cd.add (Calendar.DATE,-date);
        long time = cd.getTimeInMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        str = sdf.format(cd.getTime());
        return str;
    }
}
