/*
 * Reads guess data: the bet index comes from the client-path instance, while game lists, topic
 * lists and categories come from the data host. Both list calls always send the ceshi query
 * parameter with the value 1.
 */
package unnamed;

import com.a15w.android.bean.GuessCategoryBean;
import com.a15w.android.bean.MatchGuessBean;
import com.a15w.android.bean.MatchTopicBean;
import com.a15w.android.bean.TopicGuessBean;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public class GuessApi extends ApiClient {

    public static Observable<MatchTopicBean> getBetIndex() {
        return getApiRetrofit()
                .create(BetIndexService.class)
                .fetchIndex();
    }

    /**
     * categroyId is sent under the query key catetoryId, while type and gameId keep their own
     * names; null values are omitted.
     */
    public static Observable<MatchGuessBean> getGuessGames(String categroyId, String type, String gameId) {
        return getDataRetrofit()
                .create(GuessGameListService.class)
                .fetchGames(categroyId, type, gameId, "1");
    }

    /**
     * Sends the same fixed ceshi value as getGuessGames, with guessId and type under their own
     * keys.
     */
    public static Observable<TopicGuessBean> getGuessTopics(String type, String guessId) {
        return getDataRetrofit()
                .create(GuessTopicService.class)
                .fetchTopics(type, guessId, "1");
    }

    /**
     * Takes no parameters, so the request has no query string.
     */
    public static Observable<GuessCategoryBean> getGuessCategories() {
        return getDataRetrofit()
                .create(GuessCategoryService.class)
                .fetchCategories();
    }

    /**
     * The only service in this class on the client path, under a v1_3 path.
     */
    public interface BetIndexService {
        @GET("app/jn/v1_3/bet/index")
        Observable<MatchTopicBean> fetchIndex();
    }

    public interface GuessGameListService {
        @GET("app/jn/v1/guess/game/list")
        Observable<MatchGuessBean> fetchGames(@Query("catetoryId") String categoryId,
                                       @Query("type") String type,
                                       @Query("gameId") String gameId,
                                       @Query("ceshi") String test);
    }

    public interface GuessTopicService {
        @GET("app/jn/v1/guess/topic/list")
        Observable<TopicGuessBean> fetchTopics(@Query("type") String type,
                                        @Query("guessId") String guessId,
                                        @Query("ceshi") String test);
    }

    public interface GuessCategoryService {
        @GET("app/jn/v1/guess/game/category")
        Observable<GuessCategoryBean> fetchCategories();
    }
}
