/*
 * Adapts Retrofit bodies to the app's shared Gson setup from GsonFactory. Responses are decoded
 * through ApiResponseConverter, built around the Gson adapter for the declared return type.
 * Request bodies first try the scalars converter and fall back to a Gson-based converter. All
 * three factories are static, so every instance created by create() shares one Gson and one set of
 * delegate factories.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiConverterFactory extends Converter.Factory {
    /**
     * Taken from GsonFactory so the custom String, number and collection adapters registered there
     * apply to every body this factory handles.
     */
    private static Gson gson = GsonFactory.getGson();
    private static ScalarsConverterFactory requestConverterFactory = ScalarsConverterFactory.create();

    private static GsonConverterFactory defaultConverterFactory = GsonConverterFactory.create(gson);

    public static ApiConverterFactory create() {
        return new ApiConverterFactory();
    }

    // response body converter
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Resolving the adapter through the shared Gson picks up GsonFactory's registered adapters
        // for the declared type and any nested fields.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new ApiResponseConverter(gson, type, adapter);
    }

    // request body converter, falling back to the default factory
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The scalars factory returns null for any type other than String, primitives and their
        // boxed forms. A String parameter is therefore sent as plain text, not as a quoted JSON
        // string.
        Converter<?, RequestBody> converter = requestConverterFactory.requestBodyConverter(type, annotations, methodAnnotations, retrofit);

        if (converter == null) {
            // Reached for beans and other complex types, which are serialized to JSON by the same
            // Gson instance.
            converter = defaultConverterFactory.requestBodyConverter(type, annotations, methodAnnotations, retrofit);
        }
        return converter;
    }

    // string converter
    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return super.stringConverter(type, annotations, retrofit);
    }
}
