/*
 * Declares Retrofit service interfaces for payment, live-stream, match-list, guess-detail and
 * betting endpoints, plus static wrappers that bind each interface to one of the Retrofit
 * instances from ApiClient and return its Observable, so no request goes out until a caller
 * subscribes. resolveVideoUrl works differently: it sends a raw OkHttp GET, parses the body
 * according to the source code into a playable address, and passes that string to a UrlCallback
 * through ToastUtil.runOnUiThread. The string is empty when the request fails or the response is
 * unsuccessful.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.a15w.android.bean.LiveUrlBean;
import com.a15w.android.bean.MatchListNewBean;
import com.a15w.android.bean.PayListBean;
import com.a15w.android.bean.RechargeBean;
import com.a15w.android.bean.SingleGuessDetailBean;
import com.a15w.android.bean.TouTiaoVideoResourceBean;
import com.a15w.android.bean.VideoResourceBean;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class AppApi extends ApiClient {

    /**
     * The pay list is fetched with a POST that carries no body or parameters.
     */
    public interface PayListService {
        @POST("api/pay/paylist")
        Observable<PayListBean> getPayList();
    }

    public interface RechargeService {
        /**
         * Each entry in the info map is form-encoded as its own field, and the Boolean is sent as
         * the ok_header_encryption_type header.
         */
        @FormUrlEncoded
        @POST("api/pay/place/order")
        Observable<RechargeBean> placeOrder(@FieldMap Map<String, String> info, @Header("ok_header_encryption_type") Boolean flag);
    }

    /**
     * The plat and playId query parameters take the type and dataId arguments in that order.
     */
    public interface LiveUrlService {
        @GET("client/app/jn/v1_3/live/play")
        Observable<LiveUrlBean> getLiveUrl(@Query("plat") String type, @Query("playId") String dataId);
    }

    public interface MatchListService {
        @GET("app/jn/v1/game/match/list")
        Observable<MatchListNewBean> getMatchList(@Query("matchId") String matchId, @Query("type") String type, @Query("itemDate") String itemDate);
    }

    /**
     * The argument named matchId goes out under the query name type, and the third argument goes
     * out as ceshi.
     */
    public interface GuessDetailService {
        @GET("app/jn/v1/guess/detail")
        Observable<SingleGuessDetailBean> getGuessDetail(@Query("type") String matchId, @Query("guessId") String guessId, @Query("ceshi")String cs);
    }

    /**
     * All six bet values are form-encoded fields, and the Boolean becomes the
     * ok_header_encryption_type header.
     */
    public interface BetService {
        @FormUrlEncoded
        @POST("app/jn/v1/guess/bet")
        Observable<String> placeBet(@Field("uid") String uid, @Field("token") String token,
                @Field("guessType") String guessType, @Field("guessId") String guessId, @Field("optionId") String optionId, @Field("money") String money, @Header("ok_header_encryption_type") Boolean flag);
    }

    /**
     * Each wrapper calls create() on every invocation, so a fresh service proxy is built per call.
     */
    public static Observable<PayListBean> getPayList() {
        return getMallRetrofit().create(PayListService.class).getPayList();
    }

    public static Observable<RechargeBean> placeRechargeOrder(Map<String, String> info) {
        // The header value is always true for recharge orders.
        return getMallRetrofit().create(RechargeService.class).placeOrder(info,true);
    }

    public static Observable<LiveUrlBean> getLiveUrl(String type, String dataId) {
        return getRootRetrofit().create(LiveUrlService.class).getLiveUrl(type, dataId);
    }

    public static Observable<MatchListNewBean> getMatchList(String matchId, String type, String itemDate) {
        return getDataRetrofit().create(MatchListService.class).getMatchList(matchId, type, itemDate);
    }

    public static Observable<SingleGuessDetailBean> getSingleGuessDetail(String matchId, String guessId) {
        // ceshi is fixed to "1"; callers cannot change it.
        return getDataRetrofit().create(GuessDetailService.class).getGuessDetail(matchId, guessId,"1");
    }

    public static Observable<String> placeGuessBet(String uid, String token, String guessType, String guessId, String optionId, String money) {
        // As with recharge, the bet request always carries the header value true.
        return getDataRetrofit().create(BetService.class).placeBet(uid, token, guessType, guessId, optionId, money, true);
    }

    /**
     * Returns null for null input; otherwise decodes with Base64.DEFAULT and builds the String
     * with the platform default charset.
     */
    public static String decodeBase64(String origin){
        String result = null;
        if (origin != null){
            // For example, "aGk=" decodes to the bytes of "hi".
            result = new String(Base64.decode(origin.getBytes(),Base64.DEFAULT));
        }
        return result ;
    }

    /**
     * The result is asynchronous: this method returns at once, and the address arrives later
     * through callback, which may be null.
     */
    public static void resolveVideoUrl(int source , String atomAddress, final UrlCallback callback){
        // A one-element array lets the anonymous callbacks below overwrite the result, because
        // Java lambdas and inner classes may only capture effectively final locals.
        final String[] videoAddress = {""};
        OkHttpClient interceptor = new OkHttpClient();

        Request.Builder videoBuilder = new Request.Builder();
        // atomAddress must be a well-formed http or https URL, because HttpUrl.parse returns null
        // otherwise and newBuilder() would then throw.
        videoBuilder.url(HttpUrl.parse(atomAddress).newBuilder().build());
        // enqueue runs the call on OkHttp's own threads, so onFailure and onResponse do not run on
        // the caller's thread.
        interceptor.newCall(videoBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the callback gets the initial empty string.
                if (callback != null){
                    ToastUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.callBack(videoAddress[0]);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    // string() reads the whole body into memory and can be called only once per
                    // response.
                    String body =  response.body().string();
                    if (source == 2){
                        String resourceJson;
                        // The length check guarantees the substring below is non-empty; for a body
                        // of length 10, substring(2, 9) keeps the 7 characters at indices 2
                        // through 8.
                        if (!TextUtils.isEmpty(body) && body.length()>3){
                            // strip the JSONP wrapper around the payload
                            resourceJson = body.substring(2,body.length()-1);
                            VideoResourceBean resourceBean = null;
                            try {
                                resourceBean = JsonUtils.fromJson(resourceJson,VideoResourceBean.class);
                            } catch (Exception e) {
                                Log.e("wl","video resource analysis exception");
                            }
                            // Each level of the vl, vi, ul, ui chain is checked for null or
                            // emptiness so that reading the first entries below cannot throw.
                            if (resourceBean != null && resourceBean.getVl() != null && resourceBean.getVl().getVi() != null
                                    && !resourceBean.getVl().getVi().isEmpty()
                                    && resourceBean.getVl().getVi().get(0) != null && resourceBean.getVl().getVi().get(0).getUl() != null
                                    && resourceBean.getVl().getVi().get(0).getUl().getUi() != null
                                    && !resourceBean.getVl().getVi().get(0).getUl().getUi().isEmpty()
                                    && resourceBean.getVl().getVi().get(0).getUl().getUi().get(0) != null){
                                String host = resourceBean.getVl().getVi().get(0).getUl().getUi().get(0).getUrl();
                                String fileAddress = resourceBean.getVl().getVi().get(0).getFn();
                                String fvKey = resourceBean.getVl().getVi().get(0).getFvkey();
                                videoAddress[0] = host+fileAddress+"?vkey="+fvKey;
                            }else {
                                videoAddress[0] = "";
                            }

                            if (callback != null){
                                ToastUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.callBack(videoAddress[0]);
                                    }
                                });
                            }
                        }else {
                            // A body of three characters or fewer cannot hold a wrapped payload,
                            // so an empty address is delivered.
                            videoAddress[0] = "";
                            if (callback != null){
                                ToastUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.callBack(videoAddress[0]);
                                    }
                                });
                            }
                        }
                    } else if (source == 3){
                        // Source 3 bodies are parsed as plain JSON, with no wrapper stripped
                        // first.
                        TouTiaoVideoResourceBean resourceBean = JsonUtils.fromJson(body,TouTiaoVideoResourceBean.class);
                        if (resourceBean != null && resourceBean.getData()!=null && resourceBean.getData().getVideo_list() != null
                                && resourceBean.getData().getVideo_list().getVideo_1() != null && resourceBean.getData().getVideo_list().getVideo_1().getMain_url() != null){
                            // main_url holds the address in Base64, so it is decoded before
                            // delivery.
                            videoAddress[0] = decodeBase64(resourceBean.getData().getVideo_list().getVideo_1().getMain_url());
                        }else {
                            videoAddress[0] = "";
                        }
                        if (callback != null){
                            ToastUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.callBack(videoAddress[0]);
                                }
                            });
                        }
                    }
                }else {
                    // Closing the unsuccessful response releases its connection before the initial
                    // empty string is delivered.
                    response.close();
                    if (callback != null){
                        ToastUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.callBack(videoAddress[0]);
                            }
                        });
                    }
                }
            }
        });

    }

}
