/*
 * Posts two form fields to an encode endpoint with the encryption header set to true; testEncode
 * runs that call once and logs the text result.
 */
package unnamed;

import android.util.Log;

import com.a15w.android.okhttp.def.DefaultSubscriber;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;

public class EncodeApi extends ApiClient {

    public static Observable<String> encodeData(String a, String b) {
        return getApiRetrofit()
                .create(EncodeService.class)
                .postEncode(a, b, true);
    }

    /**
     * Runs the request on the io scheduler and delivers it on the Android main thread. The cast to
     * String matches encodeData's Observable type.
     */
    public void testEncode() {
        encodeData("a", "b")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        String testString = (String) o;
                        logSuccess(testString);
                    }

                    public void logSuccess(String success) {
                        Log.e("success", success);
                    }
                });
    }

    public interface EncodeService {
        @FormUrlEncoded
        @POST("http://service-five.example/encode")
        Observable<String> postEncode(@Field("a") String a,
                               @Field("b") String b,
                               @Header("ok_header_encryption_type") Boolean isEncrypt);
    }
}
