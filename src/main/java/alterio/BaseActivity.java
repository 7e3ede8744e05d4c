package alterio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.iot.demo.R;

import bluetooth.view.LoadingDialog;

/**
 * Base of the app's screens: the context, a main-thread handler, the loading dialog and toasts.
 */
public class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public LoadingDialog loadingDialog;

    public BaseActivity() {
        super();
    }

    public BaseActivity(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        loadingDialog = new LoadingDialog(this, R.style.dialog_style);
        super.onCreate(savedInstanceState);
    }

    public Context getMContext() {
        return mContext;
    }

    public Handler getMHandler() {
        return mHandler;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToasta(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideInputMethodManager(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
