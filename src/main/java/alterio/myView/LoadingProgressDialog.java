package alterio.myView;

import android.content.Context;

/** A loading dialog (HomeFragment only builds it); the same as bluetooth.view.LoadingDialog. */
public class LoadingProgressDialog extends bluetooth.view.LoadingDialog {

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
