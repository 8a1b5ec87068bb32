/*
 * Binds the guesses of one match to list rows. Each row shows the title, a countdown from the end
 * time, the number of participants and a MatchDetailGuessLinearLayout holding the options. Bets
 * placed in that layout go to the listener set through setListener, which is read at bet time, so
 * it may be set after the rows exist. Tapping a row opens the guess detail screen with type 0, the
 * guess id and, when both teams are present, a "teamA VS teamB" title taken from the game passed
 * at construction.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.MatchGuessCompetionDetailActvity;
import com.a15w.android.bean.MatchDetailBean;
import com.a15w.android.widget.MatchDetailGuessLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞猜列表的数据适配器
 */
public class MatchGuessAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this list, so getCount needs a non-null argument there.
     */
    private List<MatchDetailBean.GuessBean> guesses = new ArrayList<>();
    private MatchDetailBean.GameBean game;

    public MatchGuessAdapter(Context context, List<MatchDetailBean.GuessBean> guesses, MatchDetailBean.GameBean game) {
        this.context = context;
        this.guesses = guesses;
        this.game = game;
    }

    @Override
    public int getCount() {
        return guesses.size();
    }

    @Override
    public Object getItem(int position) {
        return guesses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuessViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_match_detail_guess, null);
            holder = new GuessViewHolder();
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.llayout_title);
            holder.title = (TextView) convertView.findViewById(R.id.tv_guess_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_guess_time);
            holder.joinPerson = (TextView) convertView.findViewById(R.id.tv_guess_join_person);
            holder.guessLayout = (MatchDetailGuessLinearLayout) convertView.findViewById(R.id.llayout_match_detail_guess);
            convertView.setTag(holder);
        } else {
            holder = (GuessViewHolder) convertView.getTag();
        }

        final MatchDetailBean.GuessBean guess = guesses.get(position);
        // A null guess leaves a reused row showing its previous item's texts and click handler.
        if (guess != null) {
            holder.title.setText(guess.getTitle());

            // A non-empty endTime must be numeric, and it goes to formatCountdown unscaled. An
            // empty one clears the time text.
            if (!TextUtils.isEmpty(guess.getEndTime())) {
                long value = Long.parseLong(guess.getEndTime());
                holder.time.setText(TimeFormatter.formatCountdown(value));
            } else {
                holder.time.setText("");
            }
            // The join count is followed by a fixed suffix, so 12 becomes "12" plus that suffix.
            holder.joinPerson.setText(guess.getJoinNum() + "人参与");
            holder.guessLayout.setData(guess);
            // A new forwarding listener is set on each bind. While the adapter's listener is null,
            // bets are dropped.
            holder.guessLayout.setListener(new MatchDetailGuessLinearLayout.OnMatchDetailGuessListener() {
                @Override
                public void bet(MatchDetailBean.GuessBean guess, MatchDetailBean.GuessBean.OptionsBean option) {
                    if (listener != null)
                        listener.bet(guess, option);
                }
            });

            // Captures the final guess bound now, so a tap opens the item this row shows at that
            // moment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击进入竞猜详情行页面
                    Intent intent = new Intent(context, MatchGuessCompetionDetailActvity.class);
                    intent.putExtra("type", 0);
                    // game must be non-null. The title is added only when both teams are present.
                    if (game.getTeamA() != null && game.getTeamB() != null) {
                        intent.putExtra("title", game.getTeamA().getName() + " VS " + game.getTeamB().getName());
                    }
                    intent.putExtra("guessId", guess.getGuessId()); //竞猜Id
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class GuessViewHolder {
        private LinearLayout titleLayout;
        private TextView title;
        private TextView time;
        private TextView joinPerson;
        private MatchDetailGuessLinearLayout guessLayout;
    }

    /**
     * Null until setListener is called.
     */
    MatchDetailGuessLinearLayout.OnMatchDetailGuessListener listener;

    public void setListener(MatchDetailGuessLinearLayout.OnMatchDetailGuessListener listener) {
        this.listener = listener;
    }

}
