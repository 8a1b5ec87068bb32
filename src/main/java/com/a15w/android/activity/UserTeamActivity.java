/*
 * Shows the profile of a team or player. initData fetches its info using the intent's dataId and
 * type, and on success showTeamInfo fills the header, wires a four-tab pager under a collapsing
 * HeaderViewPager and sets up the daily vote button. The vote state lives in preferences as the
 * last vote time, keyed by dataId. A tap saves that time, animates the popularity gain and sends
 * the vote, and restoreZanButton undoes it when the request fails. The fragments list is shared by
 * the adapter and the scroll tracking, so both rely on the same index order.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.RequestZanBean;
import com.a15w.android.bean.TeamPlayerinfoBean;
import com.a15w.android.bean.ZanVoteBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.ComtitionViewPager;
import com.a15w.android.widget.PagerSlidingTabStrip;
import com.a15w.android.widget.TopShareDialog;
import com.lzy.widget.HeaderViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import unnamed.BaseFragment2;
import android.support.v4.app.FragmentPagerAdapter;
import unnamed.LoginNavigator;
import android.support.v4.app.FragmentManager;
import unnamed.PicassoImageLoader;
import unnamed.PrefsUtil;
import unnamed.TextHolder;
import unnamed.TimeFormatter;
import unnamed.UserMatchFragment;
import unnamed.UserNewsFragment;
import unnamed.UserPrefs;
import unnamed.UserTeamCommentFragment;
import unnamed.UserTeamPicturesFragment;

public class UserTeamActivity extends BaseActivity implements View.OnClickListener {
    private UserNewsFragment newsFragment;//头条
    private UserMatchFragment scheduleFragment;//赛程
    private UserTeamPicturesFragment galleryFragment;//图集
    private UserTeamCommentFragment messageFragment;//留言板
    private HeaderViewPager headerViewPager;

    private View titleBar;
    private View backgroundView;

    private ImageView headImage;
    private LinearLayout infoLayout;
    private TextView nameText;
    private TextView excerptText;
    private TextView zanText;
    private TextView rankText;
    private ImageView downButton;

    private ImageView backButton;
    private ImageView shareButton;

    /**
     * 1 means team and every other value means player; it picks typeId for the info request and
     * voteType for the vote.
     */
    private int teamType = 0;
    /**
     * Id of the record to load and vote on, also used as the preference key for its last vote
     * time.
     */
    private String dataId = "";
    private String teamName = "";
    private String changyanSid = "";
    //本月排名,人气
    private TextView popularityText;
    private float density;
    private Random random;
    private int shareIndex;
    private int[] shareImageIds;
    private String[] shareTexts;
    private String shareTextChosen;
    private int shareImageChosen;
    private String shareUrl ;
    private String shareText;
    private String shareName;
    private String shareThumbnail;
    private int titleBarHeight;
    private Animation zanAnimation;

    private View loadingView;

    /**
     * Order must match TabPagerAdapter.titles, and index 0, the message board, is the first page
     * shown. The adapter may replace entries with fragment instances restored by the fragment
     * manager.
     */
    public List<BaseFragment2> fragments;

    ComtitionViewPager viewPager;
    PagerSlidingTabStrip tabStrip;


    /**
     * The four fragments are built with the activity, before initView runs. If the fragment manager
     * restores earlier instances, the adapter puts those into the fragments list instead.
     */
    public UserTeamActivity() {
        newsFragment = UserNewsFragment.newInstance();
        scheduleFragment = UserMatchFragment.newInstance();
        galleryFragment = UserTeamPicturesFragment.newInstance();
        messageFragment = UserTeamCommentFragment.newInstance();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_userteam;
    }

    @Override
    public void initView() {

        density = getResources().getDisplayMetrics().density;
        // 120 dp converted to pixels and rounded to the nearest one: at density 2.0 this gives
        // 240.5, which becomes 240.
        titleBarHeight = (int) (density * 120 + 0.5);
        downButton = (ImageView) findViewById(R.id.img_down);
        loadingView = findViewById(R.id.first_loading_content);
        excerptText = (TextView) findViewById(R.id.content_1);
        nameText = (TextView) findViewById(R.id.txt_name);
        headImage = (ImageView) findViewById(R.id.img_head);
        zanText = (TextView) findViewById(R.id.txt_zan);
        infoLayout = (LinearLayout) findViewById(R.id.llyt_info);
        rankText = (TextView) findViewById(R.id.txt_rank);
        // 返回
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // 分享
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        // 人气
        popularityText = (TextView) findViewById(R.id.txt_popularity);

        // 添加page
        fragments = new ArrayList<BaseFragment2>();
        // Added in the same order as the tab titles so that page i, its title and fragments.get(i)
        // agree.
        fragments.add(messageFragment);
        fragments.add(newsFragment);
        fragments.add(scheduleFragment);
        fragments.add(galleryFragment);

        headerViewPager = (HeaderViewPager) findViewById(R.id.scrollableLayout);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ComtitionViewPager) findViewById(R.id.viewPager);

        titleBar = findViewById(R.id.titleBar);
        backgroundView = titleBar.findViewById(R.id.bg);
        // The title bar background starts fully transparent; the scroll listener set in
        // showTeamInfo fades it in.
        backgroundView.setAlpha(0f);

    }


    @Override
    public void initData() {

        teamType = getIntent().getIntExtra("type", 0);
        dataId = getIntent().getStringExtra("dataId");
        // A missing extra becomes "" so dataId always holds a string for the request parameters
        // and the preference key.
        if (null == dataId) {
            dataId = "";
        }

        // The header info stays hidden and both buttons stay disabled until the info request
        // answers, so neither a vote nor the detail screen can start without data.
        infoLayout.setVisibility(View.INVISIBLE);
        zanText.setEnabled(false);
        downButton.setEnabled(false);
        RequestApi api = new RequestApi(2, "https://apissl.sports.example/client/");
        Map<String,Object> params= new HashMap<String,Object>();
        params.put("dataId",dataId==null?"":dataId);
        // Type 1 asks for a team; every other value, including the default 0, asks for a player.
        if(1==teamType){
            params.put("typeId","team");
        }else{
            params.put("typeId","player");
        }

        try {
            // The endpoint is looked up by reflection on RequestInterface; if no method of that
            // name exists, getMethod throws, the stack trace is printed and no request is sent.
            api.request(this, "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getTeamPlayerInfo", Map.class),
                  new RequestApi.RequestCallback(){
                      @Override
                      public void onSuccess(Object resultBean) {
                          // The buttons are enabled even when the result is null; only a non-null
                          // bean fills the header and builds the tabs.
                          infoLayout.setVisibility(View.VISIBLE);
                          loadingView.setVisibility(View.GONE);
                          zanText.setEnabled(true);
                          downButton.setEnabled(true);
                          if(null!=resultBean){
                              TeamPlayerinfoBean teamPlayerinfoBean = (TeamPlayerinfoBean) resultBean;
                              showTeamInfo(teamPlayerinfoBean);
                          }
                      }

                      @Override
                      public void onFailure(String errMsg, int errCode) {
                          // Failure and error both hide the loading view but keep the header
                          // hidden and both buttons disabled.
                          loadingView.setVisibility(View.GONE);
                          infoLayout.setVisibility(View.INVISIBLE);
                          zanText.setEnabled(false);
                          downButton.setEnabled(false);
                      }

                      @Override
                      public void onError() {
                          loadingView.setVisibility(View.GONE);
                          infoLayout.setVisibility(View.INVISIBLE);
                          zanText.setEnabled(false);
                          downButton.setEnabled(false);
                      }
                  }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    private void showTeamInfo(final TeamPlayerinfoBean teamPlayerinfoBean) {
        if(null!=teamPlayerinfoBean){
            // Kept for getTeamName and getChangyanSid, which return "" until this point.
            teamName = teamPlayerinfoBean.getSname();
            changyanSid = teamPlayerinfoBean.getChangyanSid();
            headerViewPager.setVisibility(View.VISIBLE);

            viewPager.setNestedpParent(headerViewPager);
            // The adapter is attached only here, so the tabs and their fragments appear only after
            // a successful info request.
            viewPager.setAdapter(new TabPagerAdapter(this.getSupportFragmentManager()));
            tabStrip.setViewPager(viewPager);
            // HeaderViewPager has to know which page's scroll view to follow. It starts with page
            // 0 and is switched on every page change below.
            headerViewPager.setCurrentScrollableContainer(fragments.get(0));
            viewPager.addOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    headerViewPager.setCurrentScrollableContainer(fragments.get(i));
                }
            });
            headerViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                @Override
                public void onScroll(int currentY, int maxY) {
                    // Fades the title bar background with scroll progress: currentY 60 of maxY 120
                    // gives alpha 0.5, and it is fully opaque once currentY reaches maxY.
                    backgroundView.setAlpha(1f*currentY/maxY);
                }
            });
            viewPager.setCurrentItem(0);
            shareUrl = teamPlayerinfoBean.getShareUrl();
            // These share fields are filled here and read later by showShareDialog.
            shareText = "快来给"+ teamPlayerinfoBean.getSname()+"打榜，人气第一差你一票啦";
            shareName = teamPlayerinfoBean.getSname();
            shareThumbnail = teamPlayerinfoBean.getThumbnail();

            PicassoImageLoader.loadSimple(headImage, teamPlayerinfoBean.getThumbnail(), 0, 0);
            nameText.setText(teamPlayerinfoBean.getSname()==null?"":teamPlayerinfoBean.getSname());
            StringBuilder sb = new StringBuilder();
            // A rank line appears only when there is a ranking, and popularity is appended only
            // after a ranking. For example, ranking "5" with goods "120" gives 本月排名第5名，人气120.
            if(!TextUtils.isEmpty(teamPlayerinfoBean.getRanking())){
               sb.append("本月排名第"+teamPlayerinfoBean.getRanking()+"名");
                if(!TextUtils.isEmpty(teamPlayerinfoBean.getGoods())){
                    sb.append("，人气"+teamPlayerinfoBean.getGoods());
                }
            }
            rankText.setText(sb.toString()==null?"":sb.toString());
            excerptText.setText(teamPlayerinfoBean.getExcerpt()==null?"":teamPlayerinfoBean.getExcerpt());

            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转到二级界面
                    Intent intent = new Intent(UserTeamActivity.this, UserTeamDescActivity.class);
                    intent.putExtra("type", teamType);
                    intent.putExtra("dataId", dataId);
                    intent.putExtra("userteambean", teamPlayerinfoBean);
                    startActivity(intent);
                    // Pairs with the anim_top_out played by UserTeamDescActivity.finish, so the
                    // detail screen slides in and out the same way.
                    overridePendingTransition(R.anim.anim_top_in, 0);
                }
            });

            // Reads the last vote time for this dataId, or 0 when none is stored.
            // TimeFormatter.isNotToday then decides whether the button opens for voting or shows
            // the voted state.
            Long beforeTime = (Long) PrefsUtil.getValue(this, dataId, Long.valueOf(0L));
            boolean isNotToday = TimeFormatter.isNotToday(beforeTime);
            if(isNotToday){
                zanText.setText("打榜");
                zanText.setTextColor(getResources().getColor(R.color.white_ffffff));
                zanText.setBackgroundResource(R.drawable.white_trans_shape);
                zanText.setClickable(true);
                zanText.setEnabled(true);
            }else{
                zanText.setText("已打榜");
                zanText.setTextColor(getResources().getColor(R.color.yellow_FFE265));
                zanText.setBackgroundResource(R.drawable.yellow_trans_shape);
                zanText.setClickable(false);
                zanText.setEnabled(false);
            }

            /**
             * 点赞-本月排名,人气
             * 有动画
             */
            zanText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Voting requires a login. Without one the login screen opens and no time is
                    // saved.
                    boolean loggedIn = UserPrefs.isLoggedIn(UserTeamActivity.this);
                    if (loggedIn) {
                        // 保存点赞时间
                        PrefsUtil.putValue(UserTeamActivity.this, dataId, Long.valueOf(System.currentTimeMillis()));
                        zanText.setText("已打榜");
                        zanText.setTextColor(getResources().getColor(R.color.yellow_FFE265));
                        zanText.setBackgroundResource(R.drawable.yellow_trans_shape);

                        // Builds the rank text shown after the animation, with popularity raised
                        // by 3: goods "120" gives 人气123, and empty goods gives 人气3.
                        final StringBuilder sb = new StringBuilder();
                        if(!TextUtils.isEmpty(teamPlayerinfoBean.getRanking())){
                            sb.append("本月排名第"+teamPlayerinfoBean.getRanking()+"名");
                        }
                        if(!TextUtils.isEmpty(teamPlayerinfoBean.getGoods())){
                            int popularityInt = Integer.parseInt(teamPlayerinfoBean.getGoods());
                            sb.append("，人气"+(popularityInt+3));
                        }else {
                            sb.append("，人气3");
                        }
                        // 点赞动画
                        zanAnimation = AnimationUtils.loadAnimation(UserTeamActivity.this, R.anim.anim_userteam_zan);
                        popularityText.startAnimation(zanAnimation);
                        // popularityText is visible only while the animation runs. At the end it
                        // is hidden again and rankText takes the new text.
                        zanAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                popularityText.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                popularityText.setVisibility(View.GONE);
                                rankText.setText(sb.toString()==null?"":sb.toString());
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // The button stays disabled for this screen unless the vote does not get through.
                        // Reopening reads the saved time, which keeps it disabled for the rest of the day.
                        zanText.setClickable(false);
                        zanText.setEnabled(false);
                        TextHolder textHolder = new TextHolder(dataId);
                        // Posts a TextHolder carrying the voted dataId to any EventBus subscriber
                        // of that type.
                        EventBus.getDefault().post(textHolder);
                        //投票
                        requestZanVote();
                    } else {
                        // 跳转登入
                        LoginNavigator.startLoginActivity(UserTeamActivity.this);
                    }
                }
            });
        }
    }

    // 投票接口
    private void requestZanVote() {

        // The vote body carries the stored user id and token along with the record id and type.
        // Type 1 votes for a team and anything else votes for a player.
        RequestApi api = new RequestApi(2, "https://apissl.sports.example/client/");
        RequestZanBean requestZanBean = new RequestZanBean();
        RequestZanBean.ZanBean zanBean = new RequestZanBean.ZanBean();
        zanBean.setUid(UserPrefs.getUserId(this));
        zanBean.setToken(UserPrefs.getUserToken(this));
        zanBean.setVoteId(dataId==null?"":dataId);
        if(1==teamType){
            zanBean.setVoteType("team");
        }else{
            zanBean.setVoteType("player");
        }
        requestZanBean.setData(zanBean);

        try {
            api.request(this, "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("zanVote", RequestZanBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object resultBean) {
                            // No UI change is made on success, because the button already shows
                            // the voted state.
                            if(null!=resultBean){
                                ZanVoteBean zanVoteBean = (ZanVoteBean) resultBean;
                            }
                        }

                        @Override
                        public void onFailure(String errMsg, int errCode) {
                            // A refusal by the server (10001, e.g. 已经赞过了) keeps the voted state.
                            if (errCode != 10001) {
                                restoreZanButton();
                            }
                        }

                        @Override
                        public void onError() {
                            // An error always undoes the local vote.
                            restoreZanButton();
                        }
                    }, requestZanBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * Undoes the vote state shown before the request. It writes 0 as the last vote time, the same
     * value initData reads when nothing is stored, and re-enables the button in its unvoted look.
     */
    private void restoreZanButton() {
        PrefsUtil.putValue(this, dataId, Long.valueOf(0L));
        zanText.setText("打榜");
        zanText.setTextColor(getResources().getColor(R.color.white_ffffff));
        zanText.setBackgroundResource(R.drawable.white_trans_shape);
        zanText.setClickable(true);
        zanText.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity handles the click first. Then back closes the screen and share opens the
        // dialog.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back: {
                finish();
            }
            break;
            case R.id.share: {
                showShareDialog();
            }
            break;

            default:
                break;
        }
    }

    public int getTeamType() {
        return teamType;
    }

    /**
     * These getters never return null: a null or empty field becomes "".
     */
    public String getDataId() {
        return (!TextUtils.isEmpty(dataId)) ? dataId : "";
    }

    public String getTeamName() {
        return (!TextUtils.isEmpty(teamName)) ? teamName : "";
    }
    public String getChangyanSid() {
        return (!TextUtils.isEmpty(changyanSid)) ? changyanSid : "";
    }
    /**
     * 分享按钮
     */
    private void showShareDialog() {
        shareTexts = getResources().getStringArray(R.array.share);
        random = new Random();
        // nextInt(11) gives an index from 0 to 10, one per share image. The length check falls
        // back to index 0 when the string array has fewer entries than that.
        shareIndex = random.nextInt(11);
        shareImageIds = new int[]{R.drawable.share_one, R.drawable.share_two, R.drawable.share_three, R.drawable.share_four, R.drawable.share_five, R.drawable.share_six, R.drawable.share_seven, R.drawable.share_eight, R.drawable.share_nine, R.drawable.share_ten, R.drawable.share_eleven};
        if (shareTexts.length > shareIndex && shareImageIds.length > shareIndex) {
            shareTextChosen = shareTexts[shareIndex];
            shareImageChosen = shareImageIds[shareIndex];
        } else {
            shareTextChosen = shareTexts[0];
            shareImageChosen = shareImageIds[0];
        }
        TopShareDialog dialog = new TopShareDialog(this);
        // The dialog receives the name, text, url and thumbnail set by showTeamInfo.
        dialog.setData(shareName, shareText, shareUrl,shareThumbnail);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * There is one title per fragment, in list order. getPageTitle indexes this array
         * directly, so its length must match fragments.size().
         */
        public String[] titles = {"留言板","头条","赛程","图集"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, the fragment manager can hand back an existing fragment for this
            // position instead of calling getItem. The list then takes that instance so the scroll
            // tracking follows the fragment actually on screen, and the current page is registered
            // with HeaderViewPager right away.
            Object item = super.instantiateItem(container, position);
            if (item != fragments.get(position)) {
                fragments.set(position, (BaseFragment2) item);
                if (position == viewPager.getCurrentItem()) {
                    headerViewPager.setCurrentScrollableContainer(fragments.get(position));
                }
            }
            return item;
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


    }


}
