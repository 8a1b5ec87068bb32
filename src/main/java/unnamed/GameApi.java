/*
 * Posts form-encoded game requests to the data host for logout, LoL match detail and the match
 * list. Each sends token and uid as fields and sets the encryption header to true.
 */
package unnamed;

import com.a15w.android.bean.BattleDetailBean;
import com.a15w.android.bean.LatelyMatchBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

public class GameApi extends ApiClient {

    /**
     * The game id goes out under the field name game_id, unlike the camel-case keys used
     * elsewhere; the response is kept as a raw String.
     */
    public static Observable<String> logoutGame(String token, String uid, String gameId) {
        return getDataRetrofit().create(GameLogoutService.class)
                .postGameLogout(token, uid, gameId, true);
    }

    public static Observable<BattleDetailBean> getLolGameDetail(String token, String uid) {
        return getDataRetrofit().create(GameDetailService.class)
                .fetchLolGameDetail(token, uid, true);
    }

    /**
     * page and type are sent as strings exactly as given; Retrofit leaves a null field out of the
     * form body.
     */
    public static Observable<LatelyMatchBean> getGameList(String token, String uid, String page, String type) {
        return getDataRetrofit().create(GameListService.class)
                .fetchGameList(token, uid, page, type, true);
    }

    public interface GameListService {
        @POST(" app/jn/v1/game/gameList")
        @FormUrlEncoded
        Observable<LatelyMatchBean> fetchGameList(@Field("token") String token,
                                           @Field("uid") String uid,
                                           @Field("page") String page,
                                           @Field("type") String type,
                                           @Header("ok_header_encryption_type") Boolean isEncrypt);
    }
    public interface GameDetailService {
        @FormUrlEncoded
        @POST("app/jn/v1/game/lolGameInfoDetail")
        Observable<BattleDetailBean> fetchLolGameDetail(@Field("token") String token,
                                                 @Field("uid") String uid,
                                                 @Header("ok_header_encryption_type") Boolean isEncrypt);
    }

    public interface GameLogoutService {
        @POST("app/jn/v1/game/gameLoginout")
        @FormUrlEncoded
        Observable<String> postGameLogout(@Field("token") String token,
                                   @Field("uid") String uid,
                                   @Field("game_id") String gameId,
                                   @Header("ok_header_encryption_type") Boolean isEncrypt);
    }
}
