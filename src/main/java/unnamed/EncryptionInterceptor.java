package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.a15w.android.okhttp.interceptor.BaseInterceptor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptionInterceptor extends BaseInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.a();
        Response response = null;
        String tmpStr = "";
        String isEncrypt = request.a("ok_header_encryption_type");
        Boolean isEncryption = Boolean.valueOf(isEncrypt);
        if (isEncryption) {
            String encryptedtmpStr = "";
            final String JnSign = "JnSign";
            long stamp = System.currentTimeMillis();
            tmpStr = AppInfo.createSignKey(stamp + "");
            String encrypted = "";
            HttpUrl httpUrl = request.a();
            RequestBody requestBody = request.d();
            String sb = "";
            if (requestBody instanceof FormBody) {
                byte[] sign64 = RsaCrypto.encryptWithBase64Key(
                        tmpStr.substring(0, 16).getBytes(),
                        CryptoUtils.getPublicKey());
                if (sign64 != null) {
                    sb = Base64.encodeToString(sign64, Base64.DEFAULT);
                    sb = sb.replaceAll("\r", "");
                    sb = sb.replaceAll("\n", "");
                    sb = sb.trim();
                    Request.Builder requestBuilder = request.f();
                    requestBuilder.b(JnSign, sb + CryptoUtils.computeSignature(tmpStr));
                    FormBody formBody = (FormBody) requestBody;
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0, size = formBody.a(); i < size; i++) {
                        try {
                            jsonObject.put(formBody.b(i), formBody.d(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    encrypted = jsonObject.toString();
                    try {
                        encryptedtmpStr = CryptoUtils.encrypt(encrypted, tmpStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    encryptedtmpStr = encryptedtmpStr.replaceAll("\r", "");
                    encryptedtmpStr = encryptedtmpStr.replaceAll("\n", "");
                    encryptedtmpStr = encryptedtmpStr.trim();

                    RequestBody requestBody1 = new FormBody.Builder()
                            .a("encrypted", encryptedtmpStr)
                            .a();
                    requestBuilder.a(requestBody1);

                    request = requestBuilder.a(httpUrl).d();
                }
            }

            response = chain.a(request);
        } else {
            response = chain.a(request);
        }


        if (Boolean.valueOf(isEncrypt)) {
            ResponseBody responseBody = response.h();
            final String json = responseBody.g();
            Log.e("response", json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    //1.对response.json分解
                    JSONObject responseJson = new JSONObject(json);
                    if (responseJson.has("encrypted")) {
                        String encrypted3 = responseJson.getString("encrypted");
                        if (!TextUtils.isEmpty(encrypted3)) {
                            String decrypted = CryptoUtils.decrypt(encrypted3, tmpStr);

                            responseJson.put("data", decrypted);
                        }
                    }

                    responseBody = ResponseBody.a(responseBody.a(), responseJson.toString());
                    response = response.i().a(responseBody).a();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }
}
