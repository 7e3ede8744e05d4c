/*
 * Shows a non-cancelable dialog from the window_wifi_ble_gps layout, where the cancel button is
 * the only way to close it. It also offers a static helper that blocks typed spaces in an
 * EditText.
 */
package alterio.myView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.aliyun.iot.demo.R;

public class AreaWIFIBLEGPSWindow extends Dialog implements android.view.View.OnClickListener{
    private Context context;

    public AreaWIFIBLEGPSWindow(Context context) {
        super(context);
        this.context = context;
    }

    public AreaWIFIBLEGPSWindow(Context context,int theme) {
        super(context,theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.window_wifi_ble_gps);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        setCancelable(false);
    }

    /**
     * 设置edittext 输入框 不可以输入空格
     * @param editText
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is replaced by an empty string.
                // Returning null keeps the input unchanged, so pasted text that contains spaces
                // still passes.
                if (source.equals(" ")){
                    return "";
                }
                return null;
            }
        };
        // Replaces the EditText's entire filter array, so any earlier filters, such as a length
        // limit, stop applying.
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_btn :
                dismiss();
                break;
        }
    }
}
