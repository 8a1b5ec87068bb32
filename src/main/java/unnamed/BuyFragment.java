/*
 * Drives a shopping home tab: a pull-to-refresh, load-more product list sits under a header that
 * holds an auto-scrolling banner with radio-button indicators, a rotating winner broadcast, four
 * shortcut entries and four sort tabs. The view tree is inflated once and cached in rootView.
 * onViewAttached binds every header control before loadData fires the first home request. A
 * successful home response goes to renderHome, which fills the banner, starts the broadcast loop
 * on the shared handler and replaces the list contents. Later pages and tab changes go through
 * loadShops, which appends to the same adapter and uses sortType and sortOrder as shared query
 * state. The pending broadcast runnable is cancelled before each home load and in onDestroy, and
 * the EventBus registration made in onCreate is undone in onDestroy.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.a15w.android.R;
import com.a15w.android.activity.LastResultsActivity;
import com.a15w.android.activity.PurchaseRecordsActivity;
import com.a15w.android.activity.SunGoodsShareActivity;
import com.a15w.android.activity.TenYuanSectionActivity;
import com.a15w.android.activity.WinPrizeActivity;
import com.a15w.android.adapter.BuyHomeListAdapter;
import com.a15w.android.bean.BuyHomeBean;
import com.a15w.android.bean.WinPrizeBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.CustomHelpDialog;
import com.a15w.android.widget.LoadMoreListView;
import com.a15w.android.widget.MySwipeRefreshLayout;
import com.a15w.android.widget.autoviewpager.AutoScrollViewPager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我要竞购
 */
public class BuyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ViewSwitcher.ViewFactory {

    /**
     * Inflated once and kept across view recreations, so the list, header and loaded items
     * survive; onCreateView detaches it from any earlier parent before returning it again.
     */
    private View rootView;
    private MySwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;

    //slider
    private View headerView;
    /**
     * Banner widgets live inside headerView, which is inflated on its own and attached to listView
     * as a header by renderHome, only while the list has no header yet.
     */
    private RelativeLayout headlinesLayout;
    private TextView headerlinesTitle;
    private RadioGroup pagerIndicator;
    private AutoScrollViewPager bannerPager;
    private BannerAdapter slideAdapter;
    /**
     * Last successful home response; the banner page callback and setupBanner read its slide list,
     * so it must be assigned before setupBanner runs.
     */
    private BuyHomeBean homeBean;

    //broadcast
    private View broadcastLayout;
    private TextSwitcher headlineSwitcher;
    /**
     * Copy of the broadcast lines cycled by lotteryRunnable; it is cleared and refilled on each
     * home render, and the runnable indexes into this copy, not into homeBean.
     */
    private List<String> lotteryTexts;

    //menu
    private View newAnnounceLayout;
    private View tenAreaLayout;
    private View buyRecordLayout;
    private View shareLayout;

    //list tab
    private TextView tabToutiao;
    /**
     * Sort tabs whose codes 1 to 4 are written into sortType by onClick and mapped back to these
     * views by switchTab.
     */
    private TextView tabNewest;
    private TextView tabProgress;
    private TextView tabTotalNum;

    //list view
    private BuyHomeListAdapter listAdapter;
    /**
     * Rebuilt on every request, so a shopid cursor added by a load-more call never carries over
     * into a fresh first-page request.
     */
    private Map<String, String> requestParams;
    /**
     * Sent as the type and order parameters; the defaults select the third tab (code 3) with order
     * 2.
     */
    private String sortType = "3";
    private String sortOrder = "2";

    private TextView headerLabel;

    //加载中 / 出错视图
    private View loadingView;
    private View errorView;
    /**
     * Arrow beside the total-count tab; switchTab shows bid_ic_put_down for order 1 and
     * bid_ic_put_up for order 2, and the other three tabs reset it to bid_ic_put.
     */
    private ImageView totalPeopleIcon;

    /**
     * Created only by showHelpDialog and null until then, which is why the event handler checks it
     * before dismissing.
     */
    CustomHelpDialog helpDialog = null;
    /**
     * Static HTML page with inline styles and an embedded image, assigned once in onCreate and
     * rendered in a WebView by showHelpDialog.
     */
    private String rulesHtml;
    /**
     * Cleared after the first successful home load so later loadData calls do not repeat the
     * request; pull-to-refresh and the error view call loadHomeData directly and ignore this flag.
     */
    private boolean needsLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets onEventMainThread receive ToggleBean events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        lotteryTexts = new ArrayList<>();
        // Created here rather than in onCreateView, so the adapter and the shops it holds live as
        // long as the cached rootView does.
        listAdapter = new BuyHomeListAdapter(getActivity());

        /**
         * 加载 竞拍规则
         *
         */
        rulesHtml = "<!doctype html><html lang=\"zh-CN\"><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"initial-scale=1,maximum-scale=1,minimum-scale=1,user-scalable=no\"><title>\u7ade\u8d2d\u89c4\u5219\u8bf4\u660e</title><style>*{margin:0;padding:0}html,body{font-size:14px;line-height:1.5;font-family:Arial}.wrapper{border-bottom:.5px solid #e2e2e2}.content{padding:0 2.2rem}h1{font-size:1.2rem;margin:1.5rem auto;padding-left:1.5rem;color:rgba(14,0,0,.8);font-weight:400}h1 img{vertical-align:middle;width:1.4rem;height:1.4rem;margin-right:1rem}h2{font-size:1rem;line-height:2rem;color:#fa5858;font-weight:400}p{font-size:1rem;line-height:2rem;color:#959494}section{margin-bottom:.3rem}</style></head><body><div class=\"wrapper\"><h1><img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADwAAAA8CAYAAAA6/NlyAAAABGdBTUEAALGPC/xhBQAAACBjSFJNAAB6JgAAgIQAAPoAAACA6AAAdTAAAOpgAAA6mAAAF3CculE8AAAABmJLR0QAAAAAAAD5Q7t/AAAACXBIWXMAABYlAAAWJQFJUiTwAAAI1ElEQVRo3tWbe4wdVR3Hv7/f7F0IglDEKI/topUWLMVYSlQQWh6RYAFjQggPu+12t3PObZrwMGqCEmsIEqJATaB7zlx2t+UhRjQGKSqRtEojQqCQIAKrUtIWRENTIDQiezvn6x87d7m93Sd35m79/nXnzJnf7/c5d2bOY35HUJCcc59U1bMAnEHyXAAnADhunOr/BPCaiGwB8HQI4U/W2n8VEZfkacx7PwfAlSRXisin6k5VAewA8DcArwP4b1Z+KIDjAcwF0AmgVLuA5KsiMgDgAWPMKwcVsPf+EgBrASwEABHZTfKnJB8F8Jy19o2p2HHOHQtgoYh8RUSuInlMdupZAGuNMQ/PKHCSJBcBWEdyLgCQvF1ENhhj/pJTQy4guUJErs8acgjAdXEc/7alwEmSdJAcBHB+BnoNAGetHc4DtFHOuXYAVkR+khU9JiIr4zjeVTiwc26FiAxmh2tJ3mStDUWAjuFbReRGjDw+INltrd1QGLBzblBEVpB8QUQuM8YMtQK0Ud77eSR/KSLzSW6w1nbnCjwwMHBYtVr9A4AzROT2OI6/OROgjUqS5DaS15N8ulQqLe7p6XmvaeDBwcEjhoeH/xpC6Ghra+tatWrVvTMNWq9KpbIsTdN7VHVnqVQ6tbu7+90PDTwwMHBItVodItlJcmm5XP7NTAOOpfXr1y9V1U2qukNV5/b29o778tSJDA0PDz8RQugEcNDCAsDq1asfCSFcHELorFarT0xUd1xg59xGEVkYRdEya+1BC1sPrarLoig63Tm3cVrAzrnlALoArIvj+L6Zhpmq4ji+j+Q6AF0ZwwE64Bn23h8F4C0AQ8aYk/MOynvfgZHxMwAEANuNMbtz9jGEkfH5LGPM2/Xn2hork9ykqiB5fl4BZCOzlQC+DmB+g9+93vvnSf4KI6O1vTm4PE9EXgshPARgcf2J/W7p/v7+s0meBeCHxpjXc4K1JF/GyOjoc2M08uEAzhSRHwEYqlQqS5v1mcV+C8lz+vv7zx4XOE3T+1U1xHH83TxgnXO3kuwDcBgAkKyd2gfggP5SRI4LIWzq7++/tFnfcRzfoKpM0/T+MYG99+eR7MgmAk3r7rvvvhzAt+vLoih6EMCFJDsBnEhyroisEZH9JgHVavWhgYGBjzUbA8lrSXZ475eMNmod8IsATjHGND1HrlQqH0nTdLeIHAoAIgKSsTGmMlb9JEkOT9P0SVWdnwUKVc1lCOu9J4AXjTHzgewf9t4fC+AUkuubdQAAIYTVGFnNqLX0j8eDBYA4jvdGUXSJyEhbiwhCCF19fX1Rs7FkTJ/NGEdvaZs5ujUPYJLLa8ED2GuM+dZk18Rx/CrJx2rHInIMRt7oTamOKR4FJrlGRN4xxuxs1oFzbraIjAZKcsrLMiQfrz9W1U83G48xZqeIvENyDQCo9/5oETkawMYmbddadEFD0VPTuLZxAFKa6rWT2N0oIsc4545WVV0MAFkn3bRIzmpwNukctU4fbTh+M4+Y0jT9NQBEUbRYSZ5DEiSfzcO4iDTOVp6cxuUX1R+QfD6PmABsy+x9WUMIX1DVUC6X387DsjFme1tb2yKSawEsMcZMKegkSRaRHB0GknzYWrsnj5istW8DYAjhi20ATib5j5xaEgDQ09Ozrdaq09CDdW92kPxenjEB+LuInKIiMitv4OnKe/87kifWFQ2Uy+W8bmcAAMlXAMyq9cO5TBQ+JOyjAC6sC+wlAKsKcPUakM1cRCSPKdm05ZzbDODcuqIhAF8yxuS+zl1j1GYNfVh57x8QkVHYrJdYZK19pwh/tfdDbaR1eCthkyS5iuQVdUWvkzzbGFPknXYEydF/+PimTE1Dzrn2EML6hjfyknK5/J8i/YYQjhcRKMm3ROQzrQKOouhiETmyDvZOa23hvYSIzCH5lgJ4GcBJrQLet2/fkoZAXItcnwTgZVXVpwCIc+6oVnhV1RPq+QE0PUObTBmbqOqfVURqU7KFrQAWkfouJ4hIoc9uptMz31s1TdM/AoCqfq0VwKp6C8k3SL4vItfFcZwW7TOKoksBIE3Tx9Vau4fkHgDLm7Q7JfX29m4jOQdAZxzHuSwpTSaSy0nuttbuUQAQkbtIHum9n92KAMrl8nvW2n+3wpf3fjbJI1X1TuCDkVZf1hLfaUUQrVSNiWQyCmyMeQPASyKyulWB5LEiORVlTC9mjPuNpdcAgHNuTcGgp3rvnxGR7ZVKpdAGds5dW8+2H7AxZrOI7KpLDSpEqvpzAKeLyOw0Te+qVCqnFejudhHZZYzZcgAwAERRdHUIQZMkubnAIDprP0QE1Wr1E0U4SZLkZpISRdHV9eX7Aff09GwVka0AbvDeFzKhiKJoTbZoCAAPtre3b2nWZqOy2G8Qkcd7enq2jgsMACJyaRbM5iKAe3t7BzHyWecsY8zlvb29+wpws5kkROSAwdSYH86cc8tFZAOAdcaY64oAL0re+zsAXEtyhbX2gI8L434pdM7dIyLLRGTZ/0ueR5IkXSQ3krzXWts1Vp0JP40657aRXCgiSw/2TJ5arhbJbeVyedF49SZc02pvbz9TVXcAeKSvr++rMw01Gayq7iiVSmdOVHdC4JUrV77f3t6+IOufH6lUKt+YabhGVSqVrgx2Z6lUWjBRFt6kwADQ3d39bhRF8zCyF+Fe7/1tMw1Zk/f+thDCRgBPq+rJk+VZAk2kD6vqZXEcz0j6cJIk80IIvxCRUwtJH26AXiEig1nextoQwk3lcrklCeJ9fX2qqjeKyNps8FJsgnhN3vsOkgMALgAAEbmGpLfWvl8EqPf+EAA2SysEgN+LSI8xpvgtAPXKNnncQXIeMLLJQ1UH4zh+IQ/QJElOCyEsn/FNHo3KtvF8Hx8slr1J8gEAjwJ4rjYXnYKdYwF8HsCFInIlyY9np54B8ANjzKZmY811o5Zzbo6IXJFt1KpPSBnGyHLsRBu1ZgNor11AcruIDJD8mbX24NqoNQ58bSveohDCuSLSgQm24pHcpapbADxT5Fa8/wEPuwrZW5fOiAAAAABJRU5ErkJgggAA\" alt=\"\">\u7ade\u8d2d\u7684\u89c4\u5219</h1><div class=\"content\"><section><h2>\u5546\u54c1\u4eba\u6b21</h2><p>\u6bcf\u4ef6\u5546\u54c1\u53c2\u8003\u5e02\u573a\u4ef7\u5747\u5206\u6210\u82e5\u5e72\u201c\u7b49\u4efd\u201d\uff0c\u4e00\u4efd\u4e3a\u4e00\u4eba\u6b21\uff1b</p></section><section><h2>\u7ade\u8d2d\u53f7\u7801</h2><p>\u652f\u4ed8\u7ade\u5e01\uff0c\u8d2d\u4e70\u6b21\u6570\uff0c\u83b7\u5f97\u4e00\u4e2a\u201c\u7ade\u8d2d\u53f7\u7801\uff1b</p><p>\u540c\u4e00\u4ef6\u5546\u54c1\u53ef\u4ee5\u8d2d\u4e70\u591a\u6b21\uff0c\u6216\u8005\u4e00\u6b21\u8d2d\u4e70\u591a\u4efd\uff1b</p></section><section><h2>\u5546\u54c1\u5f00\u5956</h2><p>\u5f53\u4e00\u4ef6\u5546\u54c1\u6240\u6709\u201c\u7b49\u4efd\u201d\u5168\u90e8\u552e\u7f44\uff0c\u6309\u65e2\u5b9a\u7b97\u6cd5\u8ba1\u7b97\u51fa\u5e78\u8fd0\u7ade\u8d2d\u53f7\uff0c\u62e5\u6709\u5e78\u8fd0\u7ade\u8d2d\u53f7\u8005\u5373\u53ef\u83b7\u5f97\u8be5\u5546\u54c1\uff1b</p></section><section><h2>\u4e2d\u5956\u7ade\u8d2d\u53f7\u7801\u7684\u8ba1\u7b97\u65b9\u5f0f</h2><p>1. \u53d6\u8be5\u5546\u54c1\u6700\u540e\u8d2d\u4e70\u65f6\u95f4\u524d\u7f51\u7ad9\u6240\u6709\u5546\u54c1\u7684\u6700\u540e100\u6761\u8d2d\u4e70\u65f6\u95f4\u8bb0\u5f55 \uff08\u9650\u65f6\u8d2d\u4e70\u5546\u54c1\u53d6\u622a\u6b62\u65f6\u95f4\u524d\u7f51\u7ad9\u6240\u6709\u5546\u54c1100\u6761\u8d2d\u4e70\u65f6\u95f4\u8bb0\u5f55\uff09\uff1b</p><p>2. \u6bcf\u4e2a\u65f6\u95f4\u8bb0\u5f55\u6309\u65f6\u3001\u5206\u3001\u79d2\u3001\u6beb\u79d2\u4f9d\u6b21\u6392\u5217\u53d6\u6570\u503c\u5e76\u5c06\u8fd9100\u4e2a\u6570\u503c\u6c42\u548c\uff08A\uff09 \uff1b</p><p>3. \u4e3a\u4fdd\u8bc1\u516c\u5e73\u516c\u6b63\u516c\u5f00\uff0c\u7cfb\u7edf\u8fd8\u4f1a\u7b49\u5f85\u4e00\u5c0f\u6bb5\u65f6\u95f4\uff0c\u53d6\u6700\u8fd1\u4e00\u671f\u4e2d\u56fd\u4e50\u5f69\u5f69\u7968\u201c\u65f6\u65f6\u5f69\u201d\u7684\u5f00\u5956\u7ed3\u679c\uff08\u4e00\u4e2a\u4e94\u4f4d\u6570\u503cB\uff09 \uff1b</p><p>4. \u5c06A\u4e0eB\u4e4b\u548c\u9664\u4ee5\u8be5\u5546\u54c1\u603b\u53c2\u4e0e\u4eba\u6b21\u540e\u53d6\u4f59\u6570\uff0c\u4f59\u6570\u52a0\u4e0a10000001 \u5373\u4e3a\u201c\u5e78\u8fd0\u7ade\u8d2d\u53f7\u201d\u3002 \u5982\u679c\u7f51\u7ad9\u672a\u6ee1100\u6761\u8d2d\u4e70\u8bb0\u5f55\uff0c\u5219\u6309\u7167\u3010 10000001 + (\u63ed\u6653\u65f6\u95f4\u603b\u548c\u4e0e\u65f6\u65f6\u5f69\u4e2d\u5956\u53f7\u7801\u6c42\u548c\u7ed3\u679c*100/\u53c2\u4e0e\u4eba\u6570) \u7684\u4f59\u6570\u3011\u5373\u4e3a\u201c\u5e78\u8fd0\u7ade\u8d2d\u53f7\u201d\u3002</p></section></div></div></body></html>";

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Reusing the cached tree keeps the loaded items and header state; this path sends no
        // request.
        if (rootView != null) {
            //复用缓存的rootView
            ViewParent vp = rootView.getParent();
            // A View can have only one parent, so the cached tree is removed from the container it
            // was last added to; adding it again while it still has a parent throws
            // IllegalStateException.
            if (vp != null && vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(rootView);
            }

            dataLoaded = true;
            view = rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_buy, null);
            // Controls must be bound before loadData runs, because the request callbacks touch
            // loadingView, errorView and listView.
            onViewAttached(rootView);

            // Set before loadData because loadData proceeds only when this flag, userVisible and
            // needsLoad are all true.
            dataLoaded = true;
            loadData();

            view = rootView;
        }

        return view;
    }

    /**
     * 加载首页数据
     */
    private void loadHomeData() {

        // Parameters come from the current tab state and carry no shopid cursor, so the request
        // asks for the first page of the current sort.
        requestParams = new HashMap<>();
        requestParams.put("type", sortType);
        requestParams.put("order", sortOrder);

        // Cancels a pending broadcast step; otherwise a refresh could leave two runnables
        // reposting to the same switcher, since setupLotteryBroadcast posts a new one after
        // success.
        if (handler != null) {
            handler.removeCallbacks(lotteryRunnable);
        }

        // The interface method is looked up by name through reflection and handed to RequestApi
        // together with the callback; a NoSuchMethodException is only printed.
        RequestApi requestApi = new RequestApi<>(2, "https://api.shop.example/");
        try {
            Method method = RequestInterface.class.getMethod("getBuyHomeList", Map.class);
            requestApi.request(getActivity(), "", false,
                    RequestInterface.class, method, new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // Marks the first load as done and swaps the loading or error view for
                            // the list.
                            needsLoad = false;
                            loadingView.setVisibility(View.GONE);
                            errorView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);

                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            //恢复可上拉加载状态
                            listView.onBottomComplete();

                            // A response without a shop list leaves the current list untouched;
                            // only a non-null shop list triggers the full re-render.
                            if (response != null) {
                                homeBean = (BuyHomeBean) response;
                                if (homeBean != null && homeBean.getShop() != null) {
                                    renderHome();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, int flag) {
                            loadingView.setVisibility(View.GONE);
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            //恢复可上拉加载状态
                            listView.onBottomComplete();

                            // The error view replaces the list only when the adapter is empty;
                            // shops from an earlier load stay visible, and needsLoad stays true so
                            // loadData can try again.
                            if (listAdapter != null && listAdapter.getShops() != null) {
                                if (listAdapter.getShops().size() <= 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            loadingView.setVisibility(View.GONE);
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            //恢复可上拉加载状态
                            listView.onBottomComplete();

                            // Same handling as onFailure: empty adapter shows the error view, a
                            // filled one keeps its shops on screen.
                            if (listAdapter != null && listAdapter.getShops() != null) {
                                if (listAdapter.getShops().size() <= 0) {
                                    errorView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, requestParams
            );
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
    * 加载商品刷新数据
    */
    private void loadShops(final int type) {
        requestParams = new HashMap<>();
        requestParams.put("type", sortType);
        requestParams.put("order", sortOrder);

        // Type 1 is load-more: the id of the last shop already in the adapter is sent as shopid so
        // the server continues after it. Any other type, such as the 0 used by the tab clicks,
        // sends no cursor and fetches the first page.
        if (type == 1 && listAdapter != null &&
                listAdapter.getShops() != null && listAdapter.getShops().size() > 0) {
            BuyHomeBean.ShopBean last = listAdapter.getShops().get(listAdapter.getShops().size() - 1);
            requestParams.put("shopid", last.getShopid());
        }

        RequestApi requestApi = new RequestApi<>(2, "https://api.shop.example/");
        try {
            Method method = RequestInterface.class.getMethod("getShopList", Map.class);
            requestApi.request(getActivity(), "", false,
                    RequestInterface.class, method, new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            loadingView.setVisibility(View.GONE);
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                            //恢复可上拉加载状态
                            listView.onBottomComplete();

                            if (response != null) {
                                BuyHomeBean res = (BuyHomeBean) response;

                                // num is the page size reported with the response: fewer shops
                                // than num marks the last page. With num 10, a reply of 7 shops
                                // puts the end text in the footer, while a reply of exactly 10
                                // leaves load-more on. The shops are appended in both cases.
                                if (res != null && res.getShop() != null) {
                                    //返回条数少于num时标识加载完毕
                                    if (res.getShop().size() < res.getNum()) {
                                        listView.loadEnd(getActivity().getResources().
                                                getString(R.string.loading_sucess_end));
                                    }
                                    appendShops(res);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, int flag) {
                            // Unlike a failed home load, a failed page never shows the error view;
                            // the footer shows the failure text through loadEnd and the loaded
                            // shops stay.
                            loadingView.setVisibility(View.GONE);
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            listView.loadEnd("加载失败");
                        }

                        @Override
                        public void onError() {
                            loadingView.setVisibility(View.GONE);
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                            listView.loadEnd("加载失败");
                        }
                    }, requestParams
            );
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示帮助浮动层
     */
    private void showHelpDialog() {
        // The anonymous subclass wires its controls in initView: the button dismisses the dialog,
        // and the WebView renders rulesHtml with no base URL as text/html in UTF-8.
        helpDialog = new CustomHelpDialog(getActivity()) {
            @Override
            public void initView(View view) {

                TextView yesBtn = (TextView) view.findViewById(R.id.more_dialog_know);
                WebView web = (WebView) view.findViewById(R.id.more_dialog_flow);

                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

                // 加载富文本(传入富文本正文, 内容类型, 编码)
                web.loadDataWithBaseURL(null, rulesHtml, "text/html", "utf-8", null);
            }
        };
        helpDialog.setLayoutID(R.layout.help_layout);
        helpDialog.show();
    }

    /**
     * 渲染首页数据
     */
    private void renderHome() {
        // Order matters: slides and broadcast are set up first, then the header is attached once,
        // and the adapter contents are cleared before adding, so a refresh shows only the new
        // first page rather than appending to old items.
        if (homeBean != null) {

            setupSlideIndicators();
            setupLotteryBroadcast();

            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headerView);
            }
            // The header is added before setAdapter; older platform versions reject addHeaderView
            // once an adapter is set.
            listView.setAdapter(listAdapter);

            //加载数据
            listAdapter.clearShops();
            listAdapter.addShops(homeBean.getShop());
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载商品到列表视图
     *
     * @param list
     */
    private void appendShops(BuyHomeBean list) {
        // Appends without clearing; used for load-more and tab pages, which never go through
        // renderHome.
        listAdapter.addShops(list.getShop());
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 滚动播报
     */
    private void setupLotteryBroadcast() {

        // Shows the first line at once and sets lotteryIndex to 1, so the first tick two seconds
        // later shows the second line; with no lines the whole strip is hidden and no runnable is
        // posted.
        if (homeBean.getLottery() != null && homeBean.getLottery().size() > 0) {
            broadcastLayout.setVisibility(View.VISIBLE);

            if (lotteryTexts != null) {
                lotteryTexts.clear();
                lotteryTexts.addAll(homeBean.getLottery());

                headlineSwitcher.setText(Html.fromHtml(lotteryTexts.get(0)));
                lotteryIndex = 1;
                handler.postDelayed(lotteryRunnable, 2000);
            }
        } else {
            broadcastLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Index of the next broadcast line to show; written by setupLotteryBroadcast and advanced by
     * lotteryRunnable.
     */
    private int lotteryIndex;
    /**
     * Created with the looper of the thread that constructs the fragment, so the posted broadcast
     * steps run on that thread.
     */
    Handler handler = new Handler();
    Runnable lotteryRunnable = new Runnable() {
        @Override
        public void run() {

            if (lotteryIndex + 1 <= lotteryTexts.size()) {
                headlineSwitcher.setText(Html.fromHtml(lotteryTexts.get(lotteryIndex)));
                handler.postDelayed(this, 2000);
                lotteryIndex++;
            } else {
                lotteryIndex = 0;
                headlineSwitcher.setText(Html.fromHtml(lotteryTexts.get(lotteryIndex)));
                handler.postDelayed(this, 2000);
                lotteryIndex++;
            }
        }
    };

    /**
     * 渲染轮播图
     */
    private void setupSlideIndicators() {
        // One indicator per slide; removing the previous children first keeps the indicator count
        // equal to the slide count on every refresh.
        if (homeBean.getSlide() != null && homeBean.getSlide().size() > 0) {
            headlinesLayout.setVisibility(View.VISIBLE);

            pagerIndicator.removeAllViewsInLayout(); //避免重复添加按钮.

            for (int i = 0; i < homeBean.getSlide().size(); i++) {
                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setButtonDrawable(R.drawable.selector_pager_indicator);
                radioButton.setBackgroundResource(R.drawable.selector_pager_indicator);
                radioButton.setText(null);
                radioButton.setGravity(Gravity.CENTER);

                pagerIndicator.addView(radioButton);

                // The cast holds because RadioGroup extends LinearLayout and addView has just
                // given the button its layout params; they are read only after addView. Each dot
                // is a square whose side and both horizontal margins equal space_10.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radioButton
                        .getLayoutParams();
                int padding = getResources().getDimensionPixelSize(R.dimen.space_10);
                params.setMargins(padding, 0, padding, 0);
                params.height = padding;
                params.width = padding;
                radioButton.setLayoutParams(params);
            }

            setupBanner();

        } else {
            headlinesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 渲染数据
     */
    private void setupBanner() {
        ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
        // Banner height is two sevenths of the screen height with integer division; for example
        // 1920 px gives 3840 / 7 = 548 px.
        params.height = ScreenUtil.screenHeight * 2 / 7;
        bannerPager.setLayoutParams(params);

        // A new adapter is built on every render from the current slide list, with infinite
        // looping enabled, then auto-scroll is started with an 8000 ms interval.
        slideAdapter = new BannerAdapter(getActivity(), homeBean.getSlide());
        slideAdapter.setInfiniteLoop(true);
        bannerPager.setAdapter(slideAdapter);

        bannerPager.setInterval(8000L);
        bannerPager.startAutoScroll();
        bannerPager.setPagingEnabled(true);

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a page event arriving after the data or the indicators were
                // cleared.
                if (homeBean == null || homeBean.getSlide().size() <= 0) {
                    return;
                }

                if (pagerIndicator == null || pagerIndicator.getChildCount() == 0) {
                    return;
                }

                // The pager position is mapped through toRealPosition and reduced modulo the slide
                // count to pick the indicator and the title; for example a real position of 5 with
                // 4 slides selects indicator 1 and the title of slide 1.
                RadioButton button = (RadioButton) pagerIndicator.getChildAt(
                        slideAdapter.toRealPosition(position) % homeBean.getSlide().size());

                if (button != null) {
                    button.setChecked(true);
                }

                headerlinesTitle.setText(homeBean.getSlide().get(
                        slideAdapter.toRealPosition(position) % homeBean.getSlide().size()).getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 显示信息
        if (pagerIndicator != null && pagerIndicator.getChildCount() != 0) {
            ((RadioButton) pagerIndicator.getChildAt(0)).setChecked(true);
            // Sets the initial state to the first slide, because no page-selected event fires for
            // the page shown on setup.
            if (homeBean != null) {
                headerlinesTitle.setText(homeBean.getSlide().get(0).getTitle());
            }
        }
    }

    @Override
    public void onViewAttached(View rootView) {
        //添加 断网/空数据 点击布局事件
        errorView = rootView.findViewById(R.id.layout_error);
        // Tapping the error view retries the full home load directly, without the needsLoad check
        // in loadData.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHomeData();
            }
        });

        //加载内容/列表视图
        loadingView = rootView.findViewById(R.id.first_loading_content);
        refreshLayout = (MySwipeRefreshLayout) rootView.findViewById(R.id.buy_swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        // The refresh spinner travels down to down_refresh_distance before it settles.
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        // Pulling down reloads the whole home page, so banner, broadcast and list are all replaced
        // by renderHome.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeData();
            }
        });

        listView = (LoadMoreListView) rootView.findViewById(R.id.tab_buy);
        // Reaching the list bottom asks for the next page; loadShops(1) sends the last shop id as
        // the cursor.
        listView.setLoadMoreListener(new LoadMoreListView.LoadMore() {
            @Override
            public void loadMore() {
                loadShops(1);
            }
        });

        //设置列表头部
        headerView = View.inflate(getActivity(), R.layout.buy_list_header, null);
        // The header is inflated without a parent and attached to the list later by renderHome, so
        // these controls exist before the first response arrives.
        headlinesLayout = (RelativeLayout) headerView.findViewById(R.id.layout_headerlines);
        bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.vp_buy_banners);
        headerlinesTitle = (TextView) headerView.findViewById(R.id.tv_headerlines_title);
        pagerIndicator = (RadioGroup) headerView.findViewById(R.id.rg_pager_indicator);

        broadcastLayout = headerView.findViewById(R.id.layout_broadcast);
        newAnnounceLayout = headerView.findViewById(R.id.ll_new_announce);
        // The four shortcut entries and the four sort tabs all use this fragment's onClick, which
        // switches on the view ID.
        newAnnounceLayout.setOnClickListener(this);
        tenAreaLayout = headerView.findViewById(R.id.ll_ten_area);
        tenAreaLayout.setOnClickListener(this);
        buyRecordLayout = headerView.findViewById(R.id.ll_buy_record);
        buyRecordLayout.setOnClickListener(this);
        shareLayout = headerView.findViewById(R.id.ll_shandan_share);
        shareLayout.setOnClickListener(this);

        //中奖信息
        headlineSwitcher = (TextSwitcher) headerView.findViewById(R.id.tv_switcher);
        // The factory is set before any setText; the switcher builds its two text views from
        // makeView and animates between them with the bottom-in and top-out animations.
        headlineSwitcher.setFactory(this);
        headlineSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_in));
        headlineSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_top_out));

        tabToutiao = (TextView) headerView.findViewById(R.id.tv_toutiao);
        tabToutiao.setOnClickListener(this);
        tabNewest = (TextView) headerView.findViewById(R.id.tv_newest);
        tabNewest.setOnClickListener(this);

        tabTotalNum = (TextView) headerView.findViewById(R.id.tv_total_num);
        tabTotalNum.setOnClickListener(this);

        tabProgress = (TextView) headerView.findViewById(R.id.tv_progress);
        tabProgress.setOnClickListener(this);

        totalPeopleIcon = (ImageView) headerView.findViewById(R.id.iv_total_people_icon);

        // For a stored user id, a prize query runs each time a new view tree is bound. When num is
        // positive and the first shop entry exists, WinPrizeActivity opens with that shop's nper,
        // shopid and title as string extras; failures are only logged.
        String userId = UserPrefs.getUserId(getContext());
        if (!TextUtils.isEmpty(userId)) {
            RequestApi requestApi = new RequestApi<>(2, "https://api.shop.example/");
            Map<String, String> params = new HashMap<>();
            params.put("userid", userId);
            try {
                Method method = RequestInterface.class.getMethod("getWinPrize", Map.class);
                requestApi.request(getContext(), "", false,
                        RequestInterface.class, method, new RequestApi.RequestCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                if (response != null) {
                                    WinPrizeBean bean = (WinPrizeBean) response;
                                    Log.d("prize", "onSuccess=" + bean.getNum());
                                    if (bean.getNum() > 0) {
                                        Intent intent = new Intent(getContext(), WinPrizeActivity.class);
                                        if (bean.getShop() != null && bean.getShop().size() > 0
                                                && bean.getShop().get(0) != null) {
                                            // Concatenating with an empty string stores each value
                                            // as a String extra rather than as its original type.
                                            intent.putExtra("prize_nper", "" + bean.getShop().get(0).getNper());
                                            intent.putExtra("prize_shopid", "" + bean.getShop().get(0).getShopid());
                                            intent.putExtra("prize_title", "" + bean.getShop().get(0).getTitle());

                                            startActivity(intent);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String msg, int flag) {
                                Log.d("prize", "onFailure" + msg);
                            }

                            @Override
                            public void onError() {
                                Log.d("prize", "onError");
                            }
                        }, params
                );
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void loadData() {
        // All three flags must be true: dataLoaded is set in onCreateView, userVisible is
        // inherited from the base class, and needsLoad is cleared by the first successful home
        // load, after which this path no longer requests.
        if (dataLoaded && userVisible && needsLoad) {

            loadHomeData();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public View makeView() {
        // Builds each child of the broadcast switcher: 13 sp, one line, with overlong broadcast
        // text cut off with an ellipsis at the end.
        TextView tv = new TextView(getActivity());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setMaxLines(1);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);

        return tv;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_new_announce:
                startActivity(new Intent(getActivity(), LastResultsActivity.class));
                break;
            case R.id.ll_ten_area:
                startActivity(new Intent(getActivity(), TenYuanSectionActivity.class));
                break;
            case R.id.ll_buy_record:
                // Purchase records need a logged-in user; otherwise the login screen opens
                // instead.
                if (UserPrefs.isLoggedIn(getActivity())) {
                    startActivity(new Intent(getActivity(), PurchaseRecordsActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            case R.id.ll_shandan_share:
                startActivity(new Intent(getActivity(), SunGoodsShareActivity.class));
                break;

            case R.id.tv_toutiao:
                // Tapping the already active tab does nothing. Otherwise the steps run in this
                // order: switchTab gets the old sortType so it can grey the previous tab, the list
                // is emptied, the new type is stored with order reset to 2, the footer is
                // re-enabled and the first page is requested without a cursor.
                if (TextUtils.isEmpty(sortType) || (!TextUtils.isEmpty(sortType) && sortType.equals("1")))
                    return;
                switchTab(sortType, "1");
                listAdapter.clearShops();
                sortType = "1";//头条
                sortOrder = "2";
                listView.onBottomComplete();
                loadShops(0);
                //复位为向上
                totalPeopleIcon.setBackgroundResource(R.drawable.bid_ic_put);
                break;

            case R.id.tv_newest:
                // Same sequence as the first tab, with type 2.
                if (TextUtils.isEmpty(sortType) || (!TextUtils.isEmpty(sortType) && sortType.equals("2")))
                    return;
                switchTab(sortType, "2");
                listAdapter.clearShops();
                sortType = "2";//最新
                sortOrder = "2";
                listView.onBottomComplete();
                loadShops(0);
                //复位为向上
                totalPeopleIcon.setBackgroundResource(R.drawable.bid_ic_put);
                break;

            case R.id.tv_progress:
                // Same sequence as the first tab, with type 3, which is also the starting tab.
                if (TextUtils.isEmpty(sortType) || (!TextUtils.isEmpty(sortType) && sortType.equals("3")))
                    return;
                switchTab(sortType, "3");
                listAdapter.clearShops();
                sortType = "3";//进度
                sortOrder = "2";
                listView.onBottomComplete();
                loadShops(0);
                //复位为向上
                totalPeopleIcon.setBackgroundResource(R.drawable.bid_ic_put);
                break;

            case R.id.tv_total_num:
                // This tab has no early return: each tap flips sortOrder between 1 and 2 and
                // reloads. The flip happens before switchTab, so the arrow shows the new order;
                // from order 2 a tap sets 1 and shows bid_ic_put_down.
                listAdapter.clearShops();
                //确定排序规则为升序还是降序
                if (!TextUtils.isEmpty(sortOrder) && sortOrder.equals("1")) {
                    //下箭头变上箭头
                    sortOrder = "2";
                } else if (!TextUtils.isEmpty(sortOrder) && sortOrder.equals("2")) {
                    //上箭头变下箭头
                    sortOrder = "1";
                }

                // switchTab still gets the old sortType, so when this tab was already active it is
                // first greyed and then coloured again, ending red.
                switchTab(sortType, "4");
                sortType = "4";//总人次
                listView.onBottomComplete();
                loadShops(0);
                break;

        }
    }

    /**
     * 选项卡切换状态
     *
     * @param from
     * @param to
     */
    private void switchTab(String from, String to) {

        // Maps tab codes 1 to 4 to their text views; an unknown code leaves that side null and
        // then no colours change. Code 4 also sets the arrow from the current sortOrder, which the
        // caller must already have updated.
        TextView lastTab = null;
        TextView currTab = null;

        listAdapter.addShops(null);

        //置灰上一个选项卡
        if (from.equals("1")) {
            lastTab = tabToutiao;
        } else if (from.equals("2")) {
            lastTab = tabNewest;
        } else if (from.equals("3")) {
            lastTab = tabProgress;
        } else if (from.equals("4")) {
            lastTab = tabTotalNum;
        }

        if (to.equals("1")) { //头条
            currTab = tabToutiao;
        } else if (to.equals("2")) { //最新
            currTab = tabNewest;
        } else if (to.equals("3")) { //进度
            currTab = tabProgress;
        } else if (to.equals("4")) { //总人次
            currTab = tabTotalNum;

            if (sortOrder.equals("1")) {
                totalPeopleIcon.setBackgroundResource(R.drawable.bid_ic_put_down);
            } else if (sortOrder.equals("2")) {
                totalPeopleIcon.setBackgroundResource(R.drawable.bid_ic_put_up);
            }

        }

        // The previous tab is greyed before the new one is coloured, so when both are the same
        // view the final colour is the active red.
        if (lastTab != null && currTab != null) {
            lastTab.setTextColor(Color.parseColor("#666666"));
            currTab.setTextColor(Color.parseColor("#e03131"));
        }

    }

    /**
     * 收到事件时关闭帮助浮动层
     *
     * @param bean
     */
    @Subscribe
    public void onEventMainThread(ToggleBean bean) {
        // Only a toggled event closes the dialog, and the null check covers the case where the
        // help dialog was never opened.
        if (bean.isToggled()) {
            if (helpDialog != null) {
                helpDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page label, so each visible period is reported between
        // onResume and onPause.
        Analytics.trackPageStart("TabFragment4");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.trackPageEnd("TabFragment4");
    }

    @Override
    public void onDestroy() {
        // Unregistering stops events reaching a destroyed fragment. Removing the callbacks ends
        // the two-second broadcast loop, which otherwise keeps reposting itself and updating
        // headlineSwitcher.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(lotteryRunnable);
        super.onDestroy();
    }
}
