/*
 * Base fragment that sends two visibility signals to overridable hooks. A switch from hidden to
 * shown calls onShown, and every setUserVisibleHint call goes through onVisibilityChanged to
 * loadData. The remaining hooks, getLayoutId and isLazyEnabled have empty or default bodies for
 * subclasses to override.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.a15w.android.A15wApplication;

public abstract class BaseFragment  extends Fragment implements ViewLifecycleListener, View.OnClickListener {

    public A15wApplication getApp() {
        // This only works while the fragment is attached to an activity, and the cast requires the
        // application to be an A15wApplication.
        return (A15wApplication) getActivity().getApplication();
    }

    /**
     * The load states count up from 0, so LOADING is 1, SUCCESS 2, ERROR 3 and EMPTY 4.
     */
    public static final int STATE_IDLE = 0x00;
    public static final int STATE_LOADING = STATE_IDLE + 1;
    public static final int STATE_SUCCESS = STATE_IDLE + 2;
    public static final int STATE_ERROR = STATE_IDLE + 3;
    public static final int STATE_EMPTY = STATE_IDLE + 4;
    public static final String EXTRA_CHANNEL_ALIAS = "extra_channel_alias";

    public static int sInstanceCount = 0;
    protected boolean userVisible ;
    public boolean initialized;
    protected boolean dataLoaded ;

    protected String mChannelAlias = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
        }
    }

    public void onShown() {

    }

    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected int getLayoutId(){return 0;}

    public boolean isLazyEnabled() {
        return false;
    }

    /**
     * Called on every visibility hint change (onVisibilityChanged); subclasses that load on
     * visibility override it.
     */
    protected void loadData() {
    }

    @Override
    public void onViewAttached(View rootView) {

    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both branches set userVisible before calling onVisibilityChanged, so overrides see the
        // new value.
        if (isVisibleToUser) {
            userVisible = true;
            onVisibilityChanged();
        } else {
            userVisible = false;
            onVisibilityChanged();
        }
    }

    protected void onVisibilityChanged() {
        loadData();
    }

    protected void onLazyLoad() {
    }


    @Override
    public void onClick(View v) {

    }

    public void onReload() {

    }

    public void onDataReady() {

    }
}
