/*
 * Fragment that calls the overridable onShown hook each time it changes from hidden to shown, and
 * does nothing when it is hidden.
 */
package unnamed;

import android.support.v4.app.Fragment;

public class ChannelFragment extends Fragment {
    
    public static final String EXTRA_CHANNEL_ALIAS = "extra_channel_alias";

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
        }
    }

    public void onShown() {
    }
}
