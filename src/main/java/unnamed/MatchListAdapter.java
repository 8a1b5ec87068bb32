/*
 * Feeds a StickyListHeaders list of matches (MatchListBean.MatchContentBean), grouping rows under
 * headers by each item's group id. getItemViewType turns the match status into one of four view
 * types. getView uses that type to choose the middle text with its size and color, and the
 * MatchDetailActivity extras that a tap sends. getHeaderId and getHeaderView supply the group id
 * and title the sticky header library uses to decide where a header starts and what it says. All
 * rows share one layout; the view types keep recycled rows of different kinds apart.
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
import com.a15w.android.bean.MatchListBean;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MatchListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<MatchListBean.MatchContentBean> matches;
    private MatchListClickListener clickListener;

    public MatchListAdapter(Activity activity, List<MatchListBean.MatchContentBean> beans) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.matches = beans;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    /**
     * These are the values getItemViewType returns. They must stay within 0 to getViewTypeCount()
     * - 1, which here is 0 to 3.
     */
    public static final int TYPE_FINISHED = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_NOT_STARTED = 2;
    public static final int TYPE_UNKNOWN = 3;

    @Override
    public int getItemViewType(int position) {
        MatchListBean.MatchContentBean item = matches.get(position);
        // A null item or null status is treated as status 0, which matches no branch and so
        // becomes TYPE_UNKNOWN. Status 1 maps to TYPE_NOT_STARTED, 2 to TYPE_LIVE and 3 to
        // TYPE_FINISHED; any other value, such as 4, also yields TYPE_UNKNOWN.
        int statusId = (item == null || item.getStatus() == null) ? 0 : item.getStatus().getType();
        int type;
        if (statusId == 1) {
            type = TYPE_NOT_STARTED;
        } else if (statusId == 2) {
            type = TYPE_LIVE;
        } else if (statusId == 3) {
            type = TYPE_FINISHED;
        } else {
            type = TYPE_UNKNOWN;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType can return, which is the
        // four TYPE_ constants.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ListView only hands back a recycled view of the same type. So a setting made in just one
        // branch, such as hiding review for TYPE_FINISHED, carries over only to other rows of that
        // type.
        int type = getItemViewType(position);
        MatchListItemHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children are looked up once. Reused rows take the holder back from the tag.
        if (convertView == null) {
            holder = new MatchListItemHolder();
            convertView = inflater.inflate(R.layout.match_list_review_item_new, parent, false);

            holder.teamOneIcon = (ImageView) convertView.findViewById(R.id.iv_team_one_icon);
            holder.teamOneName = (TextView) convertView.findViewById(R.id.tv_team_one_name);
            holder.teamOneScore = (TextView) convertView.findViewById(R.id.tv_team_one_cores);

            holder.teamTwoIcon = (ImageView) convertView.findViewById(R.id.iv_team_two_icon);
            holder.teamTwoName = (TextView) convertView.findViewById(R.id.tv_team_two_name);
            holder.teamTwoScore = (TextView) convertView.findViewById(R.id.tv_team_two_cores);

            holder.review = (TextView) convertView.findViewById(R.id.tv_review);
            holder.vs = (TextView) convertView.findViewById(R.id.tv_vs);

            holder.line = convertView.findViewById(R.id.line);

            convertView.setTag(holder);
        } else {
            holder = (MatchListItemHolder) convertView.getTag();
        }
        final MatchListBean.MatchContentBean match = matches.get(position);
        if (match != null) {

            // A missing team clears the name and resets the icon so a recycled row does not show
            // the previous team. Otherwise the logo loads through PicassoImageLoader, with
            // squre_default passed for both image arguments.
            if (match.getTeamA() != null) {
                holder.teamOneName.setText(match.getTeamA().getName());
                PicassoImageLoader.loadWithOptions(holder.teamOneIcon, match.getTeamA().getLogo(),
                        R.drawable.squre_default, R.drawable.squre_default, false);
            } else {
                holder.teamOneName.setText("");
                holder.teamOneIcon.setImageResource(R.drawable.squre_default);
            }

            if (match.getTeamB() != null) {
                holder.teamTwoName.setText(match.getTeamB().getName());
                PicassoImageLoader.loadWithOptions(holder.teamTwoIcon, match.getTeamB().getLogo(),
                        R.drawable.squre_default, R.drawable.squre_default, false);
            } else {
                holder.teamTwoName.setText("");
                holder.teamTwoIcon.setImageResource(R.drawable.squre_default);
            }

            // Divider is shown only between items of the same group
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
            } else if (matches.get(position - 1) != null && match.getGroupId() == matches.get(position - 1).getGroupId()) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }

            // The switch uses the view type computed before binding, so each status is drawn by
            // the branch getItemViewType assigned to it.
            switch (type) {
                case TYPE_FINISHED:
                    holder.review.setText("回顾");
                    holder.review.setVisibility(View.GONE);
                    // If either team or either score is missing, a placeholder at 15sp stands in
                    // for the score. With both scores present, the text is "A : B" at 16sp; for
                    // example, scores "3" and "1" give "3 : 1".
                    if (match.getTeamA() == null || match.getTeamB() == null) {
                        holder.vs.setText("_ _:_ _");
                        holder.vs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    } else if (TextUtils.isEmpty(match.getTeamA().getScore()) || TextUtils.isEmpty(match.getTeamB().getScore())) {
                        holder.vs.setText("_ _:_ _");
                        holder.vs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    } else {
                        holder.vs.setText(match.getTeamA().getScore() + " : " + match.getTeamB().getScore());
                        holder.vs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    }

                    holder.vs.setTextColor(activity.getResources().getColor(R.color.gray_999999));
                    // Each branch installs its own listener because the row may have shown a
                    // different match before. Finished rows record a "game_battle" event and open
                    // MatchDetailActivity with tab_guess set to false.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.recordEvent(activity, "game_battle");
                            Intent intent = new Intent(activity, MatchDetailActivity.class);
                            intent.putExtra("tab_guess", false);
                            intent.putExtra("gameId", match.getGameId());
                            activity.startActivity(intent);
                        }
                    });
                    break;
                case TYPE_LIVE:
                    // The status message is applied only when present; otherwise review keeps the
                    // text it had before.
                    if (match.getStatus() != null && match.getStatus().getMessage() != null) {
                        holder.review.setText(match.getStatus().getMessage());
                    }
                    holder.review.setTextColor(activity.getResources().getColor(R.color.gray_333333));

                    if (match.getTeamA() == null || match.getTeamB() == null) {
                        holder.vs.setText("_ _:_ _");
                        holder.vs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    } else if (TextUtils.isEmpty(match.getTeamA().getScore()) || TextUtils.isEmpty(match.getTeamB().getScore())) {
                        holder.vs.setText("_ _:_ _");
                        holder.vs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    } else {
                        holder.vs.setText(match.getTeamA().getScore() + " : " + match.getTeamB().getScore());
                        holder.vs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    }
                    holder.vs.setTextColor(activity.getResources().getColor(R.color.gray_333333));


                    // Live rows record "game_live" and open the same detail screen, also with
                    // tab_guess set to false.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.recordEvent(activity, "game_live");
                            Intent intent = new Intent(activity, MatchDetailActivity.class);
                            intent.putExtra("gameId", match.getGameId());
                            intent.putExtra("tab_guess", false);
                            activity.startActivity(intent);
                        }
                    });

                    break;
                case TYPE_NOT_STARTED:
                    // Not-started rows show the game time string as given, or nothing when it is
                    // empty. A tap opens the detail screen with tab_guess set to true.
                    if (StringUtils.isNotEmpty(match.getGameTime())) {
                        holder.vs.setText(match.getGameTime());
                    } else {
                        holder.vs.setText("");
                    }

                    holder.vs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    holder.vs.setTextColor(activity.getResources().getColor(R.color.gray_999999));

                    if (match.getStatus() != null && match.getStatus().getMessage() != null) {
                        holder.review.setText(match.getStatus().getMessage());
                    }
                    holder.review.setTextColor(activity.getResources().getColor(R.color.gray_999999));
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, MatchDetailActivity.class);
                            intent.putExtra("gameId", match.getGameId());
                            intent.putExtra("tab_guess", true);
                            activity.startActivity(intent);
                        }
                    });

                    break;
                case TYPE_UNKNOWN:
                    // getStimes() holds seconds as a decimal string; it is parsed and scaled to
                    // milliseconds for TimeFormatter. For example, "1500" becomes 1,500,000 ms. A
                    // non-numeric string makes Long.parseLong throw NumberFormatException.
                    if (StringUtils.isNotEmpty(match.getStimes())) {
                        long times = Long.parseLong(match.getStimes());
                        holder.vs.setText(TimeFormatter.formatTimeOfDay(times * 1000L));
                    } else {
                        holder.vs.setText("");
                    }

                    holder.vs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    holder.vs.setTextColor(activity.getResources().getColor(R.color.gray_999999));

                    if (match.getStatus() != null && match.getStatus().getMessage() != null) {
                        holder.review.setText(match.getStatus().getMessage());
                    }
                    // The empty listener replaces whatever listener the recycled row carried, so
                    // tapping a row of this type does nothing.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        MatchListHeaderHolder holder;
        // Header rows are recycled the same way item rows are: inflated once, with the title view
        // cached in a MatchListHeaderHolder.
        if (convertView == null) {
            holder = new MatchListHeaderHolder();
            convertView = inflater.inflate(R.layout.item_competition_header, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (MatchListHeaderHolder) convertView.getTag();
        }
        // The title comes from the item at the position the header is asked for; a null item gives
        // an empty title.
        if (matches.size() >= position && matches.get(position) != null) {
            String text = matches.get(position).getTitle();
            holder.title.setText(text);
        } else {
            holder.title.setText("");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The group id decides where headers break: consecutive positions with equal ids share one
        // sticky header. Positions at or beyond the list size, and null items, map to 0.
        return matches.size() > position && matches.get(position) != null ? matches.get(position).getGroupId() : 0;
    }




    public void setClickListener(MatchListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class MatchListItemHolder {
        ImageView teamOneIcon;
        ImageView teamTwoIcon;
        TextView teamOneName;
        TextView teamTwoName;
        TextView teamOneScore;
        TextView teamTwoScore;
        TextView review;
        TextView vs;

        View line;
    }

    class MatchListHeaderHolder {
        TextView title;
    }

    public interface MatchListClickListener {
        void onMatchListClick(int type, int guessingId, String path);
    }
}
