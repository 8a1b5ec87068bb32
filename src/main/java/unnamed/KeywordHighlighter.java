package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Sets a text on a TextView with the first occurrence of a keyword drawn in another colour.
 */
public class KeywordHighlighter {

    private KeywordHighlighter() {
    }

    /**
     * colorRes is a colour resource id. A null or missing keyword leaves the text uncoloured.
     */
    public static void highlightKeyword(Context context, TextView textView, String text, String keyword, int colorRes) {
        if (text == null) {
            text = "";
        }
        SpannableString span = new SpannableString(text);
        int start = TextUtils.isEmpty(keyword) ? -1 : text.indexOf(keyword);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }

    /** Same as highlightKeyword. */
    public static void highlight(Context context, TextView textView, String text, String keyword, int colorRes) {
        highlightKeyword(context, textView, text, keyword, colorRes);
    }
}
