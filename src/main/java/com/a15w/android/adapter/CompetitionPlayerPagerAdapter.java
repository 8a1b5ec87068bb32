/*
 * Pages a player ranking across a ViewPager, four players to a page, with a daily vote button for
 * each player. setPlayers splits the list into pages. instantiateItem inflates one page layout,
 * binds each player slot and hides the unused ones. Whether a player was already voted for today
 * comes from a time stored in PrefsUtil under the player's data id. A vote writes that time and
 * bumps the shown popularity after an animation. It then reports to the VoteListener, or opens the
 * login screen if nobody is logged in.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.CompetitionBean.PlayerRankingEntity;
import com.a15w.android.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoginNavigator;
import android.support.v4.view.PagerAdapter;
import unnamed.PicassoImageLoader;
import unnamed.PrefsUtil;
import unnamed.TimeFormatter;
import unnamed.UserPrefs;

public class CompetitionPlayerPagerAdapter extends PagerAdapter {

    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * One list per page, rebuilt by paginate on each setPlayers call; getCount is its size.
     */
    private List<List<PlayerRankingEntity>> pages = new ArrayList<List<PlayerRankingEntity>>();
    private VoteListener voteListener;

    public CompetitionPlayerPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only rebuilds the pages; the pager refreshes after notifyDataSetChanged, which
     * getItemPosition's POSITION_NONE turns into a full rebuild.
     */
    public void setPlayers(List<PlayerRankingEntity> playerRanking) {
        paginate(playerRanking);
    }

    // POSITION_NONE marks every page as changed so it is rebuilt on refresh.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override public int getCount() {
        return pages.size();
    }

    /**
     * instantiateItem returns the page view itself as the key object, so identity comparison is
     * enough here and destroyItem can cast the key back to a View.
     */
    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and added to the container below, as PagerAdapter requires
        // instantiateItem to add its own page.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_page_competition, null);
        List<PlayerRankingEntity> dataRows = pages.get(position);
        for (int i = 0; i < dataRows.size(); i++) {
            // Slot i is the layout's i-th direct child, so the page layout needs at least four
            // children, one per player on a full page.
            View playerView = view.getChildAt(i);
            playerView.setVisibility(View.VISIBLE);
            final PlayerRankingEntity player = dataRows.get(i);
            final RoundImageView img_head = (RoundImageView) playerView.findViewById(R.id.img_head);
            final ImageView img_rank = (ImageView) playerView.findViewById(R.id.img_rank);
            final TextView txt_name = (TextView) playerView.findViewById(R.id.txt_name);
            final TextView txt_num = (TextView) playerView.findViewById(R.id.txt_num);
            final TextView txt_status = (TextView) playerView.findViewById(R.id.txt_status);
            final TextView txt_popularity = (TextView) playerView.findViewById(R.id.txt_popularity);
            txt_popularity.getPaint().setFakeBoldText(true);
            final Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_competition_zan);
            PicassoImageLoader
                    .loadWithOptions(img_head, player.getThumbnail(), R.drawable.squre_circle_default, R.drawable
                            .squre_circle_default, true);
            // Ranks 1 to 3 get their medal image; any other rank hides the medal view.
            if (1 == player.getRanking()) {
                img_rank.setVisibility(View.VISIBLE);
                img_rank.setImageResource(R.drawable.rank_first);
            }
            else if (2 == player.getRanking()) {
                img_rank.setVisibility(View.VISIBLE);
                img_rank.setImageResource(R.drawable.rank_second);
            }
            else if (3 == player.getRanking()) {
                img_rank.setVisibility(View.VISIBLE);
                img_rank.setImageResource(R.drawable.rank_third);
            }
            else {
                img_rank.setVisibility(View.GONE);
            }
            txt_name.setText(player.getSname() == null ? "" : player.getSname());
            // A null goods count shows "0"; otherwise the count is shown with the popularity
            // suffix.
            txt_num.setText((player.getGoods() == null ? "0" : player.getGoods() + "人气"));
            playerView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // Called without a null check, so setItemClickListener must be called before a
                    // slot can be tapped.
                    itemClickListener.onItemClick(player);
                }
            });

            // The last vote time is stored under the player's data id, with an empty key for a
            // null id and 0 when nothing is stored. The button stays active unless
            // TimeFormatter.isNotToday reports that time as today.
            Long lastClickTime = (Long) PrefsUtil
                    .getValue(context, player.getDataId() == null ? "" : player.getDataId(), 0L);
            if (TimeFormatter.isNotToday(lastClickTime)) {
                txt_status.setText("打榜");
                txt_status.setTextColor(context.getResources().getColor(R.color.black_643c0c));
                txt_status.setBackgroundResource(R.drawable.yellow_yellow_shape);
                txt_status.setClickable(true);
                txt_status.setEnabled(true);
            }
            else {
                txt_status.setText("已打榜");
                txt_status.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                txt_status.setBackgroundResource(R.drawable.gray_gray_shape);
                txt_status.setClickable(false);
                txt_status.setEnabled(false);
            }
            txt_status.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (UserPrefs.isLoggedIn(context)) {
                        // The current time is saved first, so a rebuilt page shows the voted state
                        // for the rest of the day.
                        PrefsUtil.putValue(context, player.getDataId() == null ? "" : player.getDataId(),
                                System.currentTimeMillis());
                        txt_status.setText("已打榜");
                        txt_status.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                        txt_status.setBackgroundResource(R.drawable.gray_gray_shape);

                        // The new popularity is the old goods count plus 3: goods "12" gives 15,
                        // and an empty count gives 3. The count text changes only when the
                        // animation ends.
                        int temp = 0;
                        if (!TextUtils.isEmpty(player.getGoods()))
                            temp = 3 + Integer
                                    .parseInt(player.getGoods());
                        else
                            temp = 3;
                        txt_popularity.startAnimation(anim);
                        final int finalTemp = temp;
                        anim.setAnimationListener(new AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) {
                                txt_popularity.setVisibility(View.VISIBLE);
                            }

                            @Override public void onAnimationEnd(Animation animation) {
                                txt_popularity.setVisibility(View.GONE);
                                txt_num.setText(finalTemp + "人气");
                            }

                            @Override public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        txt_status.setClickable(false);
                        txt_status.setEnabled(false);
                        // Like itemClickListener, voteListener is used without a null check and
                        // must be set before any vote.
                        voteListener.onVote(player);
                    }
                    else
                        LoginNavigator.startLoginActivity(context);
                }
            });

        }
        // Slots after the last player on a short page are made INVISIBLE, so the page keeps its
        // layout: a 2-player page hides slots 2 and 3.
        for (int i = dataRows.size(); i < view.getChildCount(); i++) {
            view.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        container.addView(view);
        return view;
    }

    private void paginate(List<PlayerRankingEntity> playerRanking) {
        int pageCount = pageCount(playerRanking.size());
        pages.clear();
        // A single page holds the input list itself rather than a copy; this also covers an empty
        // ranking, which yields one empty page.
        if (pageCount == 1) {
            pages.add(playerRanking);
        }
        else {
            for (int i = 0; i < pageCount; i++) {
                List<PlayerRankingEntity> page = new ArrayList<PlayerRankingEntity>();
                // Page i holds indexes 4i up to min(4i+4, size): with 10 players the pages are
                // 0–3, 4–7 and 8–9.
                int endIndex = Math.min(i * 4 + 4, playerRanking.size());
                for (int j = i * 4; j < endIndex; j++) {
                    page.add(playerRanking.get(j));
                }
                pages.add(page);
            }
        }
    }

    /**
     * Ceiling of size/4, with at least 1: 10 gives 10/4 = 2 plus 1 for the remainder, so 3; sizes
     * 0 to 4 give 1.
     */
    private int pageCount(int size) {
        if (size <= 4)
            return 1;
        int pageCount = size / 4;
        if (size % 4 != 0)
            pageCount += 1;
        return pageCount;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVoteListener(VoteListener voteListener) {
        this.voteListener = voteListener;
    }

    public interface ItemClickListener {
        void onItemClick(PlayerRankingEntity player);
    }

    public interface VoteListener {
        void onVote(PlayerRankingEntity player);
    }

}
