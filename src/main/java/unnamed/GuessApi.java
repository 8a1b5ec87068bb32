package unnamed;

import com.a15w.android.bean.GuessCategoryBean;
import com.a15w.android.bean.MatchGuessBean;
import com.a15w.android.bean.MatchTopicBean;
import com.a15w.android.bean.TopicGuessBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class GuessApi extends ApiClient {

    /**
     * Only this call uses the api instance. The other calls in this class use the data host.
     */
    public static RxObservable<MatchTopicBean> getBetIndex() {
        return getApiRetrofit()
                .create(BetIndexService.class)
                .fetchIndex();
    }

    /**
     * Always sends "ceshi" as "1". Callers cannot change it.
     */
    public static RxObservable<MatchGuessBean> getGuessGames(String categroyId, String type, String gameId) {
        return getDataRetrofit()
                .create(GuessGameListService.class)
                .fetchGames(categroyId, type, gameId, "1");
    }

    public static RxObservable<TopicGuessBean> getGuessTopics(String type, String guessId) {
        return getDataRetrofit()
                .create(GuessTopicService.class)
                .fetchTopics(type, guessId, "1");
    }

    public static RxObservable<GuessCategoryBean> getGuessCategories() {
        return getDataRetrofit()
                .create(GuessCategoryService.class)
                .fetchCategories();
    }

    public interface BetIndexService {
        @GET("app/jn/v1_3/bet/index")
        RxObservable<MatchTopicBean> fetchIndex();
    }

    public interface GuessGameListService {
        @GET("app/jn/v1/guess/game/list")
        RxObservable<MatchGuessBean> fetchGames(@Query("catetoryId") String categoryId,
                                       @Query("type") String type,
                                       @Query("gameId") String gameId,
                                       @Query("ceshi") String test);
    }

    public interface GuessTopicService {
        @GET("app/jn/v1/guess/topic/list")
        RxObservable<TopicGuessBean> fetchTopics(@Query("type") String type,
                                        @Query("guessId") String guessId,
                                        @Query("ceshi") String test);
    }

    public interface GuessCategoryService {
        @GET("app/jn/v1/guess/game/category")
        RxObservable<GuessCategoryBean> fetchCategories();
    }
}
