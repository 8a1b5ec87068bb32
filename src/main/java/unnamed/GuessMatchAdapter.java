/*
 * Renders guessing matches for a StickyListHeaders list, placing rows under headers by each item's
 * group id and showing the item's title in the header. Each row shows both teams with logos, names
 * and odds labels, a participant count, and a status line chosen from the match status type. Only
 * the open state (type 2) makes the odds labels tappable, and those taps go to the
 * OnOddsClickListener with side 1 for team A and 2 for team B. Tapping the row itself opens the
 * match detail screen when the item has a data id. Row and header views are recycled through
 * holders stored in each view's tag.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5MatchDetailActivity;
import com.a15w.android.bean.GuessMatchBean;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GuessMatchAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Row and header methods both index this list by the same position.
     */
    private List<GuessMatchBean.ListBean.ContentBean> contents;

    public GuessMatchAdapter(Activity activity, List<GuessMatchBean.ListBean.ContentBean> matches) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.contents = matches;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuessMatchViewHolder holder;
        // On first use the row is inflated and every child lookup is cached in a holder tagged on
        // the view; recycled views skip the lookups and reuse that holder.
        if (convertView == null) {
            holder = new GuessMatchViewHolder();

            convertView = inflater.inflate(R.layout.item_guess_match, parent, false);
            holder.teamOneIcon = (ImageView) convertView.findViewById(R.id.iv_team_one_icon);
            holder.teamOneName = (TextView) convertView.findViewById(R.id.tv_team_one_name);
            holder.teamOneOdds = (TextView) convertView.findViewById(R.id.tv_team_one_cores);

            holder.teamTwoIcon = (ImageView) convertView.findViewById(R.id.iv_team_two_icon);
            holder.teamTwoName = (TextView) convertView.findViewById(R.id.tv_team_two_name);
            holder.teamTwoOdds = (TextView) convertView.findViewById(R.id.tv_team_two_cores);

            holder.matchTime = (TextView) convertView.findViewById(R.id.tv_match_time);
            holder.readCount = (TextView) convertView.findViewById(R.id.tv_read_count);
            holder.odds = (TextView) convertView.findViewById(R.id.tv_odds);
            holder.statusText = (TextView) convertView.findViewById(R.id.match_time_fotmat);

            holder.teamOneWin = (ImageView) convertView.findViewById(R.id.team_one_win);
            holder.teamTwoWin = (ImageView) convertView.findViewById(R.id.team_two_win);

            convertView.setTag(holder);
        } else {
            holder = (GuessMatchViewHolder) convertView.getTag();
        }

        final GuessMatchBean.ListBean.ContentBean content = contents.get(position);
        if (content != null) {
            // Name and odds are captured as finals so the click handlers built below send this
            // row's values; each odds label is the team name, a fixed suffix and the
            // MoneyFormatter output.
            final String teamAName = content.getTeamA().getName();
            final double teamAOdds = content.getTeamA().getOdds();
            holder.teamOneName.setText(teamAName);
            holder.teamOneOdds.setText(teamAName + "胜 " + MoneyFormatter.format(teamAOdds));
            ImageLoader.loadWithOptions(holder.teamOneIcon, content.getTeamA().getLogo(), R.drawable.squre_circle_default, R.drawable.squre_circle_default, true);

            final String teamBName = content.getTeamB().getName();
            final double teamBOdds = content.getTeamB().getOdds();
            holder.teamTwoName.setText(teamBName);
            holder.teamTwoOdds.setText(teamBName + "胜 " + MoneyFormatter.format(teamBOdds));
            ImageLoader.loadWithOptions(holder.teamTwoIcon, content.getTeamB().getLogo(), R.drawable.squre_circle_default, R.drawable.squre_circle_default, true);

            holder.matchTime.setText(content.getName());
            holder.readCount.setText(content.getJoinNum() + "参与");

            // Win markers, the gray odds look and the odds listeners are reset before the switch,
            // because a recycled view may still carry the open or settled state of another match;
            // only the matching case turns them back on.
            holder.teamOneWin.setVisibility(View.GONE);
            holder.teamTwoWin.setVisibility(View.GONE);

            Resources resources = activity.getResources();
            holder.teamOneOdds.setBackgroundResource(R.drawable.shape_team_oddsed);
            holder.teamTwoOdds.setBackgroundResource(R.drawable.shape_team_oddsed);
            holder.teamOneOdds.setTextColor(resources.getColor(R.color.gray_cacaca));
            holder.teamTwoOdds.setTextColor(resources.getColor(R.color.gray_cacaca));
            holder.teamOneOdds.setOnClickListener(null);
            holder.teamTwoOdds.setOnClickListener(null);

            // A type outside 0 to 6 matches no case and sets no status text.
            switch (content.getStatus().getType()) {
                case 0:
                    holder.statusText.setText("竞猜异常");
                    break;
                case 1:
                    //未开盘
                    holder.statusText.setText("未开盘");
                    break;
                case 2:
                    //开盘中
                    long leftTime = (content.getEtimes() * 1000L) - System.currentTimeMillis();
                    if (leftTime > 0) {
                        holder.statusText.setText("剩余" + TimeFormatter.formatDuration(leftTime));
                    } else {
                        holder.statusText.setText("");
                    }

                    // Open matches get the selector drawable and color state list so the odds
                    // labels show pressed feedback.
                    holder.teamOneOdds.setBackgroundResource(R.drawable.selector_bkg_topic_guess);
                    holder.teamTwoOdds.setBackgroundResource(R.drawable.selector_bkg_topic_guess);
                    holder.teamOneOdds.setTextColor(resources.getColorStateList(R.color.selector_txttopic_guess));
                    holder.teamTwoOdds.setTextColor(resources.getColorStateList(R.color.selector_txttopic_guess));
                    holder.teamOneOdds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The handler reads listener when tapped, so setOnOddsClickListener
                            // must have been called before an open match is tapped.
                            listener.onOddsClick(content.getGameId(), teamAName, teamAOdds, 1);
                        }
                    });
                    holder.teamTwoOdds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onOddsClick(content.getGameId(), teamBName, teamBOdds, 2);
                        }
                    });
                    break;
                case 3:
                    //等待结算
                    holder.statusText.setText("等待结算");
                    break;
                case 4:
                    //等待结算
                    holder.statusText.setText("等待结算");
                    break;
                case 5:
                    //已结算
                    holder.statusText.setText("已结算");
                    String scoreA = content.getTeamA().getScore();
                    String scoreB = content.getTeamB().getScore();

                    // A winner marker is only shown when both scores are present. They are parsed
                    // as decimal ints, so "3" against "1" marks team one, and equal scores mark
                    // neither. A non-numeric score throws NumberFormatException while binding.
                    if (StringUtils.isNotEmpty(scoreA) && StringUtils.isNotEmpty(scoreB)) {
                        int scoreANum = Integer.parseInt(scoreA);
                        int scoreBNum = Integer.parseInt(scoreB);
                        if (scoreANum > scoreBNum) {
                            holder.teamOneWin.setVisibility(View.VISIBLE);
                        } else if (scoreANum < scoreBNum) {
                            holder.teamTwoWin.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case 6:
                    //流盘
                    holder.statusText.setText("流盘");
                    break;
            }
            // A new listener is set on each bind and replaces the one from the row's earlier item.
            // Items with no data id do nothing when tapped. The intent carries the id, detail type
            // 2 and a fromGuess flag.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isNotEmpty(content.getDataId())) {
                        Intent intent = new Intent(activity, H5MatchDetailActivity.class);
                        intent.putExtra(H5MatchDetailActivity.KEY_ID, content.getDataId());
                        intent.putExtra(H5MatchDetailActivity.KEY_TYPE, 2);
                        intent.putExtra("fromGuess", true);
                        activity.startActivity(intent);
                    }
                }
            });

        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // The header layout is inflated once per recycled header view; its text is the title
            // of the item at the given position.
            convertView = inflater.inflate(R.layout.test_proj_plans_header, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        if (contents.size() >= position) {
            final String title = contents.get(position).getTitle();
            holder.title.setText(title);
        } else {
            holder.title.setText("");
        }
        return convertView;
    }

    /**
     * The library places consecutive rows that return the same id under one sticky header, so
     * items need to be ordered by group.
     */
    @Override
    public long getHeaderId(int position) {
        return contents.size() >= position ? contents.get(position).getGroupId() : 0;
    }

    class GuessMatchViewHolder {
        ImageView teamOneIcon;
        ImageView teamTwoIcon;

        TextView teamOneName;
        TextView teamTwoName;

        TextView teamOneOdds;
        TextView teamTwoOdds;

        TextView matchTime;
        TextView readCount;
        TextView odds;
        TextView statusText;

        ImageView teamOneWin;
        ImageView teamTwoWin;
    }

    class HeaderViewHolder {
        TextView title;
    }

    /**
     * Set through setOnOddsClickListener and read only when an open match's odds label is tapped.
     */
    private OnOddsClickListener listener;

    public void setOnOddsClickListener(OnOddsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the game id, the chosen team's name as title, its odds, and the side: 1 for team A,
     * 2 for team B.
     */
    public interface OnOddsClickListener {
        void onOddsClick(String gameId, String title, double odds, int teamSide);
    }

}
