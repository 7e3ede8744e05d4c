package alterio.myView;

import android.content.Context;

/** The same loading dialog as bluetooth.view.LoadingDialog, under the name HomeFragment uses. */
public class LoadingDialog extends bluetooth.view.LoadingDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
