/*
 * Reads competition lists and their filter options from the data host through two GET services;
 * only the list call sends the cache-policy header, fixed to FORCE_NETWORK.
 */
package unnamed;

import com.a15w.android.bean.CompeSelectBean;
import com.a15w.android.bean.CompetitionListBean;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public class CompetitionApi extends ApiClient {

    /**
     * The four strings go out as query parameters catId, option, type and itemDate; Retrofit omits
     * any that are null.
     */
    public static Observable<CompetitionListBean> getCompetitionList(String catId, String option, String type, String itemDate) {
        return getDataRetrofit()
                .create(CompetitionListService.class)
                .fetchCompetitionList(CachePolicy.FORCE_NETWORK, catId, option, type, itemDate);
    }

    /**
     * No cache header here, so catId is the only value sent.
     */
    public static Observable<CompeSelectBean> getCompetitionOptions(String catId) {
        return getDataRetrofit()
                .create(CompetitionOptionsService.class)
                .fetchOptions(catId);
    }

    public interface CompetitionOptionsService {
        @GET("app/jn/v1/game/match/options")
        Observable<CompeSelectBean> fetchOptions(@Query("catId") String catId);
    }

    /**
     * The CachePolicy enum itself is passed as the header value, whereas ContributorApi passes its
     * toString() form.
     */
    public interface CompetitionListService {
        @GET("app/jn/v1_1/game/list")
        Observable<CompetitionListBean> fetchCompetitionList(@Header("ok_header_cache_type") CachePolicy cachePolicy,
                                                      @Query("catId") String catId,
                                                      @Query("option") String option,
                                                      @Query("type") String type,
                                                      @Query("itemDate") String itemDate);
    }
}
