/*
 * Callback fired when the user picks an option for a guess question.
 */
package unnamed;

import com.a15w.android.bean.TopicGuessBean;

public interface GuessOptionListener {

    void onOptionChosen(TopicGuessBean.ListBean question, TopicGuessBean.OptionsBean option);

}
