/*
 * Runs one firmware-update preparation in the background: it sends a query, waits for the reply,
 * reads a start address from it, then erases the flash from that address one 4096-byte page at a
 * time, waiting for a reply before each next page. Progress and the final start address go to the
 * UI handler as messages. Setting isRun to false stops any wait.
 */
package bluetooth.otaHelp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class GetOTAAddrThread extends Thread{
    public byte[] recvValue = null;
    int startAddr = 0;
    private String strMac = "";
    public Boolean isRun = true;
    WriterOperation woperation;
    /**
     * Only reset to false here; code outside this class must set it true, after filling recvValue,
     * for any wait loop to end.
     */
    public Boolean isResultCallBack;
    UUIDInfo selectWrite;
    int onePackageSize;
    Handler mHandler;
    Long iFileSize;

    public GetOTAAddrThread(Handler mHandler, WriterOperation woperation, String strMac, Long iFileSize) {
        this.mHandler = mHandler;
        this.woperation = woperation;
        this.strMac = strMac;
        this.iFileSize = iFileSize;
    }

    @Override
    public void run() {
        super.run();

        Log.e("GetOTAAddrTask","doInBackground,查询起始地址？");
        isResultCallBack = false;
        woperation.send_data(1, 0, null, 0, strMac);
        while (!isResultCallBack) {
            if (!isRun)
                return;
            Log.e("GetOTAAddrTask","doInBackground,等待回复起始地址...");
            // An interrupt only logs and keeps polling; clearing isRun is the only way out of this
            // loop.
            try {
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // recvValue must hold the reply by the time isResultCallBack turns true.
        startAddr = woperation.bytetoint(recvValue);

        Log.e("GetOTAAddrTask","得到升级的起始地址：" + startAddr);

        //再发送擦除指令，清楚芯片对应的升级位置的数据
        onProgressUpdate("0%");
        page_erase(startAddr, iFileSize);

        // 位置清除成功后就可以发送固件
        Log.e("GetOTAAddrTask","位置擦除完成，准备发送固件！");
        onPostExecute("");
    }

    private int page_erase(int startAddr, long iFileSize2) {

        // Pages round up: a 10000-byte file gives 2 whole pages plus 1808 bytes, so 3 erases at
        // startAddr, +4096 and +8192.
        long pageNumber =  iFileSize2 / 4096L;

        if ( (iFileSize2 % 4096L) != 0)
        {
            pageNumber++;
        }
        Log.e("page_erase", "该升级文件，需要擦除："+ pageNumber +" 次空间，每次0x1000个长度");
        int startAddr1 = startAddr;
        for (int i = 0; i < pageNumber; i++)
        {
            isResultCallBack = false;

            woperation.send_data(3, startAddr1, null, 0, strMac);
            while (!isResultCallBack) {// 等待回应
                // Leaving the wait here stops the erase without sending further commands.
                if (!isRun)
                    return 0;
                Log.e("page_erase","等待擦除位置的回复...");
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.e("page_erase", "addr:"+ startAddr1);
            startAddr1 += 4096;
        }


        return 0;
    }

    private void onProgressUpdate(String s) {
        Message msg = new Message();
        msg.what = 0x14D;
        msg.obj = s;
        mHandler.sendMessage(msg);
    }

    private void onPostExecute(String s) {
        // Suppresses the result after a stop, including when page_erase returned early.
        if (!isRun)
            return;
        Message msg = new Message();
        msg.what = 0x1BC;
        msg.obj = startAddr;
        mHandler.sendMessage(msg);
    }
}
