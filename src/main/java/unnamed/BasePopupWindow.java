/*
 * PopupWindow base that keeps its content view for findViewById lookups and closes when the user
 * touches outside it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

    protected View mContentView;
    protected Context context;

    public BasePopupWindow(View contentView, int width, int height, boolean focus) {
        super(contentView, width, height, focus);
        mContentView = contentView;
        // An empty background drawable is set so that the outside-touch setting below takes
        // effect.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(focus);
        setOutsideTouchable(true);
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
