/*
 * Sends GET and form-encoded POST requests over one lazily built, shared Apache HttpClient and
 * returns the response body as a string. httpGet and httpPost turn a parameter map into a query
 * string or name/value pairs, and the private execute methods run the request through getClient.
 * The body is kept only for status 200; any other status drains the entity and yields an empty
 * string. Outside release mode each result is printed. getClient is synchronized so that
 * concurrent first calls build one client, and its thread-safe connection manager lets that client
 * serve parallel requests.
 */
package pay.sdk;

import android.text.TextUtils;

import dxtx.dj.pay.enums.SdkMode;
import dxtx.dj.pay.iter.ServerUrls;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

    /** http get 请求 */
    public static String httpGet(String url, Map<String, String> params){
        String result = null;
        if (params != null) {
            // A null map and an empty map both request the bare URL, so httpGet always returns
            // what executeGet returns.
            if (params.isEmpty ()) result = executeGet (url);
            else{
                StringBuffer param = new StringBuffer();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Keys and values are appended as given, in the map's iteration order. For
                    // example, {a=1, b=2} builds "a=1&b=2&", and the trailing & is removed below.
                    param.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
                param.delete(param.length() - 1, param.length()); // 移除最后一个 &
                result = executeGet(String.format("%s?%s", url, param.toString()));
            }
        }else result = executeGet (url);
        return result;
    }

    /** execute get url*/
    private static String executeGet(String url){
        String result = "";
        // A null or empty URL skips the request and returns "".
        if(!TextUtils.isEmpty(url)){
            try {
                HttpGet get = new HttpGet(url);
                HttpResponse response = getClient().execute(get);
                if(response.getStatusLine().getStatusCode() == 200){
                    result = EntityUtils.toString(response.getEntity());
                } else if (response.getEntity() != null) {
                    // Draining the entity of a non-200 response releases its pooled connection for
                    // reuse.
                    response.getEntity().consumeContent();
                }
            } catch (Exception e) {
                // After an exception, result stays "", so an error and an empty body look the same
                // to callers.
                e.printStackTrace ();
            }
            if(!SdkMode.RELEASE.equals (ServerUrls.mode))
                System.out.println ("HttpHelper : " + result);
        }
        return result;
    }

    /** http post 请求 */
    public static String httpPost(String url, Map<String, String> params){
        // Unlike httpGet, a null map sends nothing and returns null.
        String result = null;
        if (params != null) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> pair : params.entrySet()) {
                NameValuePair nvp = new BasicNameValuePair(pair.getKey(), pair.getValue());
                list.add(nvp);
            }
            result = executePost(url, list);
        }
        return result;
    }

    /** execute post url*/
    private static String executePost(String url, List<NameValuePair> params){
        String result = "";
        if(!TextUtils.isEmpty(url)){
            try {
                List<NameValuePair> pairs = params;
                // A null list is posted as an empty form body.
                if (pairs == null) pairs = new ArrayList<NameValuePair>();
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                HttpResponse response = getClient().execute(post);
                if(response.getStatusLine().getStatusCode() == 200){
                    result = EntityUtils.toString(response.getEntity());
                } else if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            } catch (Exception e) {}
            if(!SdkMode.RELEASE.equals (ServerUrls.mode))
                System.out.println ("HttpHelper : " + result);
        }
        return result;
    }

    /***********************************   HttpClient   *******************************************************/

    private static HttpClient client;

    private static synchronized HttpClient getClient()
    {
        // If construction throws, client stays null and the next call tries again; until then this
        // method returns null and execute fails inside the callers' try blocks.
        if (client == null) {
            try {
                BasicHttpParams params = new BasicHttpParams();
                // All three limits are 30 seconds: waiting for a pooled connection, connecting,
                // and each socket read.
                ConnManagerParams.setTimeout(params, 30 * 1000);//连接时间
                HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
                HttpConnectionParams.setSoTimeout(params, 30 * 1000);
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null arguments yields an empty key store, which the
                // SSLSocketFactory constructor needs; the sockets themselves come from
                // TrustSocketFactory's own context.
                trustStore.load(null, null);
                SSLSocketFactory sf = new TrustSocketFactory(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                // Port 443 is the default for https URLs without an explicit port, and port 80 is
                // the default for http.
                schemeRegistry.register(new Scheme("https", sf, 443));
                ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
                client = new DefaultHttpClient(ccm ,params);
            } catch(Exception e){

            }
        }
        return client;
    }

    /** Creates sockets from a TLS context that uses the platform's default trust managers */
    static class TrustSocketFactory extends SSLSocketFactory {

        /**
         * Each factory owns its own TLS context, and its sockets are created from it rather than
         * from the superclass's context.
         */
        private SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
                UnrecoverableKeyException {
            super(truststore);
            // Passing null key managers, trust managers and random source makes the context use
            // the platform defaults.
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            // Layers TLS over an existing connected socket, as used when tunnelling through a
            // proxy.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket, which the connection manager then connects.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
