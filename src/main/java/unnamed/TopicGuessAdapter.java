/*
 * Binds guess topics to list rows, each showing a title, a countdown to the end time, a
 * participant count and the topic's options in a TopicOptionsLinearyout. An option chosen in any
 * row is forwarded to the single betListener set through setOnTopicBetListener, and tapping the
 * row itself opens the guess detail screen for that topic.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.MatchGuessCompetionDetailActvity;
import com.a15w.android.bean.TopicGuessBean;
import com.a15w.android.widget.TopicOptionsLinearyout;

import java.util.List;

public class TopicGuessAdapter extends BaseAdapter {

    private Context context;
    private List<TopicGuessBean.ListBean> topics;

    public TopicGuessAdapter(Context context, List<TopicGuessBean.ListBean> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicGuessViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guess_topic_layout, null);
            holder = new TopicGuessViewHolder();
            holder.titleText = convertView.findViewById(R.id.topic_guess_title);
            holder.timeText = convertView.findViewById(R.id.topic_guess_time);
            holder.joinText = convertView.findViewById(R.id.topic_guess_join);
            holder.optionsView = convertView.findViewById(R.id.topic_guess_options);

            convertView.setTag(holder);
        } else {
            holder = (TopicGuessViewHolder) convertView.getTag();
        }

        final TopicGuessBean.ListBean topic = topics.get(position);
        holder.titleText.setText(topic.getTitle());
        if (StringUtils.isNotEmpty(topic.getEndTime())) {
            // The end time is stored as digits in a string and parsed to a long before formatting;
            // an empty value clears the label, so a recycled row shows no stale countdown.
            long countDownTime = Long.parseLong(topic.getEndTime());
            holder.timeText.setText(TimeFormatter.formatCountdown(countDownTime));
        } else {
            holder.timeText.setText("");
        }
        // E.g. 35 participants shows "35人参与".
        holder.joinText.setText(topic.getJoinNum() + "人参与");

        holder.optionsView.setData(topic);
        // The wrapper reads betListener when an option is chosen, not when the row is bound, so a
        // listener set or replaced after the rows exist still receives the choice; with none set,
        // the choice is dropped.
        holder.optionsView.setOnTopicBetListener(new GuessOptionListener() {
            @Override
            public void onOptionChosen(TopicGuessBean.ListBean topic, TopicGuessBean.OptionsBean option) {
                if (betListener != null) {
                    betListener.onOptionChosen(topic, option);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic is captured as final, so the tap opens the guess this row was last
                // bound with.
                Intent intent = new Intent(context, MatchGuessCompetionDetailActvity.class);
                intent.putExtra("guessId", topic.getGuessId());
                intent.putExtra("type", 1);//topic
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class TopicGuessViewHolder {
        TextView titleText;
        TextView timeText;
        TextView joinText;

        TopicOptionsLinearyout optionsView;
    }


    /**
     * Listener for option choices; it may stay null.
     */
    private GuessOptionListener betListener;

    public void setOnTopicBetListener(GuessOptionListener betListener) {
        this.betListener = betListener;
    }
}
