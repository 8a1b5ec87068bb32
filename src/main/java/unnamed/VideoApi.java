/*
 * Fetches a game video list from the data host by GET, sending category, user, type, request id
 * and token as query parameters.
 */
package unnamed;

import com.a15w.android.bean.GameVideoBean;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public class VideoApi extends ApiClient {

    /**
     * The arguments map one to one onto query keys of the same names, _token included; Retrofit
     * leaves any null argument out of the URL.
     */
    public static Observable<GameVideoBean> getVideoList(String categoryId, String userId, String type, String requestId, String _token) {
        return getDataRetrofit()
                .create(VideoListService.class)
                .fetchVideoList(categoryId, userId, type, requestId, _token);
    }

    public interface VideoListService{
        @GET("app/jn/v2/video/list")
        Observable<GameVideoBean> fetchVideoList(@Query("categoryId") String categoryId,
                                          @Query("userId") String userId,
                                          @Query("type") String type,
                                          @Query("requestId") String requestId,
                                          @Query("_token") String _token);
    }
}
