package unnamed;

/**
 * Hears the vertical scroll position of a ProgressWebView after each scroll.
 */
public interface ScrollChangedListener {
    void onScrollChanged(int scrollY);
}
