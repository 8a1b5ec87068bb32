/*
 * Encrypts form requests and unwraps encrypted responses when the request carries the header
 * "ok_header_encryption_type" with the value "true". For such a form request it derives a per-call
 * key from the current time and sends its first 16 characters RSA-encrypted, followed by a
 * signature, in a "JnSign" header. The body is replaced with one "encrypted" field holding the
 * AES-encrypted JSON of the form fields. The response body is then parsed as JSON, and any
 * "encrypted" string is decrypted with the same signKey and stored in "data".
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.a15w.android.okhttp.interceptor.BaseInterceptor;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;

public class EncryptionInterceptor extends BaseInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        String signKey = "";
        String isEncrypt = request.header("ok_header_encryption_type");
        // Boolean.valueOf is false for a missing header or for any text other than "true" in any
        // letter case, so such requests pass through untouched.
        Boolean isEncryption = Boolean.valueOf(isEncrypt);
        if (isEncryption) {
            String encryptedJson = "";
            final String JnSign = "JnSign";
            long stamp = System.currentTimeMillis();
            // A fresh key is made for each call, and the response half reuses it, so decryption
            // matches only the request this call sent.
            signKey = AppInfo.createSignKey(stamp + "");
            String plainJson = "";
            HttpUrl httpUrl = request.url();
            RequestBody requestBody = request.body();
            String encodedKey = "";
            // Requests with any other body type are sent unchanged, yet their response still runs
            // through the decryption step below.
            if (requestBody instanceof FormBody) {
                byte[] sign64 = RsaCrypto.encryptWithBase64Key(
                        signKey.substring(0, 16).getBytes(),
                        CryptoUtils.getPublicKey());
                if (sign64 != null) {
                    encodedKey = Base64.encodeToString(sign64, Base64.DEFAULT);
                    // Base64.DEFAULT wraps lines and OkHttp rejects header values that contain
                    // line breaks, so every break is stripped.
                    encodedKey = encodedKey.replaceAll("\r", "");
                    encodedKey = encodedKey.replaceAll("\n", "");
                    encodedKey = encodedKey.trim();
                    Request.Builder requestBuilder = request.newBuilder();
                    requestBuilder.addHeader(JnSign, encodedKey + CryptoUtils.computeSignature(signKey));
                    FormBody formBody = (FormBody) requestBody;
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0, size = formBody.size(); i < size; i++) {
                        try {
                            // Each form field becomes a JSON string member; a repeated name keeps
                            // its last value.
                            jsonObject.put(formBody.name(i), formBody.value(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    plainJson = jsonObject.toString();
                    try {
                        // If encryption fails, encryptedJson stays empty and the request is still
                        // sent with an empty "encrypted" field.
                        encryptedJson = CryptoUtils.encrypt(plainJson, signKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    encryptedJson = encryptedJson.replaceAll("\r", "");
                    encryptedJson = encryptedJson.replaceAll("\n", "");
                    encryptedJson = encryptedJson.trim();

                    RequestBody encryptedBody = new FormBody.Builder()
                            .add("encrypted", encryptedJson)
                            .build();
                    // post sets the method to POST along with the new body.
                    requestBuilder.post(encryptedBody);

                    request = requestBuilder.url(httpUrl).build();
                }
            }

            response = chain.proceed(request);
        } else {
            response = chain.proceed(request);
        }


        if (Boolean.valueOf(isEncrypt)) {
            ResponseBody responseBody = response.body();
            // string() consumes the body, so the response is rebuilt at once with the same text,
            // leaving a readable body even if the JSON steps below throw.
            final String json = responseBody.string();
            Log.e("response", json);
            response = response.newBuilder().body(ResponseBody.create(responseBody.contentType(), json)).build();
            if (!TextUtils.isEmpty(json)) {
                try {
                    //1.对response.json分解
                    JSONObject responseJson = new JSONObject(json);
                    if (responseJson.has("encrypted")) {
                        String encryptedData = responseJson.getString("encrypted");
                        if (!TextUtils.isEmpty(encryptedData)) {
                            String decrypted = CryptoUtils.decrypt(encryptedData, signKey);

                            // The decrypted text replaces "data"; if decrypt returned null, put
                            // removes "data" instead.
                            responseJson.put("data", decrypted);
                        }
                    }

                    responseBody = ResponseBody.create(responseBody.contentType(), responseJson.toString());
                    response = response.newBuilder().body(responseBody).build();
                } catch (Exception e) {
                    // On any failure here, the rebuilt plain response from above is returned.
                    e.printStackTrace();
                }
            }
        }

        return response;
    }
}
