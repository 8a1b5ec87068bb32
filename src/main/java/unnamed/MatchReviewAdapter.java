/*
 * Feeds a StickyListHeaders list of matches, one row per match. Each row shows two teams with
 * logos and separate score fields, the match name, a view count, a middle text and an action
 * label. getItemViewType maps the status type to one of four view types. getView's switch on that
 * type chooses what the score fields, middle text and label show, and which H5MatchDetailActivity
 * extras a tap sends. getHeaderId groups consecutive rows by group id, and getHeaderView draws the
 * title of the item at the header's position.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5ContainerActivity;
import com.a15w.android.activity.H5MatchDetailActivity;
import com.a15w.android.bean.MatchListBean;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MatchReviewAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<MatchListBean.MatchContentBean> matches;
    private ReviewClickListener clickListener;

    public MatchReviewAdapter(Activity activity, List<MatchListBean.MatchContentBean> beans) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.matches = beans;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    /**
     * These are the values getItemViewType returns; they must stay within 0 to getViewTypeCount()
     * - 1.
     */
    public static final int TYPE_FINISHED = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_NOT_STARTED = 2;
    public static final int TYPE_UNKNOWN = 3;

    @Override
    public int getItemViewType(int position) {
        MatchListBean.MatchContentBean item = matches.get(position);
        // A null item or null status becomes -1. Status 0 gives TYPE_FINISHED, 1 gives TYPE_LIVE
        // and 3 gives TYPE_NOT_STARTED. Every other value, including 2 and -1, gives TYPE_UNKNOWN.
        int statusId = (item == null || item.getStatus() == null) ? -1 : item.getStatus().getType();
        int type;
        if (statusId == 0) {
            type = TYPE_FINISHED;
        } else if (statusId == 1) {
            type = TYPE_LIVE;
        } else if (statusId == 3) {
            type = TYPE_NOT_STARTED;
        } else {
            type = TYPE_UNKNOWN;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the four values getItemViewType can return, so the list keeps a separate
        // recycle pool for each.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed before binding. ListView only recycles a view into a row of the
        // same type, so convertView was last bound by the same branch.
        int type = getItemViewType(position);
        ReviewItemHolder holder;
        // A null convertView means there is no row to recycle, so match_list_review_item is
        // inflated and its children are looked up once. Reused rows take the holder back from the
        // tag.
        if (convertView == null) {
            holder = new ReviewItemHolder();
            convertView = inflater.inflate(R.layout.match_list_review_item, parent, false);

            holder.teamOneIcon = (ImageView) convertView.findViewById(R.id.iv_team_one_icon);
            holder.teamOneName = (TextView) convertView.findViewById(R.id.tv_team_one_name);
            holder.teamOneScore = (TextView) convertView.findViewById(R.id.tv_team_one_cores);

            holder.teamTwoIcon = (ImageView) convertView.findViewById(R.id.iv_team_two_icon);
            holder.teamTwoName = (TextView) convertView.findViewById(R.id.tv_team_two_name);
            holder.teamTwoScore = (TextView) convertView.findViewById(R.id.tv_team_two_cores);

            holder.matchTime = (TextView) convertView.findViewById(R.id.tv_match_time);

            holder.readCount = (TextView) convertView.findViewById(R.id.tv_read_count);

            holder.review = (TextView) convertView.findViewById(R.id.tv_review);
            holder.vs = (TextView) convertView.findViewById(R.id.tv_vs);

            convertView.setTag(holder);
        } else {
            holder = (ReviewItemHolder) convertView.getTag();
        }
        final MatchListBean.MatchContentBean match = matches.get(position);
        if (match != null) {
            // A missing team clears the name and sets the icon to squre_circle_default so a
            // recycled row does not keep the old team. Otherwise PicassoImageLoader loads the
            // logo.
            if (match.getTeamA() != null) {
                holder.teamOneName.setText(match.getTeamA().getName());
                PicassoImageLoader.loadWithOptions(holder.teamOneIcon, match.getTeamA().getLogo(),
                        R.drawable.squre_circle_default, R.drawable.squre_circle_default, true);
            } else {
                holder.teamOneName.setText("");
                holder.teamOneIcon.setImageResource(R.drawable.squre_circle_default);
            }

            if (match.getTeamB() != null) {
                holder.teamTwoName.setText(match.getTeamB().getName());
                PicassoImageLoader.loadWithOptions(holder.teamTwoIcon, match.getTeamB().getLogo(),
                        R.drawable.squre_circle_default, R.drawable.squre_circle_default, true);
            } else {
                holder.teamTwoName.setText("");
                holder.teamTwoIcon.setImageResource(R.drawable.squre_circle_default);
            }

            // The match name and view count are set for every non-null item, whatever its type.
            holder.matchTime.setText(match.getName());
            holder.readCount.setText(match.getViews());
            switch (type) {
                case TYPE_FINISHED:
                    // Finished rows put ":" between the score fields. When either team or score is
                    // missing, both fields show "0", so the row reads 0 : 0 instead of blank.
                    holder.vs.setText(":");
                    holder.review.setText("回顾");
                    if (match.getTeamA() == null || match.getTeamB() == null) {
                        holder.teamOneScore.setText("0");
                        holder.teamTwoScore.setText("0");
                    } else if (TextUtils.isEmpty(match.getTeamA().getScore()) || TextUtils.isEmpty(match.getTeamB().getScore())) {
                        holder.teamOneScore.setText("0");
                        holder.teamTwoScore.setText("0");
                    } else {
                        holder.teamOneScore.setText(match.getTeamA().getScore());
                        holder.teamTwoScore.setText(match.getTeamB().getScore());
                    }
                    // A tap records "game_battle" and opens H5MatchDetailActivity with the game id
                    // under KEY_ID and type 2.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.recordEvent(activity, "game_battle");
                            Intent intent = new Intent(activity, H5MatchDetailActivity.class);
                            intent.putExtra(H5MatchDetailActivity.KEY_ID, match.getGameId());
                            intent.putExtra(H5MatchDetailActivity.KEY_TYPE, 2);
                            activity.startActivity(intent);
                        }
                    });
                    break;
                case TYPE_LIVE:

                    // Live rows show "vs" with empty score fields until both scores exist. Then
                    // the middle text switches to ":" between the scores; for example, "2" and "1"
                    // read as 2 : 1.
                    holder.vs.setText("vs");
                    holder.review.setText("正在直播");
                    if (match.getTeamA() == null || match.getTeamB() == null) {
                        holder.teamOneScore.setText("");
                        holder.teamTwoScore.setText("");
                        holder.vs.setText("vs");
                    } else if (TextUtils.isEmpty(match.getTeamA().getScore()) || TextUtils.isEmpty(match.getTeamB().getScore())) {
                        holder.teamOneScore.setText("");
                        holder.teamTwoScore.setText("");
                        holder.vs.setText("vs");
                    } else {
                        holder.vs.setText(":");
                        holder.teamOneScore.setText(match.getTeamA().getScore());
                        holder.teamTwoScore.setText(match.getTeamB().getScore());
                    }

                    // The live, not-started and unknown listeners pass the game id and type 2
                    // under H5ContainerActivity's extra keys. The not-started and unknown
                    // listeners also add fromGuess set to true.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.recordEvent(activity, "game_live");
                            Intent intent = new Intent(activity, H5MatchDetailActivity.class);
                            intent.putExtra(H5ContainerActivity.EXTRA_ID, match.getGameId());
                            intent.putExtra(H5ContainerActivity.EXTRA_TYPE, 2);
                            activity.startActivity(intent);
                        }
                    });
                    break;
                case TYPE_NOT_STARTED:
                    // Not-started and unknown rows are bound identically: the scores are cleared,
                    // the start time fills the middle text, and both get the same label and tap
                    // target.
                    holder.teamOneScore.setText("");
                    holder.teamTwoScore.setText("");
                    // getStimes() holds seconds as a decimal string, scaled to milliseconds for
                    // TimeFormatter. For example, "1500" becomes 1,500,000 ms. A non-numeric
                    // string makes Long.parseLong throw NumberFormatException.
                    if (StringUtils.isNotEmpty(match.getStimes())) {
                        long times = Long.parseLong(match.getStimes());
                        holder.vs.setText(TimeFormatter.formatTimeOfDay(times * 1000L));
                    } else {
                        holder.vs.setText("");
                    }
                    holder.review.setText("竞猜");
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, H5MatchDetailActivity.class);
                            intent.putExtra(H5ContainerActivity.EXTRA_ID, match.getGameId());
                            intent.putExtra(H5ContainerActivity.EXTRA_TYPE, 2);
                            intent.putExtra("fromGuess", true);
                            activity.startActivity(intent);
                        }
                    });
                    break;
                case TYPE_UNKNOWN:
                    holder.teamOneScore.setText("");
                    holder.teamTwoScore.setText("");
                    if (StringUtils.isNotEmpty(match.getStimes())) {
                        long times = Long.parseLong(match.getStimes());
                        holder.vs.setText(TimeFormatter.formatTimeOfDay(times * 1000L));
                    } else {
                        holder.vs.setText("");
                    }
                    holder.review.setText("竞猜");
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, H5MatchDetailActivity.class);
                            intent.putExtra(H5ContainerActivity.EXTRA_ID, match.getGameId());
                            intent.putExtra(H5ContainerActivity.EXTRA_TYPE, 2);
                            intent.putExtra("fromGuess", true);
                            activity.startActivity(intent);
                        }
                    });
                    break;
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        // Header rows are recycled like item rows: test_proj_plans_header is inflated once, with
        // its title view cached in a HeaderHolder.
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.test_proj_plans_header, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // The title is taken from the item at the position the header is requested for.
        if (matches.size() >= position) {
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
        // sticky header, and a change of id starts a new one.
        return matches.size() >= position ? matches.get(position).getGroupId() : 0;
    }

    public void setClickListener(ReviewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ReviewItemHolder {
        ImageView teamOneIcon;
        ImageView teamTwoIcon;
        TextView teamOneName;
        TextView teamTwoName;
        TextView teamOneScore;
        TextView teamTwoScore;
        TextView matchTime;
        TextView readCount;
        TextView review;
        TextView vs;
    }

    class HeaderHolder {
        TextView title;
    }

    public interface ReviewClickListener {
        void onReviewClick(int type, int guessingId, String path);
    }
}
