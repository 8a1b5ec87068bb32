/*
 * Shows the logged-in user's invitation page: a poster image, a list of invitations and share
 * buttons, all filled by one request keyed by uid. onCreate sets the layout, then initViews wires
 * the views and registers the activity with ActivityCollector, and initData starts loadInvitation.
 * The request's subscription is kept so onDestroy can unsubscribe it and remove the activity from
 * ActivityCollector. onClick handles the back button, a button that opens ShareImageActivity and
 * four direct share buttons, which use the first share entry from the response and do nothing
 * before it arrives.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.InvitationDetailBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityCollector;
import unnamed.ApiClient;
import unnamed.ImageLoader;
import unnamed.InvitationAdapter;
import unnamed.LoginChecker;
import unnamed.ShareHelper;
import android.support.annotation.Nullable;
import unnamed.Analytics;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvitationDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView backButton;
    private ImageView posterImage;
    private InvitationAdapter adapter;
    /**
     * The adapter is built on this same list, so loadInvitation refills it in place and then
     * notifies.
     */
    private List<InvitationDetailBean.InvitationBean> invitations = new ArrayList<>();
    private TextView shareButton;
    private ImageView shareWeChatButton;
    private ImageView shareQqButton;
    private ImageView shareMomentsButton;
    private ImageView shareWeiboButton;
    /**
     * Null until loadInvitation returns at least one share entry.
     */
    private InvitationDetailBean.ShareBean shareBean;
    private LinearLayout invitationLayout;
    /**
     * Kept only so onDestroy can stop a response that is still pending.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_detail);
        initViews();
        initData();
    }

    private void initViews() {
        // Registered here and removed in onDestroy.
        ActivityCollector.getInstance().add(this);
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        posterImage = (ImageView) findViewById(R.id.poster_image);

        shareButton = (TextView) findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InvitationAdapter(invitations);
        recyclerView.setAdapter(adapter);
        // Nested scrolling and focus are turned off so the list stays part of the page's outer
        // layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        shareWeChatButton = (ImageView) findViewById(R.id.share_wechat);
        shareWeChatButton.setOnClickListener(this);
        shareQqButton = (ImageView) findViewById(R.id.share_qq);
        shareQqButton.setOnClickListener(this);
        shareMomentsButton = (ImageView) findViewById(R.id.share_moments);
        shareMomentsButton.setOnClickListener(this);
        shareWeiboButton = (ImageView) findViewById(R.id.share_weibo);
        shareWeiboButton.setOnClickListener(this);

        invitationLayout = (LinearLayout) findViewById(R.id.invitation_layout);
    }

    private void initData() {
        loadInvitation();
    }

    @Override
    public void onClick(View v) {
        ShareHelper shareHelper = new ShareHelper(this);
        // Maps the four share button ids to ShareHelper channel constants.
        int shareType = 0;
        if (v.getId() == R.id.share_wechat) {
            shareType = ShareHelper.WECHAT;
        } else if (v.getId() == R.id.share_qq) {
            shareType = ShareHelper.QQ;
        } else if (v.getId() == R.id.share_moments) {
            shareType = ShareHelper.WECHAT_MOMENTS;
        } else if (v.getId() == R.id.share_weibo) {
            shareType = ShareHelper.WEIBO;
        }
        // Back and the share-image button are excluded by id so they never start a direct share;
        // the null callback means results are not reported.
        if (shareBean != null && v.getId() != R.id.back_button && v.getId() != R.id.share_button) {
            shareHelper.share(shareType, shareBean.getShare_title(), shareBean.getShare_content(), shareBean.getShare_url(),
                    shareBean.getShare_img(), null);
        }
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.share_button:
                Intent intent = new Intent(InvitationDetailActivity.this, ShareImageActivity.class);
                // Before data arrives ShareImageActivity is started without a "url" extra.
                if (shareBean != null) {
                    intent.putExtra("url", shareBean.getShare_url());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadInvitation() {
        // The request runs on an IO thread and its result arrives on the main thread, where the
        // views are updated.
        subscription = ApiClient.getInvitationDetail(LoginChecker.getUid(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<InvitationDetailBean>(this) {
                    @Override
                    public void onSuccess(InvitationDetailBean data) {
                        // The poster is loaded whether or not there are invitations or share
                        // entries.
                        ImageLoader.load(posterImage, data.getImg(), R.drawable.ic_loading_default, R.drawable.ic_loading_failed);
                        if (data.getShare() != null && data.getShare().size() > 0) {
                            // Only the first share entry is used; any others are ignored.
                            shareBean = data.getShare().get(0);
                        }
                        // A null or empty invitation list hides the whole invitation section.
                        if (data.getInvitation() != null && data.getInvitation().size() > 0) {
                            invitationLayout.setVisibility(View.VISIBLE);
                            invitations.clear();
                            invitations.addAll(data.getInvitation());
                            adapter.notifyDataSetChanged();
                        } else {
                            invitationLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with Analytics.onResume below, so each visible period of the screen is reported.
        Analytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.getInstance().remove(this);
        if (subscription != null) {
            // Unsubscribing stops a pending response from reaching onSuccess and touching views
            // after the activity is destroyed.
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to UMShareAPI so shares made through another activity
        // can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
