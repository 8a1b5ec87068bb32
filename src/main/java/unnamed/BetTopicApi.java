/*
 * Fetches a page of topic guesses by GET on the client-path instance, sending the last item's date
 * and the page size as query parameters.
 */
package unnamed;

import com.a15w.android.bean.TopicGuessListBean;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public class BetTopicApi extends ApiClient {

    /**
     * lastItemDate goes out under the key itemDate; Retrofit leaves out any null argument.
     */
    public static Observable<TopicGuessListBean> getTopicGuesses( String lastItemDate,String pageSize) {
        return getApiRetrofit()
                .create(TopicListService.class)
                .fetchTopicList(lastItemDate,pageSize);
    }

    public interface TopicListService{
        @GET("app/jn/v1_3/bet/topiclist")
        Observable<TopicGuessListBean> fetchTopicList(@Query("itemDate") String itemDate,
                                               @Query("pageSize") String pageSize);
    }

}
