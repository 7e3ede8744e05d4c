/*
 * Collects a six-digit password in a dialog that shows each typed character in its own cell and
 * compares the entry with a stored one. The layout is inflated in the constructor rather than in
 * onCreate, so the views exist as soon as the dialog is built. setOldPwd supplies the expected
 * password. The TextWatcher checks it once six characters are typed, and the confirm button either
 * accepts at once when the stored password is empty or shows an error code. Results go to the
 * onClickListener interface.
 */
package bluetooth.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.demo.R;
import com.inuker.bluetooth.data.BaseVolume;

import java.util.ArrayList;
import java.util.List;

public class SetingpasswordDailog extends Dialog {
    private Context mContext;
    /**
     * Optional: every call site checks it for null, so the dialog still closes without one.
     */
    onClickListener onClickListener;
    /**
     * Must be set through setOldPwd before the confirm button is pressed or a sixth character is
     * typed; an empty string lets confirm accept at once.
     */
    private String strOldPwd;

    public void setOnClickListener(SetingpasswordDailog.onClickListener
                                           onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onClickListener {
        void onClick(String pwd);

        void onCancel();
    }

    /**
     * Holds cells tvPwd1 to tvPwd6 in order, so index i shows character i of the entry.
     */
    private List<TextView> pwdListView = new ArrayList<>();
    private EditText edPwd;
    private TextView tvPwd1;
    private TextView tvPwd2;
    private TextView tvPwd3;
    private TextView tvPwd4;
    private TextView tvPwd5;
    private TextView tvPwd6;
    private TextView dialog_msg;
    private TextView dialog_code;

    public SetingpasswordDailog(Context context, int
            themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_check_pwd);
        mContext = context;
        dialog_msg = findViewById(R.id.dialog_msg);
        dialog_code = findViewById(R.id.dialog_code);

        edPwd = findViewById(com.inuker.zenithlithium.R.id.edPwd);
        tvPwd1 = findViewById(com.inuker.zenithlithium.R.id.tvPwd1);
        tvPwd2 = findViewById(com.inuker.zenithlithium.R.id.tvPwd2);
        tvPwd3 = findViewById(com.inuker.zenithlithium.R.id.tvPwd3);
        tvPwd4 = findViewById(com.inuker.zenithlithium.R.id.tvPwd4);
        tvPwd5 = findViewById(R.id.tvPwd5);
        tvPwd6 = findViewById(R.id.tvPwd6);
        pwdListView.add(tvPwd1);
        pwdListView.add(tvPwd2);
        pwdListView.add(tvPwd3);
        pwdListView.add(tvPwd4);
        pwdListView.add(tvPwd5);
        pwdListView.add(tvPwd6);
        edPwd.addTextChangedListener(watcher);
        dialog_msg.setVisibility(View.INVISIBLE);
        dialog_code.setVisibility(View.INVISIBLE);
        // The back key and outside taps do not close it; it closes on a match, on confirm with an
        // empty stored password, or through the close icon.
        setCancelable(false);
        findViewById(R.id.confirm_btn).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("".equals(strOldPwd)) {
                    if (onClickListener != null) {
                        onClickListener.onClick("");
                    }
                    dismiss();
                    return;
                }
                dialog_msg.setVisibility(View.VISIBLE);
                dialog_code.setVisibility(View.VISIBLE);
                // The error code is the second character, the whole password, then the fifth
                // character, so "123456" gives "21234565", whose bytes BaseVolume hex-encodes for
                // display; the stored password needs at least five characters.
                String strCode = strOldPwd.substring(1, 2) + strOldPwd +
                        strOldPwd.substring(4, 5);
                strCode = BaseVolume.bytesToHexString(strCode.getBytes());
                dialog_code.setText(getContext().getString(R.string.cuowu_ma) +
                        strCode);
            }
        });
        findViewById(R.id.imgCha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the close icon reports onCancel rather than onClick.
                dismiss();
                if (onClickListener != null)
                    onClickListener.onCancel();
            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int
                after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int
                count) {

        }

        @Override
        public void afterTextChanged(Editable text) {
            String str = edPwd.getText().toString();
            // All cells are cleared first so deleted characters disappear, then each remaining
            // character is written to its cell.
            for (TextView textView : pwdListView) {
                textView.setText("");
            }
            for (int i = 0; i < str.length(); i++) {
                String substring = str.substring(i, i + 1);
                pwdListView.get(i).setText(substring);
            }

            // Only a full six-character entry is checked; a mismatch against a non-empty stored
            // password shows the same error code as confirm and leaves the dialog open.
            if (str.length() == 6) {
                if (str.equals(strOldPwd)) {
                    if (onClickListener != null) {
                        onClickListener.onClick(str);
                    }
                    dismiss();
                } else if (!"".equals(strOldPwd)) {
                    dialog_msg.setVisibility(View.VISIBLE);
                    dialog_code.setVisibility(View.VISIBLE);
                    String strCode = strOldPwd.substring(1, 2) + strOldPwd +
                            strOldPwd.substring(4, 5);
                    strCode = BaseVolume.bytesToHexString(strCode.getBytes());
                    dialog_code.setText(getContext().getString(R.string.cuowu_ma) +
                            strCode);
                }
            }
        }
    };

    public void setOldPwd(String s) {
        strOldPwd = s;
    }
}
