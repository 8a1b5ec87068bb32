/*
 * Shows a competition screen: a list of live entries, with a header banner pager of matches and a
 * footer holding player and team ranking pagers. onCreateView inflates the layout once and caches
 * it, initViews wires the views and registers with EventBus, and loadCompetition fetches data into
 * shared lists. On success it calls setupBanner and bindRankings to fill the pagers. Tapping a
 * ranking entry opens a detail activity, and tapping vote sends a vote request. TextHolder events
 * raise the goods count in the shared ranking lists, and the EventBus registration made in
 * initViews is undone in onDestroy.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.a15w.android.R;
import com.a15w.android.activity.H5ContainerActivity;
import com.a15w.android.activity.H5RankingActivity;
import com.a15w.android.activity.UserTeamActivity;
import com.a15w.android.adapter.CompetitionPlayerPagerAdapter;
import com.a15w.android.adapter.CompetitionTeamPagerAdapter;
import com.a15w.android.bean.CompetitionBean;
import com.a15w.android.bean.RequestZanBean;
import com.a15w.android.bean.ZanVoteBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.ComtitionViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CompetitionFragment extends BaseFragment {
    /**
     * Cached across onCreateView calls, so the inflated layout and the data already loaded into it
     * survive when the fragment's view is requested again.
     */
    private View rootView;
    private View loadingView;
    private View errorView;

    private ListView listView;
    private View headerView, footerView;
    private ViewPager bannerPager;

    private View playerDivider;
    private LinearLayout playerLayout;
    private RelativeLayout morePlayerView;
    private ComtitionViewPager playerPager;

    private LinearLayout teamLayout;
    private RelativeLayout moreTeamView;
    private ComtitionViewPager teamPager;

    /**
     * Package-private adapters for the footer pagers; bindRankings feeds them the ranking lists
     * and onEventMainThread refreshes them.
     */
    CompetitionPlayerPagerAdapter playerAdapter;
    CompetitionTeamPagerAdapter teamAdapter;

    /**
     * Built over the onliveList instance itself, so that list must be changed in place (clear and
     * addAll), never reassigned.
     */
    private CompetitionAdapter listAdapter;
    private BannerPagerAdapter bannerAdapter;

    /**
     * Backs listAdapter; refilled by each successful load.
     */
    private List<CompetitionBean.OnliveEntity> onliveList = new ArrayList<>();
    /**
     * Backs the banner adapter that setupBanner creates.
     */
    private List<CompetitionBean.MatchlistEntity> matchList = new ArrayList<>();
    /**
     * Passed to playerAdapter and also edited by onEventMainThread, so both sides see the same
     * entries.
     */
    private List<CompetitionBean.PlayerRankingEntity> playerRankingList = new ArrayList<>();
    /**
     * Passed to teamAdapter and also edited by onEventMainThread, like the player list.
     */
    private List<CompetitionBean.TeamRankingEntity> teamRankingList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its previous parent
        if (rootView != null) {
            // A view can have only one parent, so the cached root is removed from its old
            // container before being returned.
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            // The cached path skips initViews and loadCompetition, so EventBus registration and
            // listener setup happen once per fragment instance.
            return rootView;
        }
        // Inflated without a parent; the returned root is attached by the fragment machinery.
        rootView = inflater.inflate(R.layout.frag_competition, null);
        initViews(rootView);
        // Must follow initViews, because loadCompetition touches errorView, listView and
        // loadingView.
        loadCompetition();
        return rootView;
    }

    private void initViews(View view) {
        // Paired with unregister in onDestroy; reached only on the first onCreateView, which keeps
        // registration to one per instance.
        EventBus.getDefault().register(this);

        loadingView = view.findViewById(R.id.first_loading_content);

        errorView = view.findViewById(R.id.layout_error);
        // Hidden until a request ends in onError; tapping it retries the whole load.
        errorView.setVisibility(View.GONE);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCompetition();
            }
        });

        listView = (ListView) view.findViewById(R.id.lv);
        headerView = View.inflate(getActivity(), R.layout.competition_head, null);
        footerView = View.inflate(getActivity(), R.layout.competition_foot, null);

        bannerPager = (ViewPager) headerView.findViewById(R.id.vp_banners);
        // Leaves a 30-pixel gap between banner pages.
        bannerPager.setPageMargin(30);

        playerDivider = footerView.findViewById(R.id.line1);
        playerLayout = (LinearLayout) footerView.findViewById(R.id.llyt_player);
        morePlayerView = (RelativeLayout) footerView.findViewById(R.id.more_player);
        playerPager = (ComtitionViewPager) footerView.findViewById(R.id.player_pager);
        // Both ranking pagers are given the list view that hosts them, since they sit inside its
        // footer.
        playerPager.setNestedpParent(listView);

        teamLayout = (LinearLayout) footerView.findViewById(R.id.llyt_marines);
        moreTeamView = (RelativeLayout) footerView.findViewById(R.id.more_marines);
        teamPager = (ComtitionViewPager) footerView.findViewById(R.id.marines_pager);
        teamPager.setNestedpParent(listView);

        listAdapter = new CompetitionAdapter(getActivity(),onliveList);

        // Header and footer are added before setAdapter; older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(listAdapter);

        playerAdapter = new CompetitionPlayerPagerAdapter(getActivity());
        playerPager.setAdapter(playerAdapter);

        teamAdapter = new CompetitionTeamPagerAdapter(getActivity());
        teamPager.setAdapter(teamAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again through show/hide, not only on first
        // creation.
        if (!hidden) {
            loadCompetition();
        }
    }

    private void loadCompetition() {
        // Resets to the list state first, so an earlier error screen disappears while the new
        // request runs.
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        RequestApi<RequestInterface> requestApi = new RequestApi<RequestInterface>(2, "https://api.example/client/");
        try {
            // The endpoint is found by reflection on RequestInterface by method name; a missing
            // method lands in the NoSuchMethodException handler, and the final null means no
            // request body.
            requestApi.request(getActivity(), "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getCompetition"),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            // Clears the loading overlay and any error state before the data is
                            // applied.
                            loadingView.setVisibility(View.GONE);
                            errorView.setVisibility(View.GONE);
                            if (obj != null) {
                                CompetitionBean bean=(CompetitionBean)obj;
                                if (bean!=null){
                                    // Cleared before refilling so repeated loads (retry,
                                    // onHiddenChanged) do not duplicate rows.
                                    onliveList.clear();
                                    matchList.clear();

                                    // The divider appears only when at least one live entry
                                    // exists; a null or empty onlive hides it and leaves the list
                                    // empty.
                                    if(bean.getOnlive()!=null&&bean.getOnlive().size()>0) {
                                        playerDivider.setVisibility(View.VISIBLE);
                                        onliveList.addAll(bean.getOnlive());
                                    }else {
                                        playerDivider.setVisibility(View.GONE);
                                    }
                                    // The banner is rebuilt only when a match list arrives; a null
                                    // one leaves matchList empty and setupBanner uncalled.
                                    if(bean.getMatchlist()!=null) {
                                        matchList.addAll(bean.getMatchlist());
                                        setupBanner();
                                    }

                                    listAdapter.notifyDataSetChanged();
                                    // Rankings are bound whatever the live list held, so the
                                    // footer sections update independently.
                                    bindRankings(bean);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error, int code) {
                            // Only the spinner is hidden here; the list stays visible with
                            // whatever data it held before.
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // Swaps the list for the error view, whose click listener from
                            // initViews starts loadCompetition again.
                            listView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // Ensures the spinner does not stay up when the reflective lookup fails.
            loadingView.setVisibility(View.GONE);
        }
    }

    // Fills the live list with two placeholder entries
    private void addSampleData() {
        CompetitionBean.OnliveEntity data1 = new CompetitionBean.OnliveEntity();
        // Start times are the current epoch milliseconds as a decimal string.
        data1.setStimes(System.currentTimeMillis()+"");
        data1.setName("aaa");
        CompetitionBean.OnliveEntity.StatusEntity status1 = new CompetitionBean.OnliveEntity.StatusEntity();
        status1.setType(4);
        status1.setMessage("中");
        data1.setStatus(status1);
        onliveList.add(data1);

        CompetitionBean.OnliveEntity data2 = new CompetitionBean.OnliveEntity();
        data2.setStimes(System.currentTimeMillis()+"");
        data2.setName("bbb");
        CompetitionBean.OnliveEntity.StatusEntity status2 = new CompetitionBean.OnliveEntity.StatusEntity();
        status2.setType(0);
        status2.setMessage("中");
        data2.setStatus(status2);
        onliveList.add(data2);
        // The adapter shares onliveList, so one notify shows both added rows.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Each section is shown only when its ranking list is non-null and non-empty, and hidden
     * otherwise; every call copies the data into the shared field lists, refreshes the adapter and
     * reattaches all listeners.
     */
    private void bindRankings(CompetitionBean bean) {
         if(bean!=null) {
             if(bean.getPlayerRanking()!=null&&bean.getPlayerRanking().size()>0) {
                 playerLayout.setVisibility(View.VISIBLE);
                 // Clearing and refilling keeps the same list instance that the adapter and
                 // onEventMainThread both use.
                 playerRankingList.clear();
                 playerRankingList.addAll(bean.getPlayerRanking());
                 playerAdapter.setPlayers(playerRankingList);
                 playerAdapter.notifyDataSetChanged();

                 playerAdapter.setItemClickListener(new CompetitionPlayerPagerAdapter.ItemClickListener() {
                     @Override
                     public void onItemClick(CompetitionBean.PlayerRankingEntity data) {
                         // Detail screen gets type 0 for a player and 1 for a team (see the team
                         // listener), with a null dataId sent as an empty string.
                         Intent intent = new Intent(getActivity(), UserTeamActivity.class);
                         intent.putExtra("type", 0);
                         intent.putExtra("dataId", data.getDataId()==null ? "" :data.getDataId());
                         startActivity(intent);
                     }
                 });

                 playerAdapter.setVoteListener(new CompetitionPlayerPagerAdapter.VoteListener() {
                     @Override
                     public void onVote(CompetitionBean.PlayerRankingEntity data) {
                         zanPlayer(data);
                     }
                 });

                 morePlayerView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         // The player "more" view opens the ranking page with type 10 and id
                         // "player"; the team one below uses 11 and "team".
                         Intent intent = new Intent(getActivity(), H5RankingActivity.class);
                         intent.putExtra("isShow", true);
                         intent.putExtra(H5ContainerActivity.EXTRA_TYPE, 10);
                         intent.putExtra(H5ContainerActivity.EXTRA_ID, "player");
                         startActivity(intent);
                     }
                 });
             }else {
                 playerLayout.setVisibility(View.GONE);
             }

             if(bean.getTeamRanking()!=null&&bean.getTeamRanking().size()>0) {
                 teamLayout.setVisibility(View.VISIBLE);
                 teamRankingList.clear();
                 teamRankingList.addAll(bean.getTeamRanking());
                 teamAdapter.setRankings(teamRankingList);
                 teamAdapter.notifyDataSetChanged();

                 teamAdapter.setItemClickListener(new CompetitionTeamPagerAdapter.ItemClickListener() {
                     @Override
                     public void onItemClick(CompetitionBean.TeamRankingEntity data) {
                         Intent intent = new Intent(getActivity(), UserTeamActivity.class);
                         intent.putExtra("type", 1);
                         intent.putExtra("dataId", data.getDataId()==null ? "" :data.getDataId());
                         startActivity(intent);
                     }
                 });

                 teamAdapter.setVoteListener(new CompetitionTeamPagerAdapter.VoteListener() {
                     @Override
                     public void onVote(CompetitionBean.TeamRankingEntity data) {
                        zanTeam(data);
                     }
                 });

                 moreTeamView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         Intent intent = new Intent(getActivity(), H5RankingActivity.class);
                         intent.putExtra("isShow", true);
                         intent.putExtra(H5ContainerActivity.EXTRA_TYPE, 11);
                         intent.putExtra(H5ContainerActivity.EXTRA_ID, "team");
                         startActivity(intent);
                     }
                 });
             }else  {
                 teamLayout.setVisibility(View.GONE);
             }
         }
    }

    /**
     * Builds a RequestZanBean whose data carries the stored user id and token, the entry's dataId
     * (null becomes empty) and vote type "team", then posts it through zanVote.
     */
    private void zanTeam(final CompetitionBean.TeamRankingEntity data) {
            RequestApi<RequestInterface> requestApi = new RequestApi<RequestInterface>(2, "https://api.example/client/");
            RequestZanBean request = new RequestZanBean();
            RequestZanBean.ZanBean zanBean=new RequestZanBean.ZanBean();
            zanBean.setUid(UserPrefs.getUserId(getActivity()));
            zanBean.setToken(UserPrefs.getUserToken(getActivity()));
            zanBean.setVoteId(data.getDataId()==null ? "" :data.getDataId());
            zanBean.setVoteType("team");
            request.setData(zanBean);
            try {
                // The request object is passed as the last argument here, unlike loadCompetition,
                // which passes null.
                requestApi.request(getActivity(), "", false, RequestInterface.class, RequestInterface.class.getMethod("zanVote",RequestZanBean.class), new RequestApi.RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null) {
                            ZanVoteBean bean=(ZanVoteBean)obj;
                        }
                    }

                    @Override
                    public void onFailure(String message, int errorCode) {

                    }

                    @Override
                    public void onError() {
                    }
                }, request);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
    }

    /**
     * Same request as zanTeam, but with vote type "player" for a player ranking entry.
     */
    private void zanPlayer(final CompetitionBean.PlayerRankingEntity data) {
        RequestApi<RequestInterface> requestApi = new RequestApi<RequestInterface>(2, "https://api.example/client/");
        RequestZanBean request = new RequestZanBean();
        RequestZanBean.ZanBean zanBean=new RequestZanBean.ZanBean();
        zanBean.setUid(UserPrefs.getUserId(getActivity()));
        zanBean.setToken(UserPrefs.getUserToken(getActivity()));
        zanBean.setVoteId(data.getDataId()==null ? "" :data.getDataId());
        zanBean.setVoteType("player");
        request.setData(zanBean);
        try {
            requestApi.request(getActivity(), "", false, RequestInterface.class, RequestInterface.class.getMethod("zanVote",RequestZanBean.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        ZanVoteBean bean=(ZanVoteBean)obj;
                    }
                }

                @Override
                public void onFailure(String message, int errorCode) {

                }

                @Override
                public void onError() {
                }
            }, request);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh adapter over matchList on every successful load that returns a match list.
     */
    private void setupBanner() {
        // Sets the banner to two sevenths of the screen height, multiplying before dividing; for a
        // 1920-pixel screen, 1920 * 2 / 7 = 548 after integer division.
        bannerPager.getLayoutParams().height = ScreenUtil.screenHeight * 2 / 7;
        bannerAdapter = new BannerPagerAdapter(getActivity(),matchList);
        bannerPager.setAdapter(bannerAdapter);

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    // Adds 3 to the likes count of every ranking entry whose id matches the event
    @Subscribe
    public void onEventMainThread(TextHolder holder) {
        // Looks up the event's text as a dataId in both ranking lists; entries with a null element
        // or null dataId are skipped.
        if (holder != null) {
            String dataId = holder.getText();

            if (dataId != null) {
                for (int i = 0; i < playerRankingList.size(); i++) {
                    if (playerRankingList.get(i)!=null && playerRankingList.get(i).getDataId()!=null) {
                        if (dataId.equals(playerRankingList.get(i).getDataId())) {
                            // An empty goods string is left unchanged, but the adapter is still
                            // notified for the matched entry.
                            if (!TextUtils.isEmpty(playerRankingList.get(i).getGoods())) {
                                // The stored string is parsed and raised by 3, e.g. "12" becomes
                                // "15"; a non-numeric value makes parseInt throw
                                // NumberFormatException.
                                int zan = Integer.parseInt(playerRankingList.get(i).getGoods()) + 3;
                                playerRankingList.get(i).setGoods(zan + "");
                            }
                            playerAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // The team list is searched independently, so an id present in both lists is
                // updated in each.
                for (int i = 0; i < teamRankingList.size(); i++) {
                    if (teamRankingList.get(i)!=null && teamRankingList.get(i).getDataId()!=null) {
                        if (dataId.equals(teamRankingList.get(i).getDataId())) {
                            if (!TextUtils.isEmpty(teamRankingList.get(i).getGoods())) {
                                int zan = Integer.parseInt(teamRankingList.get(i).getGoods()) + 3;
                                teamRankingList.get(i).setGoods(zan + "");
                            }
                            teamAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than onDestroyView, because the view and this
        // subscriber outlive view recreation through the rootView cache.
        EventBus.getDefault().unregister(this);
    }
}
