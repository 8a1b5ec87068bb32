/*
 * Binds match entries to list rows and caches each row's child views in a holder tag. Every row
 * shows the name, view count and both teams. The centre and the label depend on the status type: 0
 * shows scores with a 回顾 label, 1 shows scores or "vs" with a live label, and any other type or a
 * null status shows the start time with 竞猜. Every branch opens H5MatchDetailActivity with the game
 * id and type 2. The finished and live branches log different analytics events, and the upcoming
 * branch adds a fromGuess flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5MatchDetailActivity;
import com.a15w.android.bean.CompetitionBean;

import java.util.List;

public class CompetitionAdapter extends BaseAdapter {

    Context context;
    /**
     * Kept by reference; its size is the row count.
     */
    List<CompetitionBean.OnliveEntity> competitions;

    public CompetitionAdapter(Context context, List<CompetitionBean.OnliveEntity> competitions) {
        this.context = context;
        this.competitions = competitions;
    }

    @Override
    public int getCount() {
        return competitions.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the entry itself, which may be null.
        return competitions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CompetitionViewHolder holder;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder comes
        // from the tag set here.
        if (view == null) {
            holder = new CompetitionViewHolder();
            view = View.inflate(context, R.layout.item_competition, null);
            holder.matchTimeText = (TextView) view.findViewById(R.id.tv_match_time);
            holder.readCountText = (TextView) view.findViewById(R.id.tv_read_count);
            holder.teamOneIcon = (ImageView) view.findViewById(R.id.iv_team_one_icon);
            holder.teamOneName = (TextView) view.findViewById(R.id.tv_team_one_name);
            holder.teamOneScore = (TextView) view.findViewById(R.id.tv_team_one_cores);
            holder.teamTwoScore = (TextView) view.findViewById(R.id.tv_team_two_cores);
            holder.reviewText = (TextView) view.findViewById(R.id.txt_review);
            holder.teamTwoIcon = (ImageView) view.findViewById(R.id.iv_team_two_icon);
            holder.teamTwoName = (TextView) view.findViewById(R.id.tv_team_two_name);
            holder.versusText = (TextView) view.findViewById(R.id.txt_fuhao);
            view.setTag(holder);
        } else {
            holder = (CompetitionViewHolder) view.getTag();
        }

        // When the entry is null nothing is rebound, so a recycled row keeps its previous texts
        // and click listener.
        final CompetitionBean.OnliveEntity match = competitions.get(i);

        if (match != null) {

            //赛事时间
            holder.matchTimeText.setText(match.getName() == null ? "" : match.getName());

            //阅读数量
            holder.readCountText.setText(match.getViews() == null ? "" : match.getViews());

            //A队
            if (match.getTeamA() != null) {
                // A missing team gets the default image and an empty name, which clears whatever a
                // recycled row showed.
                ImageLoader.loadWithOptions(holder.teamOneIcon, match.getTeamA().getLogo(),
                        R.drawable.squre_circle_default,
                        R.drawable.squre_circle_default, true);
                holder.teamOneName.setText(
                        match.getTeamA().getName() == null ? "" : match.getTeamA().getName());
            } else {
                holder.teamOneIcon.setImageResource(R.drawable.squre_circle_default);
                holder.teamOneName.setText("");
            }

            //B队
            if (match.getTeamB() != null) {
                ImageLoader.loadWithOptions(holder.teamTwoIcon, match.getTeamB().getLogo(),
                        R.drawable.squre_circle_default,
                        R.drawable.squre_circle_default, true);
                holder.teamTwoName.setText(
                        match.getTeamB().getName() == null ? "" : match.getTeamB().getName());
            } else {
                holder.teamTwoIcon.setImageResource(R.drawable.squre_circle_default);
                holder.teamTwoName.setText("");
            }

            // A null status falls through to the upcoming branch at the end.
            if (match.getStatus() != null && match.getStatus().getType() == 0) {
                holder.versusText.setText(":");
                holder.reviewText.setText("回顾");
                // Scores show only if both are non-empty; otherwise both read "0". For example, A
                // "2" and B "" gives 0:0.
                if (match.getTeamA() != null && match.getTeamB() != null) {
                    if (!TextUtils.isEmpty(match.getTeamA().getScore()) && !TextUtils
                            .isEmpty(match.getTeamB().getScore())) {
                        holder.teamOneScore.setText(match.getTeamA().getScore());
                        holder.teamTwoScore.setText(match.getTeamB().getScore());
                    } else {
                        holder.teamOneScore.setText("0");
                        holder.teamTwoScore.setText("0");
                    }


                } else {
                    holder.teamOneScore.setText("0");
                    holder.teamTwoScore.setText("0");
                }
                //已完成
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finished matches log "game_battle", and live matches log "game_live".
                        // Both open the same detail screen.
                        Analytics.onEvent(context, "game_battle");
                        Intent intent = new Intent(context, H5MatchDetailActivity.class);
                        intent.putExtra(H5MatchDetailActivity.KEY_ID, match.getGameId());
                        intent.putExtra(H5MatchDetailActivity.KEY_TYPE, 2);
                        context.startActivity(intent);
                    }
                });

            } else if (match.getStatus() != null && 1 == match.getStatus().getType()) {
                //进行中
                holder.reviewText.setText("正在直播");
                // The ":" separator appears only with both scores present. Otherwise the scores
                // are blanked and the centre reads "vs".
                if (match.getTeamA() != null && match.getTeamB() != null) {
                    if (!TextUtils.isEmpty(match.getTeamA().getScore()) && !TextUtils
                            .isEmpty(match.getTeamB().getScore())) {
                        holder.versusText.setText(":");
                        holder.teamOneScore.setText(match.getTeamA().getScore());
                        holder.teamTwoScore.setText(match.getTeamB().getScore());

                    } else {
                        holder.teamOneScore.setText("");
                        holder.teamTwoScore.setText("");
                        holder.versusText.setText("vs");
                    }

                } else {
                    holder.teamOneScore.setText("");
                    holder.teamTwoScore.setText("");
                    holder.versusText.setText("vs");
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.onEvent(context, "game_live");
                        Intent intent = new Intent(context, H5MatchDetailActivity.class);
                        intent.putExtra(H5MatchDetailActivity.KEY_ID, match.getGameId());
                        intent.putExtra(H5MatchDetailActivity.KEY_TYPE, 2);
                        context.startActivity(intent);
                    }
                });

            } else {
                //未开始
                holder.reviewText.setText("竞猜");
                // Upcoming matches show no scores. The centre shows the start time from stimes
                // instead.
                holder.teamOneScore.setText("");
                holder.teamTwoScore.setText("");
                if (!TextUtils.isEmpty(match.getStimes())) {
                    // stimes is in seconds and is scaled to milliseconds, e.g. "1500" becomes
                    // 1500000. A non-numeric value makes parseLong throw.
                    long stimes = Long.parseLong(match.getStimes()) * 1000;
                    // A null formatted time falls back to "".
                    holder.versusText.setText(TimeFormatter.formatTimeOfDay(stimes) == null ? ""
                            : TimeFormatter.formatTimeOfDay(stimes));
                } else {
                    holder.versusText.setText("");
                }

                // The same detail screen opens, with the extra fromGuess flag set to true.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, H5MatchDetailActivity.class);
                        intent.putExtra(H5MatchDetailActivity.KEY_ID, match.getGameId());
                        intent.putExtra(H5MatchDetailActivity.KEY_TYPE, 2);
                        intent.putExtra("fromGuess", true);
                        context.startActivity(intent);
                    }
                });

            }
        }

        return view;
    }

    /**
     * Caches the row's child views and is kept as the row's tag between reuses.
     */
    class CompetitionViewHolder {

        TextView matchTimeText;

        TextView readCountText;

        ImageView teamOneIcon;

        TextView teamOneName;

        TextView teamOneScore;

        TextView teamTwoScore;

        TextView reviewText;

        ImageView teamTwoIcon;

        TextView teamTwoName;

        TextView versusText;

    }
}
