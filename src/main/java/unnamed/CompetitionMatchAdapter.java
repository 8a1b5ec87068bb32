/*
 * Binds a list of games to rows of a sticky-header list. Each row shows both teams' names and
 * logos, a centre text chosen by the game's status type, and divider and match-name views chosen
 * by comparing the row's groupId with the row above. getHeaderId returns the groupId, so
 * consecutive games with the same groupId sit under one header showing a game's title. Tapping a
 * row opens the game's detail screen; tapping the match-name strip opens that match's list screen.
 * Values are reset on each bind because row views are recycled.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.MatchDetailActivity;
import com.a15w.android.activity.MatchListNewActivity;
import com.a15w.android.bean.CompetitionListBean;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 赛事比赛列表的adapter
 */
public class CompetitionMatchAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private List<CompetitionListBean.GameListBean> games;
    private Activity activity;

    public CompetitionMatchAdapter(Activity activity, List<CompetitionListBean.GameListBean> games) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.games = games;

    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MatchViewHolder holder;
        // A new row inflates the layout and caches its child views in a MatchViewHolder stored as
        // the view's tag; a recycled row reuses that holder, so the lookups run once per row view.
        if (convertView == null) {
            holder = new MatchViewHolder();
            convertView = inflater.inflate(R.layout.item_competition_match_layout, parent, false);
            holder.logoOne = convertView.findViewById(R.id.iv_team_one_icon);
            holder.nameOne = convertView.findViewById(R.id.tv_team_one_name);
            holder.scoreOne = convertView.findViewById(R.id.tv_team_one_cores);
            holder.logoTwo = convertView.findViewById(R.id.iv_team_two_icon);
            holder.nameTwo = convertView.findViewById(R.id.tv_team_two_name);
            holder.scoreTwo = convertView.findViewById(R.id.tv_team_two_cores);
            holder.reviewText = convertView.findViewById(R.id.tv_review);
            holder.vsText = convertView.findViewById(R.id.tv_vs);
            holder.line = convertView.findViewById(R.id.line);
            holder.matchLine = convertView.findViewById(R.id.match_line1);
            holder.matchNameLayout = convertView.findViewById(R.id.match_name_layout);
            holder.matchNameText = convertView.findViewById(R.id.tv_match_name);
            convertView.setTag(holder);
        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }
        final CompetitionListBean.GameListBean game = games.get(position);
        if (game != null) {
            // A missing team blanks the name and restores the default logo, so a recycled row does
            // not keep the previous game's team.
            if (game.getTeamA() != null) {
                holder.nameOne.setText(game.getTeamA().getName());
                PicassoImageLoader.loadWithOptions(holder.logoOne, game.getTeamA().getLogo(), R.drawable.squre_circle_default, R.drawable.squre_circle_default, false);
            } else {
                holder.nameOne.setText("");
                holder.logoOne.setImageResource(R.drawable.squre_circle_default);
            }
            if (game.getTeamB() != null) {
                holder.nameTwo.setText(game.getTeamB().getName());
                PicassoImageLoader.loadWithOptions(holder.logoTwo, game.getTeamB().getLogo(), R.drawable.squre_circle_default, R.drawable.squre_circle_default, false);
            } else {
                holder.nameTwo.setText("");
                holder.logoTwo.setImageResource(R.drawable.squre_circle_default);
            }


            //比赛的展示、以及分割线如何展示规则的处理
            if (position == 0) {//第一个不显示分割线
                holder.line.setVisibility(View.GONE);
                holder.matchLine.setVisibility(View.GONE);
            } else {//非第一个
                // Dividers show only when this game has the same groupId as the one above; e.g.
                // groupIds [5, 5, 7] give hidden, visible, hidden.
                int endId = games.get(position - 1).getGroupId();
                if (game.getGroupId() == (endId)) {//相同的比赛位id
                    holder.line.setVisibility(View.VISIBLE);
                    holder.matchLine.setVisibility(View.VISIBLE);
                } else {//不相同的比赛id
                    holder.line.setVisibility(View.GONE);
                    holder.matchLine.setVisibility(View.GONE);
                }
            }

            //判断子比赛是否为此比赛群的第一场来决定是否需要展示子比赛的比赛名字
            if (game.isShowMatchName()) {
                holder.line.setVisibility(View.GONE);
                holder.matchNameLayout.setVisibility(View.VISIBLE);
                holder.matchNameText.setText(game.getMatchName());
                // The listener is set again on each bind so it captures the game now in this row;
                // the target screen receives the match id and a title that is never null.
                holder.matchNameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String matchId = game.getMatchId();
                        String title = game.getMatchName();
                        Intent intent = new Intent(activity, MatchListNewActivity.class);
                        intent.putExtra("extra_channel_alias", matchId);
                        intent.putExtra("title", title == null ? "" : title);
                        activity.startActivity(intent);
                    }
                });
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.matchNameLayout.setVisibility(View.GONE);
            }

            //判断状态是否显示
            if (StringUtils.isNotEmpty(game.getStatus().getMessage())) {//比赛备注信息
                holder.reviewText.setText(game.getStatus().getMessage());
            } else {
                holder.reviewText.setText("");
            }
            //status 1 未开始 2 进行中 3 已结束 4 延迟
            final int statusType = game.getStatus().getType();
            switch (statusType) {
                case 1://未开始
                    holder.reviewText.setVisibility(View.VISIBLE);
                    //vs显示状态
                    if (StringUtils.isNotEmpty(game.getGameTime())) {//比赛时间
                        holder.vsText.setText(game.getGameTime());
                    } else {
                        holder.vsText.setText("");
                    }
                    // Not-started games use the 999999 grey at 15sp, the same as delayed games;
                    // only in-progress games use the darker 333333.
                    holder.vsText.setTextColor(activity.getResources().getColor(R.color.gray_999999));
                    holder.vsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    holder.reviewText.setTextColor(activity.getResources().getColor(R.color.gray_999999));
                    break;
                case 2://进行中
                    holder.reviewText.setVisibility(View.VISIBLE);
                    if (game.getTeamA() == null || game.getTeamB() == null) {
                        holder.vsText.setText("_ _ : _ _");
                    } else {
                        if (!TextUtils.isEmpty(game.getTeamA().getScore()) && !TextUtils.isEmpty(game.getTeamB().getScore())) {//比分状态显示
                            // Both scores must be non-empty, e.g. "2" and "1" give "2 : 1"; if
                            // either is empty the placeholder is shown instead.
                            holder.vsText.setText(game.getTeamA().getScore() + " : " + game.getTeamB().getScore());
                        } else {
                            holder.vsText.setText("_ _ : _ _");
                        }
                    }
                    holder.vsText.setTextColor(activity.getResources().getColor(R.color.gray_333333));
                    holder.vsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    holder.reviewText.setTextColor(activity.getResources().getColor(R.color.gray_333333));
                    break;
                case 3://已结束
                    holder.reviewText.setVisibility(View.GONE);
                    if (game.getTeamA() == null || game.getTeamB() == null) {//已结束的比赛没有比分情况下的处理
                        holder.vsText.setText("0 : 0");
                    } else {
                        if (!TextUtils.isEmpty(game.getTeamA().getScore()) && !TextUtils.isEmpty(game.getTeamB().getScore())) {//比分状态显示
                            holder.vsText.setText(game.getTeamA().getScore() + " : " + game.getTeamB().getScore());
                        } else {
                            holder.vsText.setText("0 : 0");
                        }
                    }
                    holder.vsText.setTextColor(activity.getResources().getColor(R.color.gray_999999));
                    holder.vsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    holder.reviewText.setTextColor(activity.getResources().getColor(R.color.gray_999999));
                    break;
                case 4://延迟
                    holder.reviewText.setVisibility(View.VISIBLE);
                    //vs显示状态
                    if (StringUtils.isNotEmpty(game.getGameTime())) {//比赛时间
                        holder.vsText.setText(game.getGameTime());
                    } else {
                        holder.vsText.setText("");
                    }
                    holder.vsText.setTextColor(activity.getResources().getColor(R.color.gray_999999));
                    holder.vsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    holder.reviewText.setTextColor(activity.getResources().getColor(R.color.gray_999999));
                    break;
                default:
                    break;
            }


            //赛事的点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MatchDetailActivity.class);
                    intent.putExtra("gameId", game.getGameId());
                    if (statusType == 4) {//延迟状态直接打开竞猜页
                        intent.putExtra("tab_guess", true);
                    }
                    activity.startActivity(intent);
                }
            });

        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Header rows use the same inflate-once, holder-in-tag pattern as game rows.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_competition_header, parent, false);
            holder.titleText = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        if (games.size() >= position) {
            String headText = games.get(position).getTitle();
            holder.titleText.setText(headText);
        } else {
            holder.titleText.setText("");
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        // The groupId is the header key: adjacent rows with equal ids share one sticky header.
        return games.size() >= position ? games.get(position).getGroupId() : 0;
    }


    /**
     * Cached child views of one game row, kept in the row's tag.
     */
    class MatchViewHolder {
        ImageView logoOne;
        ImageView logoTwo;
        TextView nameOne;
        TextView nameTwo;
        TextView scoreOne;
        TextView scoreTwo;
        TextView reviewText;//比赛状态
        TextView vsText;//开始时间或比分
        /**
         * line and matchLine are the two divider views switched by the groupId rule.
         */
        View line;
        View matchLine;

        /**
         * The match-name strip and its text, shown only on rows whose game reports
         * isShowMatchName.
         */
        View matchNameLayout;
        TextView matchNameText;

    }


    class HeaderViewHolder {
        TextView titleText;
    }

    private CompetitionSelectListener competitionSelectListener;


    public void setOnCompetitionSelectListener(CompetitionSelectListener listener) {
        competitionSelectListener = listener;
    }

    public interface CompetitionSelectListener {
        void onCompetitionSelected(int matchId, int matchType, String matchClassify);
    }

}
