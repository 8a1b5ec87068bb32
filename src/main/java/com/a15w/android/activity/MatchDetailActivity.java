/*
 * Runs one match's detail screen: it loads the match named by the "gameId" intent extra and fills
 * in the team header, scores, a support bar, live, video and news lists and, when guesses exist, a
 * guess tab. UserApi.getMatchDetail is subscribed on the io scheduler and observed on the main
 * thread. There bindMatchDetail writes team ids, support counts, share data and the coin URL into
 * fields that later clicks read. The support choice is stored per game in PrefsUtil under the game
 * id and sent through supportTeam; the server's answer redraws the bar through showSupportSplit.
 * Guess option taps come back through bet, which opens the bet screen or the login screen.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.MatchDetailBean;
import com.a15w.android.bean.MatchSupportRes;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.CustomScrollView;
import com.a15w.android.widget.EditCommentView;
import com.a15w.android.widget.ListViewMost;
import com.a15w.android.widget.MatchDetailGuessLinearLayout;
import com.a15w.android.widget.TopShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageLoader;
import unnamed.MoneyFormatter;
import unnamed.DensityUtil;
import unnamed.PrefsUtil;
import unnamed.LoginNavigator;
import unnamed.UserPrefs;
import unnamed.DeviceUtils;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.MatchGuessAdapter;
import unnamed.LiveAdapter;
import unnamed.MatchNewsAdapter;
import unnamed.MatchVideoAdapter;
import unnamed.UserApi;

/**
 * Acts as its own click listener for every view wired in initView, and as the guess listener
 * handed to MatchGuessAdapter, so a tap on a guess option reaches bet here.
 */
public class MatchDetailActivity extends BaseActivity implements
                                                      MatchDetailGuessLinearLayout.OnMatchDetailGuessListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /*上半部分的固定布局start*/
    private ImageView backIcon;
    private TextView shareIcon;
    private View titleLayout;
    private ImageView teamALogo;
    private ImageView teamBLogo;
    private TextView teamAName;
    private TextView teamBName;
    private TextView teamAScore;
    private TextView teamBScore;
    private TextView matchTime;
    private ListViewMost liveList;
    private ListViewMost videoList;
    private ListViewMost newsList;
    private ListViewMost guessList;
    private View liveHeader;
    private View videoHeader;
    private View newsHeader;

    private ImageView supportTeamAButton;
    private ImageView supportTeamBButton;

    private TextView supportTeamAName;
    private TextView supportTeamBName;

    private LinearLayout supportTeamALayout;
    private LinearLayout supportTeamBLayout;
    private EditCommentView commentView;
    /*上半部分的固定布局 end*/

    private RelativeLayout supportLayout;
    private LinearLayout noSupportLayout;

    private TextView leftSupportRate;
    private TextView rightSupportRate;

    private TextView leftChoose;
    private TextView rightChoose;

    private View leftSupportBar;
    private View rightSupportBar;

    private TextView leftTeamName;
    private TextView rightTeamName;

    private CustomScrollView scrollView;
    /**
     * Support counts arrive as numeric strings from the detail or the support answer;
     * showSupportSplit parses them and skips drawing while either one is empty.
     */
    private String teamASupportCount;
    private String teamBSupportCount;
    /**
     * Team ids are filled only by bindMatchDetail, so they stay null until a detail load has
     * succeeded; the support clicks pass them to supportTeam as they are.
     */
    private String teamAId;
    private String teamBId;

    /**
     * These two params objects are reused on every redraw of the support bar. Their width is 0, so
     * the weight alone sets each bar's share of the row.
     */
    private LinearLayout.LayoutParams leftBarParams;
    private LinearLayout.LayoutParams rightBarParams;

    private MatchDetailBean.ShareBean shareInfo;//分享数据
    private String changyanTopicId;

    private String gameId;
    /**
     * Read from the "tab_guess" extra and used only once guesses exist, to decide which tab
     * bindMatchDetail opens first.
     */
    private boolean openGuessTab;//是否直接打开竞猜view

    private RelativeLayout errorLayout;
    private TextView errorMessage;

    private LinearLayout matchLayout;
    private LinearLayout guessLayout;

    private LinearLayout tabLayout;
    private TextView matchTab;
    private TextView guessTab;
    private View matchTabLine;
    private View guessTabLine;
    private TextView myGuessButton;
    private TextView guessRuleButton;
    private int selectedTab;
    private View rootView;

    /**
     * Built only when the detail has at least one guess, so it is null whenever the guess tab is
     * hidden.
     */
    private MatchGuessAdapter guessAdapter;//竞猜的adapter
    /**
     * Taken from the detail and passed on to the bet screen in bet.
     */
    private String coinUrl;

    private boolean autoLoad = true;

    /**
     * Looks up every view once and wires the clicks that onClick dispatches on. It must run before
     * any detail load, because bindMatchDetail and showSupportSplit write into these fields.
     */
    @Override
    public void initView() {
        rootView = findViewById(R.id.activity_match_detail);

        backIcon = (ImageView) findViewById(R.id.left_icon);
        backIcon.setOnClickListener(this);

        shareIcon = (TextView) findViewById(R.id.right_icon);
        shareIcon.setOnClickListener(this);

        titleLayout = findViewById(R.id.layout_title);
        commentView = (EditCommentView) findViewById(R.id.et_comment);

        teamALogo = (ImageView) findViewById(R.id.iv_teamA);
        teamBLogo = (ImageView) findViewById(R.id.iv_teamB);

        teamAName = (TextView) findViewById(R.id.tv_teamA);
        teamBName = (TextView) findViewById(R.id.tv_teamB);

        teamAScore = (TextView) findViewById(R.id.tv_score_teamA);
        teamBScore = (TextView) findViewById(R.id.tv_score_teamB);
        matchTime = (TextView) findViewById(R.id.tv_time);

        supportTeamAButton = (ImageView) findViewById(R.id.iv_support_teamA);
        supportTeamAButton.setOnClickListener(this);
        supportTeamBButton = (ImageView) findViewById(R.id.iv_support_teamB);
        supportTeamBButton.setOnClickListener(this);

        supportTeamAName = (TextView) findViewById(R.id.tv_support_teamA);
        supportTeamBName = (TextView) findViewById(R.id.tv_support_teamB);

        supportTeamALayout = (LinearLayout) findViewById(R.id.llayout_supportA);
        supportTeamALayout.setOnClickListener(this);
        supportTeamBLayout = (LinearLayout) findViewById(R.id.llayout_supportB);
        supportTeamBLayout.setOnClickListener(this);

        liveList = (ListViewMost) findViewById(R.id.lv_match_live);
        videoList = (ListViewMost) findViewById(R.id.lv_match_video);
        newsList = (ListViewMost) findViewById(R.id.lv_match_news);
        guessList = (ListViewMost) findViewById(R.id.lv_match_guess);

        liveList.setFocusable(false);
        videoList.setFocusable(false);
        newsList.setFocusable(false);
        guessList.setFocusable(false);

        // The three section headers are inflated from the same layout, each as its own instance.
        // Each one gets its title text set only when its list has data.
        liveHeader = getLayoutInflater().inflate(R.layout.header_match_detail, null);
        videoHeader = getLayoutInflater().inflate(R.layout.header_match_detail, null);
        newsHeader = getLayoutInflater().inflate(R.layout.header_match_detail, null);

        noSupportLayout = (LinearLayout) findViewById(R.id.rlayout_no_support);
        supportLayout = (RelativeLayout) findViewById(R.id.rlayout_support);

        leftSupportRate = (TextView) findViewById(R.id.tv_left_support_rate);
        rightSupportRate = (TextView) findViewById(R.id.tv_right_support_rate);

        leftChoose = (TextView) findViewById(R.id.tv_left_choose);
        rightChoose = (TextView) findViewById(R.id.tv_right_choose);

        leftSupportBar = findViewById(R.id.view_left);
        rightSupportBar = findViewById(R.id.view_right);

        leftTeamName = (TextView) findViewById(R.id.tv_team_left);
        rightTeamName = (TextView) findViewById(R.id.tv_team_right);

        // Both bars are 5dp high with a 1dp inner margin each, so a 2dp gap separates them. Their
        // widths come only from the weights set in showSupportSplit.
        leftBarParams = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(5));
        rightBarParams = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(5));
        leftBarParams.setMargins(0,0,DensityUtil.dpToPx(1),0);
        rightBarParams.setMargins(DensityUtil.dpToPx(1),0,0,0);

        scrollView = (CustomScrollView) findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(new CustomScrollView.OnScrollViewListener() {
            @Override
            public void onScroll(int scrollY) {
                // Once the content scrolls past 184dp, the back and share icons swap to the
                // scrolled drawables. Scrolling back above that point restores the white ones.
                if (scrollY > DensityUtil.dpToPx(184)) {
                    backIcon.setImageResource(R.drawable.selector_scroll_back);
                    shareIcon.setBackgroundResource(R.drawable.share_4x);
                } else {
                    backIcon.setImageResource(R.drawable.selector_back_bg_white);
                    shareIcon.setBackgroundResource(R.drawable.share_bg_white);
                }
            }
        });

        errorLayout = (RelativeLayout) findViewById(R.id.layout_error);
        errorMessage = (TextView) findViewById(R.id.tv_error_msg);
        errorMessage.setOnClickListener(this);

        matchLayout = (LinearLayout) findViewById(R.id.llayout_match);
        guessLayout = (LinearLayout) findViewById(R.id.llayout_match_guess);

        matchTabLine = findViewById(R.id.view_match_line);
        guessTabLine = findViewById(R.id.view_guess_line);
        tabLayout = (LinearLayout) findViewById(R.id.llayout_title);
        guessTab = (TextView) findViewById(R.id.tv_guess);
        guessTab.setOnClickListener(this);
        matchTab = (TextView) findViewById(R.id.tv_match);
        matchTab.setOnClickListener(this);
        myGuessButton = (TextView) findViewById(R.id.tv_myguess);
        myGuessButton.setOnClickListener(this);

        guessRuleButton = (TextView) findViewById(R.id.tv_guess_rule);
        guessRuleButton.setOnClickListener(this);

    }

    /**
     * Starts the detail load only for a non-empty gameId. The support section is then set up
     * straight from the stored flag, without waiting for the network answer.
     */
    @Override
    public void initData() {
        if (getIntent() != null) {
            gameId = getIntent().getStringExtra("gameId");
            openGuessTab = getIntent().getBooleanExtra("tab_guess", false);
            if (!TextUtils.isEmpty(gameId)) {
                loadMatchDetail(gameId);
            }
        }

        /*支持队伍判断*/
        String supportTeamFlag = (String) PrefsUtil.getValue(this,gameId,"");
        // The stored flag is "support_teamA" or "support_teamB". An empty flag, or any other
        // value, shows the not-yet-supported layout. For example, a game already supported for
        // team B opens with the split bar shown and only the right-hand choose mark visible.
        if (!TextUtils.isEmpty(supportTeamFlag)) {
            if (supportTeamFlag.equals("support_teamA")) {
                noSupportLayout.setVisibility(View.GONE);
                supportLayout.setVisibility(View.VISIBLE);
                leftChoose.setVisibility(View.VISIBLE);
                rightChoose.setVisibility(View.GONE);
            } else if (supportTeamFlag.equals("support_teamB")) {
                noSupportLayout.setVisibility(View.GONE);
                supportLayout.setVisibility(View.VISIBLE);
                leftChoose.setVisibility(View.GONE);
                rightChoose.setVisibility(View.VISIBLE);
            } else {
                noSupportLayout.setVisibility(View.VISIBLE);
                supportLayout.setVisibility(View.GONE);
            }
        } else {
            noSupportLayout.setVisibility(View.VISIBLE);
            supportLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids with no case, such as the two support layouts
        // that initView also wires, fall through to default and do nothing.
        switch (v.getId()) {
        case R.id.left_icon:
            finish();
            break;
        case R.id.tv_match:
            this.switchTab(1);
            break;
        case R.id.tv_guess:
            this.switchTab(2);
            break;
        case R.id.tv_myguess:
            // "My guesses" needs a logged-in user. Otherwise the login screen opens instead, and
            // nothing here resumes the request after login.
            if (UserPrefs.isLoggedIn(this)) {
                Intent intent = new Intent(MatchDetailActivity.this, MyGuessActivity.class);
                MatchDetailActivity.this.startActivity(intent);
            } else {
                Intent intent = new Intent(MatchDetailActivity.this, LoginInActivity.class);
                MatchDetailActivity.this.startActivity(intent);
            }
            break;
        case R.id.tv_guess_rule:
            Intent intentop = new Intent(MatchDetailActivity.this, H5RuleActivity.class);
            intentop.putExtra("title", "竞猜规则");
            intentop.putExtra("url", "https://api.sportsapp.example/client/app/jn/static/html/betrule.html");
            startActivity(intentop);
            break;
        // The flag is written and the layouts switch before the server answers. The bar itself is
        // redrawn only when supportTeam's request succeeds.
        case R.id.iv_support_teamA:
            PrefsUtil.putValue(this,gameId,"support_teamA");
            noSupportLayout.setVisibility(View.GONE);
            supportLayout.setVisibility(View.VISIBLE);
            leftChoose.setVisibility(View.VISIBLE);
            rightChoose.setVisibility(View.GONE);
            supportTeam(gameId,teamAId);
            break;
        case R.id.iv_support_teamB:
            PrefsUtil.putValue(this,gameId,"support_teamB");
            noSupportLayout.setVisibility(View.GONE);
            supportLayout.setVisibility(View.VISIBLE);
            leftChoose.setVisibility(View.GONE);
            rightChoose.setVisibility(View.VISIBLE);
            supportTeam(gameId,teamBId);
            break;

        case R.id.right_icon:
            // Share works only once a successful load has filled shareInfo. Before that, a tap
            // does nothing.
            if (shareInfo != null) {
                TopShareDialog dialog = new TopShareDialog(MatchDetailActivity.this);
                dialog.setData(shareInfo.getShareTitle(), shareInfo.getShareContent(),
                               shareInfo.getShareUrl(), shareInfo.getShareIcon());
                dialog.show();
            }
            break;
        // The error text doubles as a retry button that repeats the same load for the stored
        // gameId.
        case R.id.tv_error_msg:
            loadMatchDetail(gameId);
            break;
        default:
            break;
        }
    }

    /**
     * Fetches the detail off the main thread and delivers it on the main thread, where
     * bindMatchDetail fills the screen. A failure shows the error layout instead, and
     * DefaultSubscriber's own onError still runs afterwards.
     */
    private void loadMatchDetail(String gameId) {
        UserApi.getMatchDetail(gameId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new DefaultSubscriber<MatchDetailBean>(MatchDetailActivity.this) {
                    @Override
                    public void onSuccess(MatchDetailBean data) {
                        bindMatchDetail(data);
                    }

                    // Hides the error layout and resets the back icon before any null check, so
                    // even an answer without a game clears an earlier error state.
                    private void bindMatchDetail(MatchDetailBean data) {
                        errorLayout.setVisibility(View.GONE);
                        backIcon.setImageResource(R.drawable.selector_back_bg_white);
                        // Without a game object nothing below runs: no support bar, share data,
                        // coin URL or lists are set, and the inner null check on gameBean can
                        // never fail.
                        if (data == null || data.getGame() == null) return;
                        MatchDetailBean.GameBean gameBean = data.getGame();
                        if (gameBean != null) {
                            // Type and time are joined with no separator between them.
                            matchTime.setText(gameBean.getGameType() + gameBean.getGameTime());
                            changyanTopicId = gameBean.getChangyanSid();
                            commentView.setTopic(changyanTopicId, "title", "");
                        }
                        // Real scores are shown only when both teams have a non-empty score; if
                        // either is missing, both sides show the "_ _" placeholder.
                        if (gameBean.getTeamA() != null && gameBean.getTeamB() != null) {
                            if (!TextUtils.isEmpty(gameBean.getTeamA().getScore()) &&
                                !TextUtils.isEmpty(gameBean.getTeamB().getScore())) {
                                teamAScore.setText(gameBean.getTeamA().getScore());
                                teamBScore.setText(gameBean.getTeamB().getScore());
                            } else {
                                teamAScore.setText("_ _");
                                teamBScore.setText("_ _");
                            }
                        }
                        if (gameBean.getTeamA() != null) {
                            ImageLoader.loadImageCached(teamALogo,gameBean.getTeamA().getLogo(),R.drawable.squre_default,R.drawable.squre_default);
                            teamAName.setText(gameBean.getTeamA().getName());
                            supportTeamAName.setText(gameBean.getTeamA().getName());
                            leftTeamName.setText(gameBean.getTeamA().getName());
                            // Counts and ids are stored for showSupportSplit and for the support
                            // clicks; a missing team leaves its previous values in place.
                            teamASupportCount = gameBean.getTeamA().getSupport_numbber();
                            teamAId = gameBean.getTeamA().getTeamId();
                        }
                        if (gameBean.getTeamB() != null) {
                            ImageLoader.loadImageCached(teamBLogo,gameBean.getTeamB().getLogo(),R.drawable.squre_default,R.drawable.squre_default);
                            teamBName.setText(gameBean.getTeamB().getName());
                            supportTeamBName.setText(gameBean.getTeamB().getName());
                            rightTeamName.setText(gameBean.getTeamB().getName());
                            teamBSupportCount = gameBean.getTeamB().getSupport_numbber();
                            teamBId = gameBean.getTeamB().getTeamId();
                        }
                        // Draws the bar from the counts just stored. It draws nothing if either
                        // team or either count is missing.
                        showSupportSplit();
                        shareInfo = data.getShare();
                        coinUrl = data.getCoinUrl();

                        List<MatchDetailBean.LiveBean> liveList = data.getLive();
                        List<MatchDetailBean.LiveBean> lives = new ArrayList<>();
                        List<MatchDetailBean.VideoBean> videoList = data.getVideo();
                        List<MatchDetailBean.NewsBean> newsList = data.getNews();
                        List<MatchDetailBean.GuessBean> guessList = data.getGuess();

                        // Live entries with an empty platform name are dropped. The live section
                        // appears only if at least one named entry remains.
                        if (liveList != null) {
                            for (MatchDetailBean.LiveBean bean : liveList) {
                                if (!TextUtils.isEmpty(bean.getPlatName())) {
                                    lives.add(bean);
                                }
                            }
                        }

                        if ((lives != null) && (lives.size() > 0)) {
                            LiveAdapter liveAdapter = new LiveAdapter(MatchDetailActivity.this,
                                                                      lives);
                            ((TextView) liveHeader.findViewById(R.id.tv_header_title)).setText(
                                    "比赛直播");
                            // The header is added as a list header view. Each successful bind adds
                            // the same header again, and a retry goes through this same path.
                            MatchDetailActivity.this.liveList.addHeaderView(liveHeader);
                            MatchDetailActivity.this.liveList.setAdapter(liveAdapter);
                            liveAdapter.notifyDataSetChanged();
                        }

                        if (videoList != null && videoList.size() > 0) {
                            MatchVideoAdapter videoAdapter = new MatchVideoAdapter(
                                    MatchDetailActivity.this, videoList);
                            ((TextView) videoHeader.findViewById(R.id.tv_header_title)).setText(
                                    "比赛视频");
                            MatchDetailActivity.this.videoList.addHeaderView(videoHeader);
                            MatchDetailActivity.this.videoList.setAdapter(videoAdapter);
                            MatchDetailActivity.this.videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    // Positions include the header row. For that row the
                                    // ListView's wrapping adapter returns null as the item, so the
                                    // null check makes header taps do nothing.
                                    MatchDetailBean.VideoBean videoBean = (MatchDetailBean.VideoBean) parent.getAdapter().getItem(position);
                                    if (videoBean != null) {
                                        DeviceUtils.openArticle(MatchDetailActivity.this,videoBean.getArticleType(),videoBean.getExtra());
                                    }
                                }
                            });
                            videoAdapter.notifyDataSetChanged();
                        }

                        if (newsList != null && newsList.size() > 0) {
                            MatchNewsAdapter newsAdapter = new MatchNewsAdapter(
                                    MatchDetailActivity.this, newsList);
                            ((TextView) newsHeader.findViewById(R.id.tv_header_title)).setText(
                                    "比赛新闻");
                            MatchDetailActivity.this.newsList.addHeaderView(newsHeader);
                            MatchDetailActivity.this.newsList.setAdapter(newsAdapter);
                            MatchDetailActivity.this.newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    // Uses the same header-aware lookup as the video list: a null
                                    // item means the header row was tapped.
                                    MatchDetailBean.NewsBean newsBean = (MatchDetailBean.NewsBean) parent.getAdapter().getItem(position);
                                    if (newsBean != null) {
                                        DeviceUtils.openArticle(MatchDetailActivity.this,newsBean.getArticleType(),newsBean.getExtra());
                                    }
                                }
                            });
                            newsAdapter.notifyDataSetChanged();
                        }

                        //有竞猜tab的时候判断
                        if (guessList == null || guessList.size() == 0) {
                            // With no guesses, the tab bar is hidden and only the match content
                            // shows, so switchTab is never reached through a tab tap.
                            tabLayout.setVisibility(View.GONE);
                            matchLayout.setVisibility(View.VISIBLE);
                            guessLayout.setVisibility(View.GONE);
                        }

                        if (guessList != null && guessList.size() > 0) {
                            tabLayout.setVisibility(View.VISIBLE);
                            guessAdapter = new MatchGuessAdapter(
                                    MatchDetailActivity.this, guessList,gameBean);
                            guessAdapter.setListener(MatchDetailActivity.this);
                            MatchDetailActivity.this.guessList.setAdapter(guessAdapter);
                            guessAdapter.notifyDataSetChanged();
                            // Opens the tab the caller asked for through the "tab_guess" extra.
                            // switchTab(2) needs guessAdapter, which was set just above.
                            if (openGuessTab) {
                                switchTab(2);
                            } else {
                                switchTab(1);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error layout with its retry text and switches the back icon to
                        // the plain selector; bindMatchDetail switches it back on a later success.
                        errorLayout.setVisibility(View.VISIBLE);
                        backIcon.setImageResource(R.drawable.selector_back);
                        super.onError(e);
                    }
                });
    }

    /**
     * Draws the support bar and its two rates from teamASupportCount and teamBSupportCount, as the
     * detail and the answer to a support give them.
     */
    private void showSupportSplit() {
        // Both counts must be present. Double.parseDouble throws NumberFormatException for text
        // that is not a number, and this method does not catch it.
        if (!TextUtils.isEmpty(teamASupportCount) && !TextUtils.isEmpty(teamBSupportCount)) {
            double teamALeft = Double.parseDouble(teamASupportCount);
            double teamBRight = Double.parseDouble(teamBSupportCount);
            // The cases are checked one by one. For counts of zero or more, exactly one of them
            // matches: both zero gives an even 50% split, and one zero gives 0% to 100%.
            if (teamALeft == 0 && teamBRight == 0) {
                leftBarParams.weight = 1;
                rightBarParams.weight = 1;
                leftSupportRate.setText("50%");
                rightSupportRate.setText("50%");
            }
            if (teamALeft == 0 && teamBRight > 0) {
                leftBarParams.weight = 0;
                rightBarParams.weight = 1;
                leftSupportRate.setText("0%");
                rightSupportRate.setText("100%");
            }
            if (teamALeft > 0 && teamBRight == 0) {
                leftBarParams.weight = 1;
                rightBarParams.weight = 0;
                leftSupportRate.setText("100%");
                rightSupportRate.setText("0%");
            }
            if (teamALeft > 0 && teamBRight > 0) {
                // Both counts are positive here. The larger side gets a weight equal to the ratio
                // of the larger count to the smaller, from MoneyFormatter.divide with 2 as the
                // scale argument, and the smaller side gets weight 1. For counts 30 and 10, a
                // ratio of 3 gives the left bar 3 of 4 parts of the width.
                if (teamALeft > teamBRight) {
                    float leftParams = MoneyFormatter.divide(teamALeft,teamBRight,2);
                    leftBarParams.weight = leftParams;
                    rightBarParams.weight = 1;
                }
                if (teamALeft < teamBRight) {
                    float rightParams = MoneyFormatter.divide(teamBRight,teamALeft,2);
                    rightBarParams.weight = rightParams;
                    leftBarParams.weight = 1;
                }
                if (teamALeft == teamBRight) {
                    leftBarParams.weight = 1;
                    rightBarParams.weight = 1;
                }
                // The left rate is the left count times 100 over the total, passed through
                // MoneyFormatter.divide with scale 0 and cast to long. For counts 30 and 10 that
                // is 3000 over 40, which gives 75.
                double leftPercent = teamALeft * 100;
                double total = teamALeft + teamBRight;
                String leftPercentStr = String.valueOf((long)MoneyFormatter.divide(leftPercent,total,0));//保留0位小数
                leftSupportRate.setText(leftPercentStr + "%");
                // The right rate is 100 minus the left rate rather than its own division, so the
                // two shown rates always add up to 100, e.g. 75% and 25%.
                rightSupportRate.setText((100 - Long.parseLong(leftPercentStr)) + "%");
            }

            // The params are applied again after the weights change, so the bars relayout with the
            // new split.
            leftSupportBar.setLayoutParams(leftBarParams);
            rightSupportBar.setLayoutParams(rightBarParams);

        }
    }

    /**
     * Sends the game id, the chosen team id and this device's id to the support endpoint. The
     * answer carries both teams' updated counts.
     */
    private void supportTeam(String gameId,String teamId) {
        Map<String,String> params = new HashMap<>();
        params.put("gameId",gameId);
        params.put("teamId",teamId);
        params.put("deviceId",DeviceUtils.getDeviceId(this));
        UserApi.getMatchSupport(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber() {
            @Override
            public void onSuccess(Object data) {
                // The subscriber is raw, so the answer arrives as Object and is cast here. An
                // answer of another type would throw ClassCastException.
                onSupportSuccess((MatchSupportRes) data);
            }

            public void onSupportSuccess(MatchSupportRes data) {
                // The bar shows the split the server answers, with this support counted.
                teamASupportCount = data.getTeamA().getSupport_numbber();
                teamBSupportCount = data.getTeamB().getSupport_numbber();
                showSupportSplit();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushes the topic id to the comment view on every resume. Before the first load succeeds
        // the id is still null, and bindMatchDetail sets it again once the data arrives.
        commentView.setTopic(changyanTopicId, "title", "");
    }

    /**
     * Tab 1 shows the match content and tab 2 the guess list; any other index changes nothing. The
     * selected tab's label turns white with its underline shown, while the other turns gray.
     */
    private void switchTab(int index) {
        if (index == 1) {
            this.guessTab.setTextColor(getResources().getColor(R.color.gray_999999));
            this.matchTab.setTextColor(getResources().getColor(R.color.white_ffffff));
            this.guessTabLine.setVisibility(View.GONE);
            this.matchTabLine.setVisibility(View.VISIBLE);
            this.guessLayout.setVisibility(View.GONE);
            this.matchLayout.setVisibility(View.VISIBLE);
        }
        if (index == 2) {
            this.guessTab.setTextColor(getResources().getColor(R.color.white_ffffff));
            this.matchTab.setTextColor(getResources().getColor(R.color.gray_999999));
            this.guessTabLine.setVisibility(View.VISIBLE);
            this.matchTabLine.setVisibility(View.GONE);
            this.guessLayout.setVisibility(View.VISIBLE);
            this.matchLayout.setVisibility(View.GONE);
            // Refreshes the guess list each time its tab opens. guessAdapter must already exist,
            // which holds only when the detail had guesses.
            guessAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the guess adapter when an option is picked. Logged-in users go to the bet screen
     * with the guess and option data; everyone else is sent to the login screen.
     */
    @Override
    public void bet(MatchDetailBean.GuessBean guessBean,
                    MatchDetailBean.GuessBean.OptionsBean optionsBean) {

        if (UserPrefs.isLoggedIn(this)) {
            Intent intent = new Intent(MatchDetailActivity.this, GuessMoneyActivity.class);
            intent.putExtra("coinUrl",coinUrl);
            intent.putExtra("guessType",guessBean.getGuessType());
            // The "gameId" extra carries the guess's id, not the match's gameId field.
            intent.putExtra("gameId",guessBean.getGuessId());
            intent.putExtra("childId",optionsBean.getOptionId());
            intent.putExtra("teamName",optionsBean.getOptionName());
            // The odds string is parsed to a double here, so non-numeric odds throw
            // NumberFormatException before the bet screen opens.
            intent.putExtra("odds",Double.parseDouble(optionsBean.getOdds()));
            startActivity(intent);
        } else {
            LoginNavigator.startLoginActivity(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
