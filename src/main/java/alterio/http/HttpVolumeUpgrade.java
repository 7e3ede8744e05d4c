/*
 * Fetches update metadata and downloads firmware files through one lazily created instance. Two
 * methods GET the same fixed metadata URL with OkGo, take the "result" field of the JSON reply and
 * map it with Gson to NewAppInfoCache before reporting through HttpHelperCallBack.
 * onDownloadFirmware first reuses a file of the expected size in the app's files directory.
 * Otherwise it streams the firmware on a new thread, reporting percentage progress and the outcome
 * through HttpDownloadCallBack.
 */
package alterio.http;

import android.util.Log;

import com.aliyun.iot.ilop.demo.DemoApplication;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpVolumeUpgrade {
//升级包下载，用于保存升级包文件和保存版本信息;
    public interface HttpHelperCallBack{
        public void onSuccess(int code, Object msg);
        public void onError(int code, String msg);
    }
    /**
     * Download callback: onSuccess always gets code 1, and onError gets 0 when the saved file is
     * missing or -1 when an exception is thrown. Calls made from the download thread run off the
     * caller's thread.
     */
    public interface HttpDownloadCallBack{
        public void onSuccess(int code, Object msg);
        public void onProgress(int Progress);
        public void onError(int code, String msg);
    }
    private static String TAG = "HttpUtl";
    private static HttpVolumeUpgrade httpVolume;
    /**
     * Creates the instance on the first call and returns the same one afterwards; both metadata
     * requests are tagged with it, so cancelling this tag cancels them.
     */
    public static HttpVolumeUpgrade getInstance() {
        if(httpVolume==null)
            httpVolume = new HttpVolumeUpgrade();
        return httpVolume;
    }
    /**
     * A 200 status with a JSON object body becomes onSuccess(0, info); any other status, or a body
     * that is not a JSON object, becomes onError with that code.
     */
    public void getNewAPPInfoByServer(final HttpHelperCallBack listener){
        String url_string = "http://firmware.example:9191/photoServer/apiv2/getFirmware?typeId=52";
        Log.e(TAG, "getNewAPPInfoByServer，url===" + url_string);
        OkGo.<String>get(url_string)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG, "getNewAPPInfoByServer，body===" + response.body());
                        if(response.code()==200){
                            try{
                                JSONObject jsonObject = new JSONObject(response.body());
                                String result         = jsonObject.optString("result");
                                NewAppInfoCache info  = new Gson().fromJson(result, NewAppInfoCache.class);
                                listener.onSuccess(0, info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onError(response.code(), e.getMessage());
                            }
                        }else{
                            listener.onError(response.code(), response.message());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // OkGo's -1 code gets a fixed network-error text instead of the response
                        // message.
                        if (response.code() == -1){
                            listener.onError(response.code(), "网路异常");
                        }else{
                            listener.onError(response.code(), response.message());
                        }

                    }
                });

    }
    /**
     * Requests the same URL and handles the reply exactly like getNewAPPInfoByServer; only the log
     * label differs.
     */
    public void getFirmwareInfoByServer(final HttpHelperCallBack listener){
        String url_string = "http://firmware.example:9191/photoServer/apiv2/getFirmware?typeId=52";
        Log.e(TAG, "getFirmwareInfoByServer，url===" + url_string);
        OkGo.<String>get(url_string)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e(TAG, "getFirmwareInfoByServer，body===" + response.body());
                        if(response.code()==200){
                            try{
                                JSONObject jsonObject = new JSONObject(response.body());
                                String result         = jsonObject.optString("result");
                                NewAppInfoCache info  = new Gson().fromJson(result, NewAppInfoCache.class);
                                listener.onSuccess(0, info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onError(response.code(), e.getMessage());
                            }
                        }else{
                            listener.onError(response.code(), response.message());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        if (response.code() == -1){
                            listener.onError(response.code(), "网路异常");
                        }else{
                            listener.onError(response.code(), response.message());
                        }
                    }
                });

    }
    /**
     * fileSize is the expected byte length that decides whether an existing file can be reused;
     * typeId is appended to the download URL as given.
     */
    public void onDownloadFirmware(String strSaveFileName,long fileSize,String typeId,final HttpDownloadCallBack listener){
        final String strFilePath = "http://firmware.example:9191/photoServer/apiv2/downloadFirmware?typeId="+typeId;
        File file = new File(DemoApplication.getInstance().getFilesDir().getAbsolutePath() + "/" +strSaveFileName);
        // A cached file whose length equals fileSize is reported at once on the caller's thread
        // with code 1 and no network use; a file of a different length is deleted so the download
        // below starts over.
        if(file.exists()){
            if(fileSize == file.length()){
                Log.e(TAG, "returnBitMap: 固件本地缓存已有，则直接使用！" );
                listener.onSuccess(1,"文件已存在");
                return;
            }else{
                Log.e(TAG, "returnBitMap: 固件本地缓存已有，但大小不一样，要删了重新下" );
                file.delete();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                String url_string = strFilePath;
                try {
                    Log.e(TAG, "returnBitMap: 开始加载:" + url_string);
                    URL url = new URL(strFilePath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    inputStream = conn.getInputStream();
                    // Content length is the divisor for progress: for example, 512 of 2048 bytes
                    // gives 25 percent.
                    float numbers = conn.getContentLength();
                    String path = DemoApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + strSaveFileName;
                    outputStream = new FileOutputStream(path);
                    byte[] bytes = new byte[1024];
                    int downloadCount = 0;
                    int len =0;
                    // read returns -1 at end of stream; each chunk of up to 1024 bytes is written,
                    // counted and reported as a rounded percentage.
                    while ((len = inputStream.read(bytes)) !=-1){
                        outputStream.write(bytes,0,len);
                        downloadCount += len;
                        float percent = (downloadCount/(1f*numbers))*100;
                        Log.e(TAG, "，文件下载："+downloadCount + "/" + numbers+ "，进度："+percent+"%");
                        listener.onProgress(Math.round(percent));
                    }
                    inputStream.close();
                    outputStream.close();
                    outputStream.flush();
                    //只有19字节时删除文件并抛出异常，按下载失败处理
                    if(downloadCount == 19){
                        File filetemp = new File(path);
                        if (filetemp.exists()){
                            filetemp.delete();
                        }
                        // The exception thrown here skips the existence check below and reaches
                        // the catch block, so the caller gets onError with -1.
                        Integer.parseInt("");
                    }
                    File fileSave = new File(DemoApplication.getInstance().getFilesDir().getAbsolutePath() + "/" +strSaveFileName);
                    // After a normal download, the file's presence decides the result: missing
                    // gives onError(0) and present gives onSuccess(1).
                    if( !fileSave.exists()){
                        Log.e(TAG, "returnBitMap: 网络文件加载完成,但存入本地缓存时失败啦..." );
                        listener.onError(0, "存入本地缓存时失败");

                    }else{
                        Log.e(TAG, "returnBitMap: 网络文件加载完成,并存入本地缓存！" );
                        listener.onSuccess(1,"并存入本地缓存！");
                    }


                } catch (Exception e) {
                    // Any failure, including a bad URL, a connection error or the 19-byte case,
                    // becomes onError(-1) with the exception message. A partly written file stays
                    // until a later call finds that its length differs from fileSize and deletes
                    // it.
                    e.printStackTrace();
                    Log.e(TAG, "returnBitMap: 网络文件加载失败："+e.getMessage() );
                    Log.e(TAG, "returnBitMap: 怀疑该文件的网络路径不存在："+ url_string);
                    listener.onError(-1, e.getMessage());
                }finally {
                    // Closes whichever stream is still open when an exception skipped the closes
                    // inside the try.
                    try {
                        if(inputStream!=null)
                            inputStream.close();
                        if(outputStream!=null) {
                            outputStream.close();
                            outputStream.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
