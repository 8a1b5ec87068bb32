package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Statics are built at class load, so GsonFactory.getGson runs when this class is first used.
 */
public class ApiConverterFactory extends dpf.a {
    private static Gson gson = GsonFactory.getGson();
    private static dqa requestConverterFactory = dqa.a();

    private static dpv defaultConverterFactory = dpv.a(gson);

    public static ApiConverterFactory create() {
        return new ApiConverterFactory();
    }

    // response body converter
    @Override
    public dpf<dho, ?> a(Type type, Annotation[] annotations, dpn retrofit) {
        // Every response type is converted through ApiResponseConverter with the shared Gson.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new ApiResponseConverter(gson, type, adapter);
    }

    // request body converter, falling back to the default factory
    @Override
    public dpf<?, dhm> a(Type type, Annotation[] annotations, Annotation[] methodAnnotations, dpn retrofit) {
        dpf<?, dhm> converter = requestConverterFactory.a(type, annotations, methodAnnotations, retrofit);

        // The factory built from the shared Gson is used only when the first factory gives no
        // converter.
        if (converter == null) {
            converter = defaultConverterFactory.a(type, annotations, methodAnnotations, retrofit);
        }
        return converter;
    }

    // string converter
    @Override
    public dpf<?, String> b(Type type, Annotation[] annotations, dpn retrofit) {
        // Defers to the superclass.
        return super.b(type, annotations, retrofit);
    }
}
