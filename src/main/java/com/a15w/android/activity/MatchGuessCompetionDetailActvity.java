/*
 * Shows one guess that the server returns for the "type" and "guessId" intent extras. The screen
 * has a header with the title, a countdown and the participant count, one row per option with its
 * odds and a bet button, and three tabs over record, bet and earning lists. The detail request is
 * sent from initData() and sent again when the error view is tapped. onDetailLoaded fills the
 * header and option rows, appends each list to its field, and forwards it to any tab fragment that
 * already exists; a tab fragment created later is seeded from the stored list in showTab.
 * Switching tabs hides every created fragment and adds or shows the chosen one in one transaction.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.SingleGuessDetailBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.ComtitionViewPager;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.GuessMatchPopWindow;
import com.a15w.android.widget.PagerSlidingTabStrip;
import com.lzy.widget.HeaderViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.BaseFragment2;
import unnamed.DensityUtil;
import unnamed.ImageLoader;
import unnamed.LatelyGuessFragment;
import unnamed.LatelyGuessFragment2;
import unnamed.LoginNavigator;
import unnamed.UserPrefs;
import unnamed.MoneyFormatter;
import unnamed.RichPeopleFragment;
import unnamed.TimeFormatter;
import unnamed.DeviceUtils;
import unnamed.AppApi;
import unnamed.CheckBean;
import com.orhanobut.logger.Logger;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

public class MatchGuessCompetionDetailActvity extends BaseActivity {

    private View rootLayout;

    /**
     * Stays null until something assigns it; the CheckBean handler and SoftKeyboardListener both
     * check for null before using it.
     */
    private GuessMatchPopWindow popWindow;

    /**
     * 第一次显示键盘？
     */
    private boolean firstLayout = true;
    /**
     * 软键盘高度
     */
    private int softKeyboardHeight = 0;

    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;

    /**
     * CompetitionPagerAdapter reads this list directly in getItem and getCount, so it must be set
     * before that adapter is used.
     */
    public List<BaseFragment2> fragments;

    private HeaderViewPager headerPager;
    private ComtitionViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private LinearLayout optionsContainer;

    private String title = "";
    private FrameLayout contentFrame;

    private View loadingView;

    private View errorView;

    private FragmentManager fragmentManager;
    /**
     * These three are recovered by tag in initView2 when the fragment manager still holds them,
     * and otherwise stay null until showTab first creates them. A non-null value also tells
     * onDetailLoaded to push new data straight into the fragment.
     */
    private LatelyGuessFragment latestFragment;
    private LatelyGuessFragment2 richPeopleFragment;
    private RichPeopleFragment luckyPeopleFragment;

    private TextView guessTitleText;

    private TextView residualTimeText;

    private TextView joinPersonNumText;

    private View topicLayout;

    private TextView descriptionText;

    private ImageView topicIcon;

    private TextView latestTab;
    private View latestLine;
    private TextView richPeopleTab;
    private View richManLine;
    private TextView luckyPeopleTab;
    private View luckyLine;

    /**
     * Holds the visible tab index, 0 to 2. showTab sets it, and the tab listeners use it to ignore
     * taps on the tab already shown.
     */
    private int currentTab;


    /**
     * Sent to the server as a string. With 0, the title comes from the intent and the topic block
     * is hidden. Any other value shows the topic block, and 1 also sets a fixed title.
     */
    private int type;
    private String guessId = "";
    /**
     * These lists keep every item received, so a tab fragment created after the response arrives
     * can still be seeded in showTab.
     */
    private List<SingleGuessDetailBean.RecordListBean> recordList;
    private List<SingleGuessDetailBean.BetListBean> betList;
    private List<SingleGuessDetailBean.EarningListBean> earningList;


    @Override
    protected int getLayoutId() {
        return R.layout.match_guess_competition_detail;
    }


    /**
     * With no intent, type stays 0 and guessId keeps its empty default. When the intent lacks the
     * extras, getIntExtra gives 0 and getStringExtra gives null, so guessId or title can become
     * null; initView2 replaces a null title with an empty string.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            guessId = getIntent().getStringExtra("guessId");
        }
        if (type == 0 && getIntent() != null) {
            title = getIntent().getStringExtra("title");
        } else if (type == 1) {
            title = "话题竞猜";
        }
        // Starting at 0 makes initView2 open the first tab. The lists are created here so the
        // response can always append to them.
        currentTab = 0;
        recordList = new ArrayList<>();
        betList = new ArrayList<>();
        earningList = new ArrayList<>();
    }


    /**
     * Concatenation turns the int type into the string the API takes; for example, 1 is sent as
     * "1".
     */
    @Override
    public void initData() {
        requestDetail("" + type, guessId);
    }

    /**
     * Fragments are looked up with the same tags that showTab adds them under. After the activity
     * is recreated, the existing fragments are reused instead of being added a second time under
     * R.id.content.
     */
    @Override
    public void initView2() {
        fragmentManager = getSupportFragmentManager();
        latestFragment = (LatelyGuessFragment) fragmentManager.findFragmentByTag("tabFragment1");
        richPeopleFragment = (LatelyGuessFragment2) fragmentManager.findFragmentByTag("tabFragment2");
        luckyPeopleFragment = (RichPeopleFragment) fragmentManager.findFragmentByTag("tabFragment3");
        rootLayout = findViewById(R.id.layout_parent);
        View titleLayout = findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        backButton = (ImageView) findViewById(R.id.left_icon);
        backButton.setImageResource(R.drawable.selector_back_bg_white);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.center_icon);
        if (title == null) {
            title = "";
        }
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(R.color.white_ffffff));
        rightText = (TextView) findViewById(R.id.right_icon);
        rightText.setText("规则");
        rightText.setTextColor(getResources().getColor(R.color.gray_999999));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ruleIntent = new Intent(MatchGuessCompetionDetailActvity.this, H5RuleActivity.class);
                ruleIntent.putExtra("title", "竞猜规则");
                ruleIntent.putExtra("url", "https://apissl.matchapp.example/client/app/jn/static/html/betrule.html");
                startActivity(ruleIntent);
            }
        });

        loadingView = findViewById(R.id.first_loading_content);

        errorView = findViewById(R.id.layout_error);
        // Tapping the error view repeats the same request; a successful response hides the error
        // view again in onDetailLoaded.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDetail("" + type, guessId);
            }
        });

        guessTitleText = (TextView) findViewById(R.id.tv_guess_detail_title);
        residualTimeText = (TextView) findViewById(R.id.tv_residual_time);
        latestLine = findViewById(R.id.lastest_line);
        joinPersonNumText = (TextView) findViewById(R.id.tv_join_person_num);


        topicLayout = findViewById(R.id.layout_topic_guess_detail);
        descriptionText = (TextView) findViewById(R.id.tv_topic_guess_detail_description);
        topicIcon = (ImageView) findViewById(R.id.iv_topic_guess_detail_icon);


        latestTab = (TextView) findViewById(R.id.tv_tab_latest_guess);
        latestLine = findViewById(R.id.lastest_line);

        richPeopleTab = (TextView) findViewById(R.id.tv_tab_rich_people_list);
        richManLine = findViewById(R.id.richman_line);

        luckyPeopleTab = (TextView) findViewById(R.id.tv_tab_lucky_people_list);
        luckyLine = findViewById(R.id.lucy_line);

        // The click listeners are attached here because the three tab views were only just found.
        bindTabClicks();

        optionsContainer = (LinearLayout) findViewById(R.id.ll);
        contentFrame = (FrameLayout) findViewById(R.id.content);

        // Any currentTab value outside 0 to 2 falls back to the first tab.
        switch (currentTab) {
            case 0:
                selectTab(0);
                break;
            case 1:
                selectTab(1);
                break;
            case 2:
                selectTab(2);
                break;
            default:
                selectTab(0);
                break;
        }
    }

    /**
     * An index outside 0 to 2 does nothing and leaves both the fragments and the tab colors
     * unchanged.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                showTab(0);
                updateTabColors(0);
                break;
            case 1:
                showTab(1);
                updateTabColors(1);
                break;
            case 2:
                showTab(2);
                updateTabColors(2);
                break;
        }
    }

    /**
     * Every created fragment is hidden first, so exactly one is visible after the commit. A
     * fragment is created only on its first selection, and it is seeded from the stored list if
     * the response has already arrived; after that it is only shown, and later data reaches it
     * through onDetailLoaded. Example: the data arrives while tab 0 is open, then the user taps
     * tab 1, so richPeopleFragment is null and is created and filled from betList.
     * commitAllowingStateLoss lets the switch run even after state has been saved, and the change
     * can then be lost on restore.
     */
    private void showTab(int index) {
        currentTab = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (index) {
            case 0:
                if (latestFragment == null) {
                    latestFragment = new LatelyGuessFragment();
                    transaction.add(R.id.content, latestFragment, "tabFragment1");
                    if (recordList != null && recordList.size() != 0) {
                        latestFragment.addRecords(recordList);
                    }
                } else {
                    transaction.show(latestFragment);
                }
                break;
            case 1:
                if (richPeopleFragment == null) {
                    richPeopleFragment = new LatelyGuessFragment2();
                    transaction.add(R.id.content, richPeopleFragment, "tabFragment2");
                    if (betList != null && betList.size() != 0) {
                        richPeopleFragment.addBets(betList);
                    }
                } else {
                    transaction.show(richPeopleFragment);
                }
                break;
            case 2:
                if (luckyPeopleFragment == null) {
                    luckyPeopleFragment = new RichPeopleFragment();
                    transaction.add(R.id.content, luckyPeopleFragment, "tabFragment3");
                    if (earningList != null && earningList.size() != 0) {
                        luckyPeopleFragment.addEarnings(earningList);
                    }
                } else {
                    transaction.show(luckyPeopleFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }


    /**
     * Null fragments are skipped because they have never been added to the manager.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (latestFragment != null) {
            transaction.hide(latestFragment);
        }
        if (richPeopleFragment != null) {
            transaction.hide(richPeopleFragment);
        }
        if (luckyPeopleFragment != null) {
            transaction.hide(luckyPeopleFragment);
        }
    }


    /**
     * Each listener ignores a tap on the tab that is already current, so no transaction runs for
     * it.
     */
    private void bindTabClicks() {
        latestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 0) {
                    selectTab(0);
                }
            }
        });
        richPeopleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 1) {
                    selectTab(1);
                }
            }
        });
        luckyPeopleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 2) {
                    selectTab(2);
                }
            }
        });
    }

    /**
     * The selected tab gets the darker text color and a visible underline. The other tabs get the
     * lighter color, and their underlines are INVISIBLE rather than GONE, so the layout keeps its
     * space. The parameter hides the field of the same name.
     */
    private void updateTabColors(int currentTab) {
        switch (currentTab) {
            case 0:
                latestTab.setTextColor(getResources().getColor(R.color.gray_333333));
                richPeopleTab.setTextColor(getResources().getColor(R.color.gray_999999));
                luckyPeopleTab.setTextColor(getResources().getColor(R.color.gray_999999));
                latestLine.setVisibility(View.VISIBLE);
                richManLine.setVisibility(View.INVISIBLE);
                luckyLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                latestTab.setTextColor(getResources().getColor(R.color.gray_999999));
                richPeopleTab.setTextColor(getResources().getColor(R.color.gray_333333));
                luckyPeopleTab.setTextColor(getResources().getColor(R.color.gray_999999));
                latestLine.setVisibility(View.INVISIBLE);
                richManLine.setVisibility(View.VISIBLE);
                luckyLine.setVisibility(View.INVISIBLE);
                break;
            case 2:
                latestTab.setTextColor(getResources().getColor(R.color.gray_999999));
                richPeopleTab.setTextColor(getResources().getColor(R.color.gray_999999));
                luckyPeopleTab.setTextColor(getResources().getColor(R.color.gray_333333));
                latestLine.setVisibility(View.INVISIBLE);
                richManLine.setVisibility(View.INVISIBLE);
                luckyLine.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * The request runs on the io scheduler and its results arrive on the main thread, so the
     * callbacks can touch views. An API error only hides the loading view. Any other error also
     * shows the error view, whose tap retries the request.
     */
    private void requestDetail(String type, String guessId) {
        AppApi.getSingleGuessDetail(type, guessId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<SingleGuessDetailBean>(MatchGuessCompetionDetailActvity.this, true, "requestSingleGuessDetail") {
            @Override
            public void onSuccess(SingleGuessDetailBean bean) {
                onDetailLoaded(bean);
            }

            @Override
            public void onApiError(int code, String message, Object data) {
                super.onApiError(code, message, data);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A null bean only clears the loading and error views. Lists are appended rather than
     * replaced, so a second successful response adds its items after the earlier ones, both in the
     * stored lists and in any created fragment.
     */
    private void onDetailLoaded(SingleGuessDetailBean bean) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (bean != null) {
            bindDetail(bean);
            // Data is forwarded only to fragments that exist; a missing fragment is seeded from
            // the stored list when showTab first creates it.
            if (bean.getRecordList() != null) {
                recordList.addAll(bean.getRecordList());
                if (latestFragment != null) {
                    latestFragment.addRecords(bean.getRecordList());
                }
            }
            if (bean.getBetList() != null) {
                betList.addAll(bean.getBetList());
                if (richPeopleFragment != null) {
                    richPeopleFragment.addBets(bean.getBetList());
                }
            }
            if (bean.getEarningList() != null) {
                earningList.addAll(bean.getEarningList());
                if (luckyPeopleFragment != null) {
                    luckyPeopleFragment.addEarnings(bean.getEarningList());
                }
            }
        }
    }

    /**
     * Nothing in the header or option rows is set when content is null. When content is present,
     * its status must not be null, because the status type and message are read without a check.
     */
    private void bindDetail(final SingleGuessDetailBean detail) {
        if (detail.getContent() != null) {
            guessTitleText.setText(detail.getContent().getTitle());
            // An empty end time shows blank text. Any other value must be a decimal number,
            // because Long.parseLong throws otherwise.
            if (TextUtils.isEmpty(detail.getContent().getEndTime())) {
                residualTimeText.setText("");
            } else {
                residualTimeText.setText(TimeFormatter.formatCountdown(Long.parseLong(detail.getContent().getEndTime())));
            }
            joinPersonNumText.setText(detail.getContent().getJoinNum() + "人参与");
            if (type == 0) {
                topicLayout.setVisibility(View.GONE);
            } else {
                topicLayout.setVisibility(View.VISIBLE);
                descriptionText.setText(detail.getContent().getDesc());
                ViewGroup.LayoutParams layoutParams = topicIcon.getLayoutParams();
                layoutParams.width = DensityUtil.screenWidth;
                // The icon fills the screen width and keeps a 750:400 ratio using integer math;
                // for example, a width of 1080 gives a height of 1080*400/750 = 576.
                layoutParams.height = DensityUtil.screenWidth * 400 / 750;
                topicIcon.setLayoutParams(layoutParams);
                ImageLoader.loadSimple(topicIcon, detail.getContent().getPic(), R.drawable.lunbo_default, R.drawable.lunbo_default);
                topicIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap does nothing when the content has no URL.
                        if (!TextUtils.isEmpty(detail.getContent().getUrl())) {
                            DeviceUtils.openPage(MatchGuessCompetionDetailActvity.this, 5, detail.getContent().getUrl());
                        }
                    }
                });
            }

            // The status type and message are read once and shared by every option row, so all the
            // buttons show the same label and style.
            final int s = detail.getContent().getStatus().getType();
            final String statusMessage = detail.getContent().getStatus().getMessage();
            final List<SingleGuessDetailBean.ContentBean.OptionsBean> options = detail.getContent().getOptions();

            if (detail.getContent().getOptions() != null && detail.getContent().getOptions().size() > 0) {
                for (int i = 0; i < detail.getContent().getOptions().size(); i++) {
                    final SingleGuessDetailBean.ContentBean.OptionsBean option = options.get(i);
                    View betItem = View.inflate(this, R.layout.guess_detail_bet_item, null);
                    ImageView betLogo = (ImageView) betItem.findViewById(R.id.iv_win_logo);
                    TextView betName = (TextView) betItem.findViewById(R.id.tv_guess_options_name);
                    TextView rateText = (TextView) betItem.findViewById(R.id.tv_rate);
                    TextView betClickButton = (TextView) betItem.findViewById(R.id.tv_bet_button);

                    // The win logo appears only when the status type is 2 and the option's win is
                    // 1; INVISIBLE keeps the rows aligned.
                    if (s == 2 && detail.getContent().getOptions().get(i).getWin() == 1) {
                        betLogo.setVisibility(View.VISIBLE);
                    } else {
                        betLogo.setVisibility(View.INVISIBLE);
                    }
                    betName.setText(detail.getContent().getOptions().get(i).getOptionName());
                    // A null odds value is shown as 0. Any other value must parse as a double, or
                    // Double.parseDouble throws.
                    rateText.setText(MoneyFormatter.format(Double.parseDouble(detail.getContent().getOptions().get(i).getOdds() == null ? "0" : detail.getContent().getOptions().get(i).getOdds())));
                    betClickButton.setText(statusMessage);
                    // 仅状态 0 时按钮可点击下注
                    switch (s) {
                        case 0:
                            betClickButton.setBackgroundResource(R.drawable.selector_bet_item);
                            betClickButton.setTextColor(getResources().getColorStateList(R.color.selector_guess_button_text_color));
                            betClickButton.setClickable(true);
                            // Each button gets its option index as its view id; the listener
                            // itself uses the captured option, not the id.
                            betClickButton.setId(i);


                            betClickButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The login state is checked at tap time. Logged-in users get
                                    // the bet screen with this option's id, name and odds, parsed
                                    // the same way as the displayed odds; anyone else is sent to
                                    // login.
                                    if (UserPrefs.isLoggedIn(MatchGuessCompetionDetailActvity.this)) {
                                        Intent intent = new Intent(MatchGuessCompetionDetailActvity.this, GuessMoneyActivity.class);
                                        intent.putExtra("coinUrl", detail.getCoinUrl());
                                        intent.putExtra("guessType", detail.getContent().getGuessType());
                                        intent.putExtra("gameId", detail.getContent().getGuessId());
                                        intent.putExtra("childId", option.getOptionId());
                                        intent.putExtra("teamName", option.getOptionName());
                                        intent.putExtra("odds", Double.parseDouble(option.getOdds() == null ? "0" : option.getOdds()));
                                        startActivity(intent);
                                    } else {
                                        LoginNavigator.startLoginActivity(MatchGuessCompetionDetailActvity.this);
                                    }

                                }
                            });
                            break;
                        // Status types 1, 2 and 3 all disable the button, and 2 and 3 share one
                        // style. Any other type leaves the button as inflated, with only its text
                        // set.
                        case 1:
                            betClickButton.setBackgroundResource(R.drawable.corner22_6d5e88);
                            betClickButton.setTextColor(getResources().getColor(R.color.white_ffffff));
                            betClickButton.setClickable(false);
                            break;
                        case 2:
                            betClickButton.setBackgroundResource(R.drawable.corner22_afafaf);
                            betClickButton.setTextColor(getResources().getColor(R.color.white_ffffff));
                            betClickButton.setClickable(false);
                            break;
                        case 3:
                            betClickButton.setBackgroundResource(R.drawable.corner22_afafaf);
                            betClickButton.setTextColor(getResources().getColor(R.color.white_ffffff));
                            betClickButton.setClickable(false);
                            break;
                    }
                    // Rows are appended to the container in the order of the options.
                    optionsContainer.addView(betItem);
                }
            }
        }
    }

    /**
     * moneyOdds goes into the message by string concatenation, so 1.85 prints as 1.85. The close
     * icon and the button both only dismiss the dialog.
     */
    private void showGuessSuccessDialog(String odds, final double moneyOdds) {
        CustomAlertDialog dialog = new CustomAlertDialog(this) {
            @Override
            public void initView(View view) {
                TextView container = (TextView) view.findViewById(R.id.going_guess_des);
                container.setText("已竞猜成功(动态赔率" + moneyOdds + "，以最终结算赔率为准)");
                ImageView imageView = (ImageView) view.findViewById(R.id.going_guess_clear);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                TextView button = (TextView) findViewById(R.id.going_guess_tv);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };
        dialog.setLayoutID(R.layout.dialog_going_guess);
        dialog.show();
    }

    /**
     * The handler is registered in initData(Bundle) and removed in onDestroy. While popWindow is
     * null, the event is ignored.
     */
    @Subscribe
    public void onEventMainThread(CheckBean event) {
        if (popWindow != null) {
            popWindow.refreshUserMoney();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in initData(Bundle), so the event bus stops
        // delivering to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * On each layout pass, the listener subtracts the visible frame height from the root view
     * height. The first positive result is stored as the keyboard height. Any later pass with
     * exactly that height sets the pop window's cursor status to false. Example: a root view 1920
     * high with a visible frame of 1200 gives 720.
     */
    class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private SoftKeyboardListener() {
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            rootLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootLayout.getRootView().getHeight();
            //r.bottom is the position above soft keypad or device button.
            //if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - (r.bottom - r.top);
            Logger.i("screenHeight==" + screenHeight, new Object[0]);
            Logger.i("Rect==" + (r.bottom - r.top), new Object[0]);
            Logger.i("status" + DensityUtil.init(MatchGuessCompetionDetailActvity.this), new Object[0]);

            // Taking the absolute value keeps the difference non-negative before it is compared.
            keypadHeight = Math.abs(keypadHeight);
            if (firstLayout) {
                if (keypadHeight > 0) {
                    softKeyboardHeight = keypadHeight;
                    Logger.i("softKeyHeiht==" + softKeyboardHeight, new Object[0]);
                    firstLayout = false;
                }
            }
            Logger.i("heightDifference==" + keypadHeight, new Object[0]);

            // Only an exact match with the stored height triggers the update, and only when
            // popWindow exists.
            if (keypadHeight == softKeyboardHeight && popWindow != null) {
                popWindow.setCursorStatus(false);
            }
        }
    }


    /**
     * The page count follows the fragments list, while titles covers only positions 0 to 3.
     */
    class CompetitionPagerAdapter extends FragmentPagerAdapter {

        public String[] titles = {"留言板", "头条", "赛程", "图集"};

        public CompetitionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
