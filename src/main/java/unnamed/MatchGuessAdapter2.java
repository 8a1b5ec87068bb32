/*
 * Fills a ListView with match guessing rows. Each row shows two teams with logos and names, the
 * match title, a status badge and a countdown built from the end time. The badge colors depend on
 * the status type. Tapping a row opens the match detail screen with the guessing tab flag and that
 * game id. Views are recycled through a holder kept in each row's tag, and the last row hides its
 * divider.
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
import com.a15w.android.activity.MatchDetailActivity;
import com.a15w.android.bean.MatchGuessBean;

import java.util.List;

public class MatchGuessAdapter2 extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    private List<MatchGuessBean.ListBean> matches;

    public MatchGuessAdapter2(Activity activity, List<MatchGuessBean.ListBean> matches) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.matches = matches;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public Object getItem(int i) {
        return matches.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MatchGuessViewHolder holder;
        // On first use the row is inflated against the parent without attaching it, so its XML
        // layout params apply, and the child lookups are cached in a holder tagged on the view.
        if (view == null) {
            holder = new MatchGuessViewHolder();
            view = inflater.inflate(R.layout.item_match_guess_layout, viewGroup, false);

            holder.teamOneIcon = (ImageView) view.findViewById(R.id.iv_team_one_icon);
            holder.teamOneName = (TextView) view.findViewById(R.id.tv_team_one_name);

            holder.teamTwoIcon = (ImageView) view.findViewById(R.id.iv_team_two_icon);
            holder.teamTwoName = (TextView) view.findViewById(R.id.tv_team_two_name);

            holder.matchName = (TextView) view.findViewById(R.id.tv_match_name);
            holder.guessStatus = (TextView) view.findViewById(R.id.tv_guess_status);
            holder.guessTime = (TextView) view.findViewById(R.id.tv_guess_time);

            holder.divider = view.findViewById(R.id.item_match_guess_line);

            view.setTag(holder);
        } else {
            holder = (MatchGuessViewHolder) view.getTag();
        }

        final MatchGuessBean.ListBean match = matches.get(i);


        if (match != null) {

            holder.teamOneName.setText(match.getTeamA().getName());
            ImageLoader.loadWithOptions(holder.teamOneIcon, match.getTeamA().getLogo(), R.drawable.squre_circle_default, R.drawable.squre_circle_default, false);

            holder.teamTwoName.setText(match.getTeamB().getName());
            ImageLoader.loadWithOptions(holder.teamTwoIcon, match.getTeamB().getLogo(), R.drawable.squre_circle_default, R.drawable.squre_circle_default, false);

            holder.matchName.setText(match.getTitle());

            // The status message is written when it is non-empty, and cleared otherwise.
            String statusMsg = match.getStatus().getMessage();
            if (StringUtils.isNotEmpty(statusMsg)) {
                holder.guessStatus.setText(statusMsg);
            } else {
                holder.guessStatus.setText("");
            }

            // The end time arrives as a string and is parsed as a long before formatCountdown. An
            // empty value clears the text, while non-numeric text throws NumberFormatException.
            if (StringUtils.isNotEmpty(match.getEndTime())) {
                long endTime = Long.parseLong(match.getEndTime());
                holder.guessTime.setText(TimeFormatter.formatCountdown(endTime));
            } else {
                holder.guessTime.setText("");
            }

            Resources resources = activity.getResources();
            // Type 0 is yellow text on black, type 1 white on purple, and types 2 and 3 white on
            // gray. Any other type sets no colors, so a recycled view keeps the ones it had.
            switch (match.getStatus().getType()) {
                case 0:
                    holder.guessStatus.setTextColor(resources.getColor(R.color.yellow_fedc2f));
                    holder.guessStatus.setBackgroundResource(R.drawable.shape_guess_black);
                    break;
                case 1:
                    holder.guessStatus.setTextColor(resources.getColor(R.color.white_ffffff));
                    holder.guessStatus.setBackgroundResource(R.drawable.shape_guess_purple);
                    break;
                case 2:
                    holder.guessStatus.setTextColor(resources.getColor(R.color.white_ffffff));
                    holder.guessStatus.setBackgroundResource(R.drawable.shape_guess_gray);
                    break;
                case 3:
                    holder.guessStatus.setTextColor(resources.getColor(R.color.white_ffffff));
                    holder.guessStatus.setBackgroundResource(R.drawable.shape_guess_gray);
                    break;
            }

            // Only the final index hides the divider; for example, with 4 matches only index 3 has
            // none.
            if (i == matches.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind and replaces the recycled one. The intent carries
            // a tab_guess flag set to true and this row's game id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, MatchDetailActivity.class);
                    intent.putExtra("tab_guess", true);
                    intent.putExtra("gameId", match.getGameId());
                    activity.startActivity(intent);
                }
            });

        }


        return view;
    }

    class MatchGuessViewHolder {
        ImageView teamOneIcon;
        ImageView teamTwoIcon;

        TextView teamOneName;
        TextView teamTwoName;

        TextView matchName;

        TextView guessStatus;
        TextView guessTime;

        View divider;
    }
}
