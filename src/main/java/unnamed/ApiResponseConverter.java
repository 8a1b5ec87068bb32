/*
 * Turns a Retrofit response body into a typed result by first reading it as a JSON envelope with
 * an integer "code", a string "message" and an optional "data" member. convert pulls those three
 * out with org.json and hands them to parseResult. parseResult decodes "data" in one of two ways:
 * String, the primitives and their wrappers (as decided by isSimpleType) are parsed directly by
 * convertSimple, and any other type goes through the Gson TypeAdapter. A code of 10000 returns the
 * decoded data; every other code ends in an ApiException carrying the code, the message and the
 * decoded data.
 */
package unnamed;

import com.a15w.android.okhttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    /**
     * Gson adapter for the target type, used only when type is not one of the simple types.
     */
    private final TypeAdapter<T> adapter;
    /**
     * Target type, compared by identity against Class objects, so a parameterized type such as a
     * list of strings never counts as simple.
     */
    private final Type type;

    public ApiResponseConverter(Gson gson, Type type, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Reads the whole body into memory as one string; the body can be read only once, so every
        // later step works on this string.
        final String json = value.string();
        try {
            JSONObject obj = new JSONObject(json);
            // getInt and getString throw JSONException when "code" or "message" is missing, which
            // ends in the JsonParseException below.
            final int errCode = obj.getInt("code");
            final String errMsg = obj.getString("message");
            // On code 10000 "data" is required and getString throws if it is absent. On any other
            // code an absent or JSON null "data" gives null, since isNull is true for both. A
            // nested object comes back as its JSON text, e.g.
            // {"code":10000,"message":"ok","data":{"id":1}} gives data {"id":1}.
            final String data = errCode == 10000 || !obj.isNull("data") ? obj.getString("data") : null;

            return parseResult(errCode, errMsg, data);
        } catch (JSONException ex) {
            // Any org.json failure, including a body that is not JSON at all, becomes Gson's
            // unchecked JsonParseException.
            throw new JsonParseException("Response body parse fail,maybe response body is not json format");
        }
    }

    /**
     * Returns normally only for code 10000; every other path throws ApiException or a parse error.
     */
    private T parseResult(int errCode, String errMsg, String datas) throws IOException {
        Boolean isSimpleType = isSimpleType();
        // Example: with type Integer and data "42" the result is the Integer 42; non-numeric text
        // makes Integer.valueOf throw NumberFormatException, which is not caught here.
        if (errCode == 10000) {
            T dataObj;
            if (isSimpleType) {
                dataObj = (T) convertSimple(datas);
            } else {
                // The data text is encoded as UTF-8 bytes and streamed into a JsonReader made by
                // the Gson instance, so the adapter reads it with that instance's reader settings.
                JsonReader jsonReader = gson.newJsonReader(
                        new InputStreamReader(new ByteArrayInputStream(datas.getBytes("UTF-8"))));
                dataObj = adapter.read(jsonReader);
            }

            return dataObj;
        } else {
            // A failure code with no data gives an ApiException with a null payload, e.g.
            // {"code":401,"message":"x"} yields ApiException(401, "x", null).
            if (datas == null) {
                throw new ApiException(errCode, errMsg, (Object) null);
            }
            // The error payload is decoded the same way as a success payload, so a malformed
            // payload throws a parse error in place of the ApiException.
            if (isSimpleType) {
                Object o = convertSimple(datas);
                throw new ApiException(errCode, errMsg, o);
            } else {
                JsonReader jsonReader = gson.newJsonReader(
                        new InputStreamReader(new ByteArrayInputStream(datas.getBytes("UTF-8"))));
                T o = adapter.read(jsonReader);
                throw new ApiException(errCode, errMsg, o);
            }
        }
    }

    /**
     * True only for String and the eight primitive types and their wrappers, the same set that
     * convertSimple handles.
     */
    private boolean isSimpleType() {
        if (type == String.class) {
            return true;
        }
        if (type == Boolean.class || type == boolean.class) {
            return true;
        }
        if (type == Byte.class || type == byte.class) {
            return true;
        }
        if (type == Character.class || type == char.class) {
            return true;
        }
        if (type == Double.class || type == double.class) {
            return true;
        }
        if (type == Float.class || type == float.class) {
            return true;
        }
        if (type == Integer.class || type == int.class) {
            return true;
        }
        if (type == Long.class || type == long.class) {
            return true;
        }
        if (type == Short.class || type == short.class) {
            return true;
        }

        return false;
    }

    private Object convertSimple(String body) throws IOException {
        Object result = null;

        if (type == String.class) {
            result = body;
        } else if (type == Boolean.class || type == boolean.class) {
            // Boolean.valueOf yields true only for "true" in any letter case; any other text, "1"
            // included, gives false.
            result = Boolean.valueOf(body);
        } else if (type == Byte.class || type == byte.class) {
            result = Byte.valueOf(body);
        } else if (type == Character.class || type == char.class) {
            // A character target needs data of exactly one char; "ab" or "" throws IOException.
            if (body.length() != 1) {
                throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
            }
            result = body.charAt(0);
        } else if (type == Double.class || type == double.class) {
            result = Double.valueOf(body);
        } else if (type == Float.class || type == float.class) {
            result = Float.valueOf(body);
        } else if (type == Integer.class || type == int.class) {
            result = Integer.valueOf(body);
        } else if (type == Long.class || type == long.class) {
            result = Long.valueOf(body);
        } else if (type == Short.class || type == short.class) {
            result = Short.valueOf(body);
        }
        return result;
    }
}
