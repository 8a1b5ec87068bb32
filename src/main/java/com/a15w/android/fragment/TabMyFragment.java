/*
 * Drives the profile tab, which shows the avatar, nickname, game money, balance and apprentice
 * counts, a horizontal shop list and an animated banner. One user-info request fills all of them.
 * onCreateView builds the views once and starts the first load, and onBecomeVisible then either
 * reloads for a logged-in user or resets the fields to logged-out defaults. Each load also stores
 * shareInfo and personalityInfo, which onClick later reads for the share action and the banner
 * link. Every click except settings first checks login and sends logged-out users to
 * LoginActivity. The banner animator is kept in a field so that a reload or onDestroy can cancel
 * it.
 */
package com.a15w.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ContributeActivity;
import com.a15w.android.activity.ExchangeIncomeDetailActivity;
import com.a15w.android.activity.GiftShoppingActivity;
import com.a15w.android.activity.H5Activity;
import com.a15w.android.activity.InvitationDetailActivity;
import com.a15w.android.activity.LoginActivity;
import com.a15w.android.activity.SettingsActivity;
import com.a15w.android.activity.UserInfoActivity;
import com.a15w.android.base.BaseFragment;
import com.a15w.android.bean.ShopBean;
import com.a15w.android.bean.UserInfoBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;
import com.a15w.android.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CacheUtil;
import unnamed.ImageUtil;
import unnamed.LoginChecker;
import unnamed.MessageBus;
import unnamed.ShareListeners;
import com.umeng.socialize.bean.SHARE_MEDIA;
import unnamed.ShareUtil;
import unnamed.ShopAdapter;
import unnamed.SpaceItemDecoration;
import android.support.annotation.Nullable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的模块Fragment
 */
public class TabMyFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private RoundImageView avatarImage;
    private TextView nicknameText;
    private ImageView settingsIcon;
    private RecyclerView shopList;
    private LinearLayout shopContainer;
    private TextView giftShoppingText;
    private RelativeLayout gameMoneyRow;
    private RelativeLayout balanceRow;
    private TextView gameMoneyText;
    private TextView balanceText;
    private TextView apprenticeText;
    private RelativeLayout contributeRow;
    private RelativeLayout invitationRow;
    private RelativeLayout shareRow;
    private RelativeLayout switchTabRow;
    private RelativeLayout signInRow;
    private ImageView bannerImage;
    private ObjectAnimator bannerAnimator;
    /**
     * Backing list given to ShopAdapter. It is cleared and refilled in place rather than replaced,
     * then the adapter is notified.
     */
    private List<ShopBean> shops = new ArrayList<>();
    private ShopAdapter shopAdapter;
    private View shareHintView;
    private TextView shareHintText;
    private RelativeLayout shareHintLayout;
    private NetDialogUtil loadingDialog;
    /**
     * First share entry from the most recent successful load. It stays null until then, and while
     * null the share row does nothing.
     */
    private UserInfoBean.UserBean.ShareBean shareInfo;
    /**
     * First personality entry from a successful load, used by the banner click. It is not cleared
     * when a later load has no entries.
     */
    private UserInfoBean.UserBean.PersonalityBean personalityInfo;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the dialog already exists when onCreateView starts the first
        // load.
        loadingDialog = new NetDialogUtil(getContext());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment's view is recreated, the saved view is detached from its old parent
        // and reused, so initViews and the initial load run only on the first inflation.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_tab_my, null);
            initViews(rootView);
            // The first load happens here; onBecomeVisible triggers later ones.
            loadUserInfo();
            return rootView;
        }
    }

    /**
     * 初始化按钮
     */
    private void initViews(View rootView) {
        avatarImage = (RoundImageView) rootView.findViewById(R.id.iv_avatar);
        // Most clickable views share this fragment's onClick, which routes by view id; the avatar
        // and nickname lead to the same screen.
        avatarImage.setOnClickListener(this);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        nicknameText.setOnClickListener(this);
        settingsIcon = (ImageView) rootView.findViewById(R.id.iv_setting);
        settingsIcon.setOnClickListener(this);
        shopList = (RecyclerView) rootView.findViewById(R.id.recycler);
        // The shop list scrolls horizontally and is not reversed. The decoration receives the
        // recycler_item_margin dimension converted to pixels.
        shopList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        shopList.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_item_margin),false));
        shopAdapter = new ShopAdapter(getContext(),shops);
        shopList.setAdapter(shopAdapter);
        giftShoppingText = (TextView) rootView.findViewById(R.id.tv_gift_shopping);
        giftShoppingText.setOnClickListener(this);
        gameMoneyRow = (RelativeLayout) rootView.findViewById(R.id.layout_game_money_tab);
        gameMoneyRow.setOnClickListener(this);
        balanceRow = (RelativeLayout) rootView.findViewById(R.id.layout_balance_tab);
        balanceRow.setOnClickListener(this);
        contributeRow = (RelativeLayout) rootView.findViewById(R.id.layout_contribute);
        contributeRow.setOnClickListener(this);
        gameMoneyText = (TextView) rootView.findViewById(R.id.tv_game_merchant_game_money);
        balanceText = (TextView) rootView.findViewById(R.id.tv_game_merchant_balance);
        apprenticeText = (TextView) rootView.findViewById(R.id.tv_my_apprentice);
        invitationRow = (RelativeLayout) rootView.findViewById(R.id.layout_invitation);
        invitationRow.setOnClickListener(this);
        shareRow = (RelativeLayout) rootView.findViewById(R.id.layout_share);
        shareRow.setOnClickListener(this);
        switchTabRow = (RelativeLayout) rootView.findViewById(R.id.layout_switch_tab);
        switchTabRow.setOnClickListener(this);
        signInRow = (RelativeLayout) rootView.findViewById(R.id.layout_sign_in);
        signInRow.setOnClickListener(this);
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_banner);
        bannerImage.setOnClickListener(this);
        shareHintView = rootView.findViewById(R.id.view__share_hint_bg);
        shareHintText = (TextView) rootView.findViewById(R.id.tv_share_hint);
        shareHintLayout = (RelativeLayout) rootView.findViewById(R.id.layout_share_hint);
        shopContainer = (LinearLayout) rootView.findViewById(R.id.layout_shop);
    }
    /**
     * 获取用户信息
     */
    private void loadUserInfo(){
        // The dialog is dismissed in both onSuccess and onError, so every request path closes
        // it.
        loadingDialog.show();
        // The request runs on an io thread and the result is delivered on the main thread, because
        // both callbacks write to views and the dialog.
        ApiClient.getUserInfo(LoginChecker.getUserId(getContext())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userBean) {
                loadingDialog.dismiss();
                if (userBean != null && userBean.getUser() != null) {
                    // TextUtils.isEmpty treats null like "", so a missing amount shows "0" rather
                    // than blank or old text. Balance and apprentice follow the same rule.
                    if(TextUtils.isEmpty(userBean.getUser().getGame_money())){
                        gameMoneyText.setText("0");
                    }else{
                        gameMoneyText.setText(userBean.getUser().getGame_money());
                    }

                    if(TextUtils.isEmpty(userBean.getUser().getBalance_money())){
                        balanceText.setText("0");
                    }else{
                        balanceText.setText(userBean.getUser().getBalance_money());
                    }
                    if(TextUtils.isEmpty(userBean.getUser().getApprentice())){
                        apprenticeText.setText("0");
                    }else{
                        apprenticeText.setText(userBean.getUser().getApprentice());
                    }
                    // Unlike the counts, an empty nickname leaves whatever text the view already
                    // shows.
                    if(!TextUtils.isEmpty(userBean.getUser().getNickname())) {
                        nicknameText.setText(userBean.getUser().getNickname());
                    }
                    ImageUtil.load(avatarImage, userBean.getUser().getAvatar(),R.drawable.avatar4, R.drawable.avatar4);
                    // The shop row appears only when the list has entries; when it is hidden,
                    // shops keeps its previous items.
                    if(userBean.getUser() != null && userBean.getUser().getShop() != null && userBean.getUser().getShop().size() > 0) {
                        shopContainer.setVisibility(View.VISIBLE);
                        shops.clear();
                        shops.addAll(userBean.getUser().getShop());
                        shopAdapter.notifyDataSetChanged();
                    }else {
                        shopContainer.setVisibility(View.GONE);
                    }
                    if(userBean.getUser().getShare() != null && userBean.getUser().getShare().size() > 0){
                        // Only the first share entry is used. Its URL is also saved in CacheUtil
                        // under "share_url".
                        shareInfo = userBean.getUser().getShare().get(0);
                        CacheUtil.save(getContext(),"share_url",shareInfo.getShare_url());
                    }
                    if(userBean.getUser().getPersonality() != null && userBean.getUser().getPersonality() .size() > 0){
                        personalityInfo = userBean.getUser().getPersonality().get(0);
                        bannerImage.setVisibility(View.VISIBLE);
                        // The banner bobs 0 → 15 → 0 px vertically every 1000 ms and repeats until
                        // the next load replaces it or onDestroy cancels it.
                        if (bannerAnimator != null) {
                            // Stopping the previous infinite animator before the field is
                            // overwritten avoids leaving an extra animator running on the same
                            // view after every reload.
                            bannerAnimator.cancel();
                        }
                        bannerAnimator = ObjectAnimator.ofFloat(bannerImage,"translationY",0,15,0);
                        bannerAnimator.setDuration(1000);
                        bannerAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        bannerAnimator.start();
                    }else {
                        // With no personality entry the banner is hidden, and personalityInfo
                        // keeps any earlier value.
                        bannerImage.setVisibility(View.GONE);
                    }
                    // Avatar and nickname are stored through LoginChecker only when the response
                    // carries a non-empty uid.
                    if (!TextUtils.isEmpty(userBean.getUser().getUid())){
                        LoginChecker.saveAvatar(getContext(),userBean.getUser().getAvatar());
                        LoginChecker.saveNickname(getContext(),userBean.getUser().getNickname());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The base subscriber receives the error first, then the dialog is closed.
                loadingDialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Settings is the only target reachable without login; every other id goes through the
        // login check below.
        if(v.getId() == R.id.iv_setting){
            /**
             * 点击跳转到设置页面
             */
            startActivity(new Intent(getContext(),SettingsActivity.class));
        }else {
            if(!LoginChecker.isLoggedIn(getContext())){
                /**
                 * 判断是否登录，如果没有登录，当点击除设置以外的按钮时，跳转登陆页面
                 */
                startActivity(new Intent(getContext(),LoginActivity.class));
            }else{
                switch (v.getId()){
                    case R.id.iv_avatar:
                    case R.id.tv_nickname:
                        startActivity(new Intent(getContext(),UserInfoActivity.class));
                        break;
                    case R.id.layout_game_money_tab:
                    case R.id.layout_balance_tab:
                        startActivity(new Intent(getContext(),ExchangeIncomeDetailActivity.class));
                        break;
                    case R.id.layout_share:
                        /**
                         * 分享好友
                         */
                        if (shareInfo != null) {
                            // Requires shareInfo from an earlier successful load. Only a reported
                            // share result leads to the completion call; share errors and cancels
                            // are ignored.
                            ShareUtil.share(getActivity(), shareInfo.getShare_title(), shareInfo.getShare_content(), shareInfo.getShare_url(), shareInfo.getShare_img(), new ShareListeners.ResultListener() {
                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    // Reports task 3 for the current user off the main thread.
                                    // Only a successful reply plays the hint animation, and
                                    // failures go to the base subscriber alone.
                                    ApiClient.completeTask(LoginChecker.getUserId(getContext()),3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<String>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            ObjectAnimator animator = ObjectAnimator.ofFloat(shareHintView, "alpha", 0f, 1f);
                                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(shareHintView, "alpha", 1f, 0);
                                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(shareHintText, "translationY", 50, 0f);
                                            AnimatorSet set = new AnimatorSet();
                                            set.play(animator).with(animator2).before(animator1);
                                            // AnimatorSet.setDuration applies to each child
                                            // animator. The 2000 ms fade-in plays together with
                                            // the 50 px slide of the text, then the 2000 ms
                                            // fade-out runs, about 4 s in all.
                                            set.setDuration(2000);
                                            set.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    // The hint layout is made visible when the set
                                                    // starts so the fade-in can be seen.
                                                    shareHintLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            set.start();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    });
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {

                                }
                            });

                        }
                        break;
                    case R.id.layout_contribute:
                        /**
                         * 点击进入我要投稿界面
                         */
                        startActivity(new Intent(getContext(),ContributeActivity.class));
                        break;
                    case R.id.tv_gift_shopping:
                        startActivity(new Intent(getContext(),GiftShoppingActivity.class));
                        break;
                    case R.id.layout_invitation:
                        startActivity(new Intent(getContext(),InvitationDetailActivity.class));
                        break;
                    case R.id.layout_switch_tab:
                        // Posts the string "switch_tab" on MessageBus; this fragment does no tab
                        // switching of its own.
                        MessageBus.getInstance().post("switch_tab");
                        break;
                    case R.id.layout_sign_in:
                        Intent signInIntent = new Intent(getContext(),H5Activity.class);
                        // Opens the daily sign-in web page in H5Activity with a fixed URL and
                        // title.
                        signInIntent.putExtra("url","https://lrqd.wasair.com?appKey=YOUR_APP_KEY");
                        signInIntent.putExtra("title","每日签到");
                        startActivity(signInIntent);
                        break;
                    case R.id.iv_banner:
                        // Opens the banner's url and title from personalityInfo; the tap is
                        // ignored if no load has set it.
                        if(personalityInfo != null){
                            Intent intent = new Intent(getContext(), H5Activity.class);
                            intent.putExtra("url",personalityInfo.getUrl());
                            intent.putExtra("title",personalityInfo.getTitle());
                            getContext().startActivity(intent);
                        }
                }
            }
        }
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
        // Each time the tab becomes visible, a logged-in user's data is fetched again, which also
        // shows the loading dialog. Logged-out users get the placeholder avatar, the not-logged-in
        // label and zero counts without any request.
        if(LoginChecker.isLoggedIn(getContext())){
            loadUserInfo();
        }else{
            shopContainer.setVisibility(View.GONE);
            avatarImage.setImageResource(R.drawable.avatar4);
            nicknameText.setText("未登录");
            gameMoneyText.setText("0");
            balanceText.setText("0");
            apprenticeText.setText("0");
        }
    }

    @Override
    public void onDestroy() {
        // The banner animator repeats without end, so it is cancelled here to keep it from running
        // once the fragment is destroyed.
        super.onDestroy();
        if (bannerAnimator != null) {
            bannerAnimator.cancel();
        }
    }
}
