/*
 * Wraps user, account, match and game-registration endpoints. Each static method creates its
 * service from one of the cached Retrofit instances and returns the Observable, which sends
 * nothing until a subscriber attaches. Most calls go to the data host; checkStock uses the pay
 * host, and saveUserInfo, getAccountRecords and getUserMoney use the client path. Requests take
 * three shapes: converter-serialized bodies through @Body, form fields through @Field or @FieldMap
 * with an encryption header, and query strings through @Query or @QueryMap, including two POSTs
 * that carry their parameters only in the URL.
 */
package unnamed;

import com.a15w.android.bean.AccountRecord;
import com.a15w.android.bean.AccountRecordRes;
import com.a15w.android.bean.CheckStockBean;
import com.a15w.android.bean.GameServer;
import com.a15w.android.bean.HomeContentBean;
import com.a15w.android.bean.MatchDetailBean;
import com.a15w.android.bean.MatchSupportRes;
import com.a15w.android.bean.MyBetBean;
import com.a15w.android.bean.MyExploitsBean;
import com.a15w.android.bean.RequestPlaceOrderBean;
import com.a15w.android.bean.RequestUpdateUserinfoBean;
import com.a15w.android.bean.RequestUserBean;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserInfo;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.bean.UserServiceBean;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

public class UserApi extends ApiClient {

    public static Observable<UserInfo> getUserInfo(RequestUserBean userBean) {
        return getDataRetrofit()
                .create(UserInfoService.class)
                .postUserInfo(userBean);
    }
    /**
     * uid comes before token here, the reverse of GameApi's parameter order; the encryption header
     * is true.
     */
    public static Observable<GameServer> getServerData(String uid, String token) {
        return getDataRetrofit()
                .create(ServerDataService.class)
                .postServerData(uid, token, true);
    }
    public static Observable<MyExploitsBean> getMyExploits(String uid, String token) {
        return getDataRetrofit()
                .create(MyExploitsService.class)
                .postMyExploits(uid, token, true);
    }
    public static Observable<MatchDetailBean> getMatchDetail(String gameId) {
        return getDataRetrofit()
                .create(MatchDetailService.class)
                .fetchMatchDetail(gameId);
    }
    /**
     * Each map entry becomes a query parameter; Retrofit rejects a null map, or a null key or
     * value inside it.
     */
    public static Observable<String> getVideoCount(Map<String, String> params) {
        return getDataRetrofit()
                .create(VideoCountService.class)
                .queryVideoCount(params);
    }
    /**
     * Although this is a POST, the map is sent in the query string with no body, as in
     * getUserServices.
     */
    public static Observable<MatchSupportRes> getMatchSupport(Map<String, String> params) {
        return getDataRetrofit()
                .create(MatchSupportService.class)
                .postMatchSupport(params);
    }
    /**
     * Each map entry becomes a form field. A null value fails the request, and an empty map gives
     * an empty form body.
     */
    public static Observable<String> registerGame(Map<String, String> gameInfo) {
        return getDataRetrofit()
                .create(GameRegisterService.class)
                .postGameRegister(gameInfo, true);
    }
    /**
     * The only call on the pay host, and the only one that sends the encryption header as false.
     */
    public static Observable<CheckStockBean> checkStock(RequestPlaceOrderBean bean) {
        return getPayRetrofit()
                .create(CheckStockService.class)
                .postCheckStock(bean, false);
    }
    public static Observable<HomeContentBean> getHomeContent(Map<String, String> params) {
        return getDataRetrofit()
                .create(HomeContentService.class)
                .queryHomeContent(params);
    }
    /**
     * Goes through the client-path instance and returns the response as a raw String.
     */
    public static Observable<String> saveUserInfo(RequestUpdateUserinfoBean bean) {
        return getApiRetrofit()
                .create(SaveUserInfoService.class)
                .postSaveUserInfo(bean);
    }
    public static Observable<String> logoutApp(String uid, String token) {
        return getDataRetrofit()
                .create(AppLogoutService.class)
                .postAppLogout(uid, token, true);
    }
    /**
     * A query-string POST like getMatchSupport, on the data host.
     */
    public static Observable<UserServiceBean> getUserServices(Map<String, String> params) {
        return getDataRetrofit()
                .create(UserServiceService.class)
                .postUserService(params);
    }
    /**
     * Unlike the two query-map POSTs, this map is the request body, serialized by the converter.
     */
    public static Observable<MyBetBean> getMyBets(Map<String, String> params) {
        return getDataRetrofit()
                .create(MyBetService.class)
                .postMyBets(params);
    }
    public static Observable<AccountRecordRes> getAccountRecords(AccountRecord record) {
        return getApiRetrofit()
                .create(AccountRecordService.class)
                .postAccountRecord(record);
    }
    /**
     * Called from UserMoneyPresenter's loadUserMoney with a bean whose data holds uid and token.
     */
    public static Observable<UserMoneyBean> getUserMoney(RequestUserMoneyBean requestUserMoneyBean) {
        return getApiRetrofit()
                .create(UserMoneyService.class)
                .postUserMoney(requestUserMoneyBean);
    }

    /**
     * The path begins jn/app rather than app/jn and resolves under the pay host's root.
     */
    public interface CheckStockService {
        @POST("jn/app/v1/balance/pay")
        Observable<CheckStockBean> postCheckStock(@Body RequestPlaceOrderBean bean,
                                           @Header("ok_header_encryption_type") Boolean isEncrypt);
    }

    public interface GameRegisterService {
        @FormUrlEncoded
        @POST("app/jn/v1/game/gameRegister")
        Observable<String> postGameRegister(@FieldMap Map<String, String> params,
                                     @Header("ok_header_encryption_type") Boolean isEncrypt);
    }

    public interface MyExploitsService {
        @FormUrlEncoded
        @POST("app/jn/v1/game/recordDetail")
        Observable<MyExploitsBean> postMyExploits(@Field("uid") String uid,
                                           @Field("token") String token,
                                           @Header("ok_header_encryption_type") Boolean isEncrypt);
    }

    public interface ServerDataService {
        @FormUrlEncoded
        @POST("app/jn/v1/game/serverData")
        Observable<GameServer> postServerData(@Field("uid") String uid,
                                       @Field("token") String token,
                                       @Header("ok_header_encryption_type") Boolean isEncrypt);
    }

    public interface VideoCountService {
        @GET("app/jn/v1/video/count")
        Observable<String> queryVideoCount(@QueryMap Map<String, String> params);
    }

    /**
     * The only v1_1 path in this class; gameId is the sole query value and is omitted when null.
     */
    public interface MatchDetailService {
        @GET("app/jn/v1_1/game/detail")
        Observable<MatchDetailBean> fetchMatchDetail(@Query("gameId") String gameId);
    }

    public interface MatchSupportService {
        @POST("app/jn/v1/game/support")
        Observable<MatchSupportRes> postMatchSupport(@QueryMap Map<String, String> params);
    }

    public interface UserInfoService {
        @POST("app/jn/v1/user/info")
        Observable<UserInfo> postUserInfo(@Body RequestUserBean bean);
    }

    public interface HomeContentService {
        @GET("app/jn/v1/index/content")
        Observable<HomeContentBean> queryHomeContent(@QueryMap Map<String, String> params);
    }

    public interface SaveUserInfoService {
        @POST("app/jn/v1_2/user/info_save")
        Observable<String> postSaveUserInfo(@Body RequestUpdateUserinfoBean requestUpdateUserinfoBean);
    }

    public interface AppLogoutService {
        @FormUrlEncoded
        @POST("app/jn/v1/game/appLoginout")
        Observable<String> postAppLogout(@Field("uid") String uid,
                                  @Field("token") String token,
                                  @Header("ok_header_encryption_type") Boolean isEncrypt);
    }

    /**
     * Used through the client-path instance in getUserMoney.
     */
    public interface UserMoneyService {
        @POST("app/jn/v1_3/user/money")
        Observable<UserMoneyBean> postUserMoney(@Body RequestUserMoneyBean requestbean);
    }

    public interface UserServiceService {
        @POST("app/jn/v1/user/service")
        Observable<UserServiceBean> postUserService(@QueryMap Map<String, String> params);
    }

    public interface MyBetService {
        @POST("app/jn/v1/guess/me")
        Observable<MyBetBean> postMyBets(@Body Map<String, String> params);
    }

    public interface AccountRecordService {
        @POST("app/jn/v1_3/pay/record")
        Observable<AccountRecordRes> postAccountRecord(@Body AccountRecord accountRecord);
    }
}
