package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Dialog showing a view the caller has built, in the given theme.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View content, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
    }
}
