/*
 * Shows the user's profile header, coin balance and a service list sent by the server, with rows
 * that lead to other screens. Each resume or un-hide redraws the header from UserPrefs through
 * refreshLoginState. When the user is logged in, showLoggedInState then calls loadUserInfo, which
 * writes the fresh profile back into UserPrefs, and loadServices refills the list shared with
 * serviceAdapter. The cached money string in UserPrefs is the balance that the header, loadMoney,
 * loadUserInfo and the BalanceUpdatedEvent handler share. Token-expiry codes from the profile
 * request clear the stored user data and switch to the logged-out look. Most rows require login
 * and otherwise open the login screen.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.activity.BattleDetailActivity;
import com.a15w.android.activity.BindGameActivity;
import com.a15w.android.activity.EventListActivity;
import com.a15w.android.activity.H5GuessShopActivity;
import com.a15w.android.activity.LoginInActivity;
import com.a15w.android.activity.MyAccountInfoActivity;
import com.a15w.android.activity.MyGuessActivity;
import com.a15w.android.activity.PurchaseRecordsActivity;
import com.a15w.android.activity.SettingsActivity;
import com.a15w.android.bean.RequestUserBean;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserInfo;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.bean.UserServiceBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.ListViewMost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalFragment extends ChannelFragment implements View.OnClickListener {

    private ImageView portraitView;

    private TextView nickNameView;

    private View nameAccountLayout;

    private ImageView setupView;

    private TextView accountMoneyView;

    private TextView loginView;

    private UserServiceAdapter serviceAdapter;

    private ListViewMost scoreListView;

    private TextView customTitleView;

    /**
     * Shared with serviceAdapter and replaced in place by loadServices, so the adapter is notified
     * rather than recreated.
     */
    private List<UserServiceBean.ServiceBean> services= new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Registered when the view is first built and unregistered only in onDestroy. The
        // BalanceUpdatedEvent handler needs the views created here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        nameAccountLayout = view.findViewById(R.id.name_account_layout);
        portraitView = ((ImageView) view.findViewById(R.id.iv_portaint));
        nickNameView = ((TextView) view.findViewById(R.id.tv_nike_name));
        loginView = ((TextView) view.findViewById(R.id.tv_login));
        loginView.setOnClickListener(this);
        accountMoneyView = ((TextView) view.findViewById(R.id.tv_account_money));

        // The account row is routed through onClick like the other rows and opens
        // MyAccountInfoActivity only when the user is logged in.
        RelativeLayout toGoNext = (RelativeLayout) view.findViewById(R.id.rlayout_togo);
        toGoNext.setOnClickListener(this);
        setupView = (ImageView) view.findViewById(R.id.img_setup);
        setupView.setOnClickListener(this);
        view.findViewById(R.id.layout_my_guessing).setOnClickListener(this);
        view.findViewById(R.id.layout_purchase_record).setOnClickListener(this);
        view.findViewById(R.id.layout_market).setOnClickListener(this);
        view.findViewById(R.id.layout_prize_activity).setOnClickListener(this);
        customTitleView = ((TextView) view.findViewById(R.id.tv_custom_title));
        scoreListView = ((ListViewMost) view.findViewById(R.id.lv_myscore));

        serviceAdapter = new UserServiceAdapter(getActivity(), services);
        scoreListView.setAdapter(serviceAdapter);
        // Each row acts on its type. Type 1 with a non-empty URL opens that URL through
        // AppUtils.openPage. Type 2 requires login and then opens BattleDetailActivity when isBind
        // is 1 or BindGameActivity when isBind is 2. Other types and isBind values do nothing.
        scoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                UserServiceBean.ServiceBean item = (UserServiceBean.ServiceBean) adapterView.getAdapter().getItem(position);
                // Rows with no extra are skipped for every type, since both branches read from it.
                if (item != null && item.getExtra() != null) {
                    if (item.getType() == 1 && !TextUtils.isEmpty(item.getExtra().getUrl())) {
                        AppUtils.openPage(getActivity(), 5, item.getExtra().getUrl());
                    }

                    if (item.getType() == 2) {
                        if (!UserPrefs.isLoggedIn(getActivity())) {
                            // This path opens LoginInActivity directly, while the click rows below
                            // go through LoginNavigator.
                            startActivity(new Intent(getActivity(), LoginInActivity.class));
                        } else {
                            if (item.getExtra().getIsBind() == 1) {
                                Intent intent = new Intent(getActivity(), BattleDetailActivity.class);
                                startActivity(intent);
                            }
                            if (item.getExtra().getIsBind() == 2) {
                                Intent intent = new Intent(getActivity(), BindGameActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and un-hide both redraw the header and refetch services, so values saved to
        // UserPrefs by other screens show up when the user returns.
        refreshLoginState();
        loadServices();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when shown again; hiding starts no requests.
        if (!hidden) {
            refreshLoginState();
            loadServices();
        }
    }

    private void showLoggedInState() {
        // The header is drawn from cached UserPrefs values first, so it appears before any request
        // returns.
        String avatar = UserPrefs.getUserAvatar(getActivity());
        loginView.setVisibility(View.GONE);
        portraitView.setVisibility(View.VISIBLE);
        nameAccountLayout.setVisibility(View.VISIBLE);
        ImageLoader.loadImageWithDimenRes(null, portraitView, avatar, R.dimen.my_portaint, R.dimen.my_portaint, true, R.drawable.me__image_head, R.drawable.me__image_head);

        String nickName = UserPrefs.getUserNickname(getActivity());
        String userPhone = UserPrefs.getUserPhone(getActivity());
        String userEmail = UserPrefs.getUserEmail(getActivity());
        // The display name falls back from nickname to phone to email, then to an empty string.
        // For example, with no nickname but a stored phone, the phone number is shown.
        if (!TextUtils.isEmpty(nickName)){
            nickNameView.setText(nickName);
        }else if (!TextUtils.isEmpty(userPhone)){
            nickNameView.setText(userPhone);
        }else if (!TextUtils.isEmpty(userEmail)){
            nickNameView.setText(userEmail);
        }else {
            nickNameView.setText("");
        }
        // The cached balance is a number: the login and profile answers store "0.00" when they
        // carry none.
        accountMoneyView.setText(MoneyFormatter.format(Double.parseDouble(UserPrefs.getUserMoney(getContext())))+"竞币");
        // After the cached values are shown, loadUserInfo fetches fresh ones, updates the balance
        // label and rewrites UserPrefs for the next redraw.
        loadUserInfo();
    }

    private void refreshLoginState() {
        if (UserPrefs.isLoggedIn(getContext())) {
            showLoggedInState();
        } else {
            // The logged-out state shows the login button and a placeholder instead of the
            // balance, and makes no profile request.
            loginView.setVisibility(View.VISIBLE);
            nameAccountLayout.setVisibility(View.GONE);
            accountMoneyView.setText("未登录");
        }
    }

    /**
     * Fetches only the balance. On success it caches the new value in UserPrefs before showing it.
     */
    private void loadMoney() {

        RequestUserMoneyBean reqBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean dataBean = new RequestUserMoneyBean.ReMoneyBean();

        // A missing id or token is sent as an empty string rather than null.
        dataBean.setUid(UserPrefs.getUserId(getContext()) == null ? "" : UserPrefs.getUserId(getContext()));
        dataBean.setToken(UserPrefs.getUserToken(getContext()) == null ? "" : UserPrefs.getUserToken(getContext()));

        reqBean.setData(dataBean);

        UserApi.getUserMoney(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(getActivity()) {
                    @Override
                    public void onSuccess(Object data) {
                        UserMoneyBean userMoneyBean = (UserMoneyBean) data;
                        handleMoney(userMoneyBean);
                    }

                    public void handleMoney(UserMoneyBean bean) {

                        // An empty money field leaves both the cache and the label unchanged.
                        // Otherwise the cache is updated too, so the BalanceUpdatedEvent handler
                        // and the next redraw read the same value.
                        if (bean != null && !TextUtils.isEmpty(bean.getMoney())) {
                            UserPrefs.setUserMoney(getContext(), bean.getMoney());
                            accountMoneyView.setText(MoneyFormatter.format(Double.parseDouble(bean.getMoney())) + "竞币");

                        }
                    }

                    @Override
                    public void onApiError(int code, String msg, Object data) {
                        super.onApiError(code, msg, data);
                    }
                });

    }

    public void loadUserInfo() {
        RequestUserBean reqBean = new RequestUserBean();
        RequestUserBean.DataBean dataBean = new RequestUserBean.DataBean();
        // Unlike loadMoney, the id and token are passed exactly as UserPrefs returns them.
        dataBean.setUid(UserPrefs.getUserId(getActivity()));
        dataBean.setToken(UserPrefs.getUserToken(getActivity()));
        reqBean.setData(dataBean);
        UserApi.getUserInfo(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(getActivity()) {
                    @Override
                    public void onSuccess(Object data) {
                        UserInfo userInfo = (UserInfo) data;
                        handleUserInfo(userInfo);
                    }

                    public void handleUserInfo(UserInfo info) {
                        if (info != null) {
                            // The label only changes when the response carries money. A missing
                            // value leaves the previously shown balance on screen.
                            if (!TextUtils.isEmpty(info.getMoney())) {
                                accountMoneyView.setText(MoneyFormatter.format(Double.parseDouble(info.getMoney())) + "竞币");
                            }
                            // Every profile field is written back to UserPrefs so that the next
                            // showLoggedInState can draw it without waiting for a request.
                            UserPrefs.setUserAvatar(getActivity(), info.getAvatar());
                            UserPrefs.setUserNickname(getActivity(), info.getNickname());

                            //手机号 邮箱
                            UserPrefs.setUserPhone(getActivity(), info.getPhone());
                            UserPrefs.setUserEmail(getActivity(), info.getEmail());
                            //是否绑定QQ
                            UserPrefs.setUserQqBind(getActivity(), info.getQq_bind());
                            //绑定手机 密码标记
                            UserPrefs.setUserBindPhone(getActivity(), Integer.parseInt(info.getBindPhone()));
                            UserPrefs.setUserBindPwd(getActivity(), Integer.parseInt(info.getBindPwd()));
                            //存储竞币
                            UserPrefs.setUserMoney(getActivity(), TextUtils.isEmpty(info.getMoney()) ? "0.00" : info.getMoney());
                            UserPrefs.setCoinDesc(getActivity(), info.getCoinDesc());
                            UserPrefs.setCoinUrl(getActivity(), info.getCoinUrl());
                        }
                    }

                    @Override
                    public void onApiError(int code, String msg, Object data) {
                        // token过期
                        if (code == 10010 || code == 10009){
                            if (getActivity() != null){
                                UserPrefs.clearUserData(getActivity());
                                Toast.makeText(getActivity(),"登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
                                // The logged-out look is set here directly, along with hiding the
                                // portrait, rather than waiting for the next refreshLoginState.
                                loginView.setVisibility(View.VISIBLE);
                                portraitView.setVisibility(View.GONE);
                                nameAccountLayout.setVisibility(View.GONE);
                                accountMoneyView.setText("未登录");
                            }
                        }
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(BalanceUpdatedEvent event) {
        // Reads the balance from UserPrefs rather than from the event, so a poster must store the
        // new value first. An empty cache leaves the label as it is.
        String money = UserPrefs.getUserMoney(getContext());
        if (!TextUtils.isEmpty(money)) {
            accountMoneyView.setText(MoneyFormatter.format(Double.parseDouble(money)) + "竞币");
        }
    }

    @Override
    public void onClick(View view) {
        // Settings, the events list and the login text open without a login check. My guesses, the
        // market, purchase records and the account row each require login and otherwise open the
        // login screen.
        switch (view.getId()) {
            case R.id.layout_prize_activity:
                startActivity(new Intent(getActivity(), EventListActivity.class));
                break;
            case R.id.tv_login:
                LoginNavigator.startLoginActivity(getActivity());
                break;
            case R.id.layout_my_guessing:
                if (UserPrefs.isLoggedIn(getContext())) {
                    Intent intent = new Intent(getContext(), MyGuessActivity.class);
                    startActivity(intent);
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            case R.id.layout_market: //竞彩商城
                if (UserPrefs.isLoggedIn(getContext())) {
                    Intent intent = new Intent(getContext(), H5GuessShopActivity.class);
                    // The market page address is passed as an intent extra for H5GuessShopActivity
                    // to load.
                    intent.putExtra("url","https://mall.example/");
                    startActivity(intent);
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            case R.id.layout_purchase_record: // 竞彩记录
                if (UserPrefs.isLoggedIn(getContext())) {
                    Intent intent = new Intent(getActivity(), PurchaseRecordsActivity.class);
                    startActivity(intent);
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            case R.id.img_setup:
                Intent setupIntent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(setupIntent);
                break;
            case R.id.rlayout_togo:
                if (UserPrefs.isLoggedIn(getContext())) {
                    Intent togoIntent = new Intent(getContext(), MyAccountInfoActivity.class);
                    startActivity(togoIntent);
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sent with the stored id and token whatever the login state, so the list loads for logged-out
     * users too.
     */
    private void loadServices() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUserId(getActivity()));
        params.put("token", UserPrefs.getUserToken(getActivity()));
        UserApi.getUserServices(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(getActivity()) {
                    @Override
                    public void onSuccess(Object data) {
                        UserServiceBean serviceBean = (UserServiceBean) data;
                        handleServices(serviceBean);
                    }

                    public void handleServices(UserServiceBean bean) {
                        if (bean != null) {
                            customTitleView.setText(bean.getTitle());
                            // Old entries are cleared first, so each response replaces the list
                            // rather than appending to it, and the title is updated alongside.
                            services.clear();
                            services.addAll(bean.getService());
                            serviceAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

}
