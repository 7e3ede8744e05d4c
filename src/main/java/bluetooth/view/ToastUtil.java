/*
 * Shows toasts through one shared Toast, so each call replaces the current text instead of queuing
 * a new toast; init must run before show.
 */
package bluetooth.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast mToast;
    public static void init(Context context) {
        mToast = Toast.makeText(context,null, Toast.LENGTH_SHORT);
    }
    public static void show(int string) {
        mToast.setText(string);
        mToast.show();
    }
    public static void show(CharSequence string) {
        mToast.setText(string);
        mToast.show();
    }
}
