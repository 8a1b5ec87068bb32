/*
 * Posts vote and score list requests to the client-path instance, each with its bean as the body,
 * and returns the response as a raw String.
 */
package unnamed;

import com.a15w.android.bean.RequestScoreBean;
import com.a15w.android.bean.RequestVoteBean;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public class VoteApi extends ApiClient {

    /**
     * getScoreList goes to the listgrade path through GradeListService, while getVoteList goes to
     * listvote.
     */
    public static Observable<String> getScoreList(RequestScoreBean bean) {
        return getApiRetrofit()
                .create(GradeListService.class)
                .postScoreList(bean);
    }

    public static Observable<String> getVoteList(RequestVoteBean bean) {
        return getApiRetrofit()
                .create(VoteListService.class)
                .postVoteList(bean);
    }

    public interface VoteListService {
        @POST("app/jn/v1_4/vote/listvote")
        Observable<String> postVoteList(@Body RequestVoteBean requestVoteBean);
    }

    public interface GradeListService {
        @POST("app/jn/v1_4/vote/listgrade")
        Observable<String> postScoreList(@Body RequestScoreBean requestScoreBean);
    }
}
