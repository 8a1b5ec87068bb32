/*
 * Binds a list of betting entries (MatchTopicBean.BetBean) into ListView rows. Each row shows two
 * teams with names, logos and odds, plus the entry name, a participant count and a status label.
 * getView inflates item_guess_match only when there is no row to recycle, and caches its child
 * views in a GuessItemHolder kept as the row's tag. Every bind first resets the odds buttons and
 * win markers to an inert look; the switch on the bet's status type then turns on only what that
 * status needs. Only status 2 makes the odds buttons tappable, forwarding taps to the
 * BetClickListener; a tap elsewhere on the row opens H5MatchDetailActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5MatchDetailActivity;
import com.a15w.android.bean.MatchTopicBean;

import java.util.List;

public class GuessMatchAdapter2 extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * getCount, getItem and getView all read this list directly. The constructor stores the
     * caller's list as given, so changes made to it appear after notifyDataSetChanged.
     */
    private List<MatchTopicBean.BetBean> bets;
    /**
     * The odds-button listeners call this without a check, so setClickListener must be called
     * before a row in status 2 is tapped.
     */
    private BetClickListener clickListener;

    public GuessMatchAdapter2(Activity activity, List<MatchTopicBean.BetBean> bets) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.bets = bets;
    }


    @Override
    public int getCount() {
        return bets.size();
    }


    @Override
    public Object getItem(int position) {
        return bets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than entries when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuessItemHolder holder;
        // A null convertView means the list has no row to recycle, so the layout is inflated and
        // each child is looked up once. Later binds of that row take the holder back from the tag
        // instead of calling findViewById again.
        if (convertView == null) {
            holder = new GuessItemHolder();
            convertView = inflater.inflate(R.layout.item_guess_match, parent, false);

            holder.teamOneIcon = (ImageView) convertView.findViewById(R.id.iv_team_one_icon);
            holder.teamOneName = (TextView) convertView.findViewById(R.id.tv_team_one_name);
            holder.teamOneScore = (TextView) convertView.findViewById(R.id.tv_team_one_cores);

            holder.teamTwoIcon = (ImageView) convertView.findViewById(R.id.iv_team_two_icon);
            holder.teamTwoName = (TextView) convertView.findViewById(R.id.tv_team_two_name);
            holder.teamTwoScore = (TextView) convertView.findViewById(R.id.tv_team_two_cores);

            holder.matchTime = (TextView) convertView.findViewById(R.id.tv_match_time);

            holder.readCount = (TextView) convertView.findViewById(R.id.tv_read_count);

            holder.odds = (TextView) convertView.findViewById(R.id.tv_odds);

            holder.matchTimeFormat = (TextView) convertView.findViewById(R.id.match_time_fotmat);

            holder.teamOneWin = (ImageView) convertView.findViewById(R.id.team_one_win);
            holder.teamTwoWin = (ImageView) convertView.findViewById(R.id.team_two_win);

            holder.guessLine = convertView.findViewById(R.id.guess_match_line);

            convertView.setTag(holder);
        } else {
            holder = (GuessItemHolder) convertView.getTag();
        }
        final MatchTopicBean.BetBean bet = bets.get(position);
        // A null entry skips all binding, so the row keeps the texts, icons and listeners from its
        // previous use.
        if (bet != null) {
            final String teamOneNameText = bet.getTeamA().getName();
            final double teamOneOdds = bet.getTeamA().getOdds();
            holder.teamOneName.setText(teamOneNameText);
            // Both odds buttons use the same pattern: the team name, a fixed label, then the odds
            // as formatted by MoneyFormatter.
            holder.teamOneScore.setText(teamOneNameText + "胜 " + MoneyFormatter.format(teamOneOdds));

            PicassoImageLoader.loadWithOptions(holder.teamOneIcon, bet.getTeamA().getLogo(),
                    R.drawable.squre_circle_default, R.drawable.squre_circle_default, true);

            final String teamTwoNameText = bet.getTeamB().getName();
            final double teamTwoOdds = bet.getTeamB().getOdds();
            holder.teamTwoName.setText(teamTwoNameText);
            holder.teamTwoScore.setText(teamTwoNameText + "胜 " + MoneyFormatter.format(teamTwoOdds));

            PicassoImageLoader.loadWithOptions(holder.teamTwoIcon, bet.getTeamB().getLogo(),
                    R.drawable.squre_circle_default, R.drawable.squre_circle_default, true);

            holder.matchTime.setText(bet.getName());
            holder.readCount.setText(bet.getJoinNum() + "参与");
            // These defaults are restored on every bind because rows are recycled. Without them, a
            // view last used for a settled or open bet would keep its win icon, colors or tappable
            // odds.
            holder.teamOneWin.setVisibility(View.GONE);
            holder.teamTwoWin.setVisibility(View.GONE);
            holder.guessLine.setVisibility(View.VISIBLE);


            Resources resources = activity.getResources();
            holder.teamOneScore.setBackgroundResource(R.drawable.shape_team_oddsed);
            holder.teamTwoScore.setBackgroundResource(R.drawable.shape_team_oddsed);
            holder.teamOneScore.setTextColor(resources.getColor(R.color.gray_cacaca));
            holder.teamTwoScore.setTextColor(resources.getColor(R.color.gray_cacaca));
            // Clearing the listeners leaves the odds buttons inert for every status except 2,
            // which installs new ones below.
            holder.teamOneScore.setOnClickListener(null);
            holder.teamTwoScore.setOnClickListener(null);


            // Status types 0 to 6 each set a label. Any other value matches no case, and
            // matchTimeFormat keeps the text from the row's previous use.
            switch (bet.getStatus().getType()) {
                case 0: // 竞猜异常
                    holder.matchTimeFormat.setText("竞猜异常");
                    break;
                case 1: // 未开盘
                    holder.matchTimeFormat.setText("未开盘");
                    break;
                case 2: // 正在开盘
                    // getEtimes() is in seconds, so it is scaled to milliseconds before the
                    // current time is subtracted. For example, etimes 1,000,100 gives
                    // 1,000,100,000 ms; at a current time of 1,000,000,000 ms, the remaining
                    // 100,000 ms goes to TimeFormatter. Once the end time has passed, the label is
                    // blanked instead of showing a negative duration.
                    long remainingTimes = bet.getEtimes() * 1000L - System.currentTimeMillis();
                    if (remainingTimes > 0L) {
                        holder.matchTimeFormat.setText("剩余" + TimeFormatter.formatDuration(remainingTimes));
                    } else {
                        holder.matchTimeFormat.setText("");
                    }


                    // Selector backgrounds and color state lists make the odds buttons react to
                    // presses, replacing the inert look set above the switch.
                    holder.teamOneScore.setBackgroundResource(R.drawable.selector_bkg_topic_guess);
                    holder.teamTwoScore.setBackgroundResource(R.drawable.selector_bkg_topic_guess);
                    holder.teamOneScore.setTextColor(resources.getColorStateList(R.color.selector_txttopic_guess));
                    holder.teamTwoScore.setTextColor(resources.getColorStateList(R.color.selector_txttopic_guess));

                    // Each listener captures the bet and the name and odds read at bind time. The
                    // first team's button reports type 1; the second team's reports type 2.
                    holder.teamOneScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onBetClick(bet.getGameId(), teamOneNameText, teamOneOdds, 1);
                        }
                    });
                    holder.teamTwoScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onBetClick(bet.getGameId(), teamTwoNameText, teamTwoOdds, 2);
                        }
                    });

                    break;
                case 3: // 等待结算
                    holder.matchTimeFormat.setText("等待结算");
                    break;
                case 4: // 等待结算
                    holder.matchTimeFormat.setText("等待结算");
                    break;
                case 5: // 已结算
                    holder.matchTimeFormat.setText("已结算");
                    String teamAScore = bet.getTeamA().getScore();
                    String teamBScore = bet.getTeamB().getScore();

                    // Win markers appear only when both scores are non-empty. A non-numeric score
                    // makes Integer.parseInt throw NumberFormatException. Equal scores, such as
                    // "2" and "2", show neither marker.
                    if (StringUtils.isNotEmpty(teamAScore) && StringUtils.isNotEmpty(teamBScore)) {
                        int teamA = Integer.parseInt(teamAScore);
                        int teamB = Integer.parseInt(teamBScore);
                        if (teamA > teamB) {
                            holder.teamOneWin.setVisibility(View.VISIBLE);
                        } else if (teamA < teamB) {
                            holder.teamTwoWin.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 6:// 流盘
                    holder.matchTimeFormat.setText("流盘");
                    break;
            }


            // The row opens the detail page only when the entry has a non-empty data id. The
            // intent carries that id, type 2 and a fromGuess flag set to true.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isNotEmpty(bet.getDataId())) {
                        Intent intent = new Intent(activity, H5MatchDetailActivity.class);
                        intent.putExtra(H5MatchDetailActivity.KEY_ID, bet.getDataId());
                        intent.putExtra(H5MatchDetailActivity.KEY_TYPE, 2);
                        intent.putExtra("fromGuess", true);
                        activity.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }


    public void setClickListener(BetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class GuessItemHolder {
        ImageView teamOneIcon;
        ImageView teamTwoIcon;
        TextView teamOneName;
        TextView teamTwoName;
        TextView teamOneScore;
        TextView teamTwoScore;
        TextView matchTime;
        TextView readCount;
        TextView odds;
        TextView matchTimeFormat;
        ImageView teamOneWin;
        ImageView teamTwoWin;
        View guessLine;
    }

    public interface BetClickListener {
        /**
         * Receives the bet's game id, the tapped team's name and odds, and 1 for the first team or
         * 2 for the second.
         */
        void onBetClick(String dataid, String name, double odds, int type);
    }
}
