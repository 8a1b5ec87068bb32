/*
 * Builds one lenient Gson instance, created on first use and cached, that maps JSON null and odd
 * number forms to defaults instead of failing. Custom adapters for String, int, float and Double
 * turn nulls into "" or 0 and format whole numbers without a decimal point. A collection factory,
 * built from GsonBuilder's instance creators read by reflection, turns a JSON null list into an
 * empty collection. Each collection element is written with WrapperTypeAdapter, which picks an
 * adapter from the element's runtime class.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collection;
import java.util.Map;

public class GsonFactory {
    /**
     * Filled once by getGson(); every later call returns the same instance.
     */
    private static Gson gson;

    /**
     * Accepts any JSON token for a String field: null becomes "", numbers become text, and
     * anything unreadable becomes "" after the value is skipped.
     */
    public static final TypeAdapter<String> STRING_ADAPTER = new TypeAdapter<String>() {

        @Override
        public String read(JsonReader in) throws IOException {
            return readString(in);

        }

        public String readString(JsonReader in) {

            // Stays "" when an exception occurs, so a failed read never yields null.
            String str = "";
            try {
                JsonToken token = in.peek();
                if (token == JsonToken.NULL) {
                    str = "";
                    in.nextNull();
                } else if (token == JsonToken.NUMBER) {
                    // Whole numbers are printed without ".0": 3.0 becomes "3", 1e10 fails the int
                    // check but passes the long check and becomes "10000000000", and 2.5 stays
                    // "2.5".
                    Double value = in.nextDouble();

                    int i = value.intValue();
                    if (value == i) {
                        str = String.valueOf(i);
                    } else {
                        long l = value.longValue();
                        if (value == l) {
                            str = String.valueOf(l);
                        } else {
                            str = String.valueOf(value);
                        }

                    }
                } else {
                    str = in.nextString();
                }

            } catch (Exception e) {
                // Skipping the bad value keeps the reader in step with the stream, so the next
                // field can still be read; a failure while skipping is ignored.
                e.printStackTrace();
                try {
                    in.skipValue();
                } catch (Exception ignored) {
                }
            }
            return str;
        }

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            writeString(out, value);
        }

        public void writeString(JsonWriter out, String value) {

            try {
                // Null is written as JSON null, not as "", so reads and writes are not symmetric
                // for null.
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(value);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    /**
     * Used for both int and Integer, so null reads as 0 rather than null. A fraction is truncated
     * toward zero (3.9 reads as 3), and a value beyond the int range is clamped to
     * Integer.MAX_VALUE or MIN_VALUE by the cast.
     */
    public static final TypeAdapter<Number> INT_ADAPTER = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            return readInt(in);

        }


        public Number readInt(JsonReader in) throws IOException {

            Integer result = 0;
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                result = 0;
                in.nextNull();
            } else {
                try {
                    result = (int) in.nextDouble();
                } catch (NumberFormatException e) {
                    // Unlike the String, float and double adapters, a non-numeric value fails the
                    // whole parse here instead of defaulting to 0.
                    throw new JsonSyntaxException(e);

                }
            }

            return result;

        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            writeInt(out, value);
        }

        public void writeInt(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }


    };

    /**
     * Registered for float and Float; the double read is narrowed, so 0.1 comes back as the float
     * nearest 0.1.
     */
    public static final TypeAdapter<Number> FLOAT_ADAPTER = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            return readFloat(in);

        }

        public Number readFloat(JsonReader in) throws IOException {
            Number result = 0f;

            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                // Null reads as the Float 0.
                return 0f;
            }
            try {
                result = (float) in.nextDouble();
            } catch (Exception e) {
                // After a failed read the value is skipped and the initial 0f is returned.
                in.skipValue();
            }

            return result;

        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            writeFloat(out, value);
        }

        public void writeFloat(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }


    };


    /**
     * Registered only for boxed Double, not primitive double, so double fields keep Gson's own
     * handling.
     */
    public static final TypeAdapter<Number> DOUBLE_ADAPTER = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            return readDouble(in);

        }

        public Number readDouble(JsonReader in) throws IOException {
            Number result = 0d;
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                // Null reads as the Double 0. An unparseable value is skipped and also gives 0.
                return 0d;

            }

            try {
                result = in.nextDouble();
            } catch (Exception e) {
                in.skipValue();
            }

            return result;

        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            writeDouble(out, value);
        }

        public void writeDouble(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

    };

    /**
     * Lazy creation without synchronization; concurrent first calls may each build an instance,
     * and the last assignment wins.
     */
    public static Gson getGson() {

        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();

            builder.registerTypeAdapter(String.class, STRING_ADAPTER);
            builder.registerTypeAdapter(int.class, INT_ADAPTER);
            builder.registerTypeAdapter(Integer.class, INT_ADAPTER);
            builder.registerTypeAdapter(float.class, FLOAT_ADAPTER);
            builder.registerTypeAdapter(Float.class, FLOAT_ADAPTER);
            builder.registerTypeAdapter(Double.class, DOUBLE_ADAPTER);
            try {

                // Reads GsonBuilder's private instanceCreators map so the collection factory
                // constructs collections with the same creators the builder holds. If the field is
                // absent, the error is only printed and collections fall back to Gson's built-in
                // handling.
                Field field = builder.getClass().getDeclaredField("instanceCreators");
                field.setAccessible(true);
                Map<Type, InstanceCreator<?>> value = (Map<Type, InstanceCreator<?>>) field.get(builder);
                // Factories registered on the builder are consulted before Gson's built-in
                // collection factory, so this one handles every Collection type.
                builder.registerTypeAdapterFactory(new CollectionTypeAdapterFactory(new ConstructorConstructor(value)));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            gson = builder.create();
        }
        return gson;

    }

    /**
     * Reads pass straight to the delegate; only writing uses the runtime type.
     */
    static final class WrapperTypeAdapter<T> extends TypeAdapter<T> {
        private final Gson gson;
        private final TypeAdapter<T> delegate;
        private final Type type;

        WrapperTypeAdapter(Gson context, TypeAdapter<T> delegate, Type type) {
            this.gson = context;
            this.delegate = delegate;
            this.type = type;
        }

        public T read(JsonReader in) throws IOException {
            return this.delegate.read(in);
        }

        /**
         * Worked example: for a List<Object> holding "x", the declared type is Object and the
         * runtime type is String. STRING_ADAPTER is not reflective, so it is chosen. If both
         * adapters are reflective, the runtime one is used so subclass fields are written. A
         * non-reflective declared adapter beats a reflective runtime one, so a custom adapter
         * registered for the declared type is kept.
         */
        public void write(JsonWriter out, T value) throws IOException {
            TypeAdapter chosen = this.delegate;
            Type runtimeType = getRuntimeTypeIfMoreSpecific(this.type, value);
            if (runtimeType != this.type) {
                TypeAdapter runtimeTypeAdapter = this.gson.getAdapter(TypeToken.get(runtimeType));
                if ((runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                    if (!(this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                        chosen = this.delegate;
                    } else {
                        chosen = runtimeTypeAdapter;
                    }
                } else {
                    chosen = runtimeTypeAdapter;
                }
            }
            chosen.write(out, value);
        }

        /**
         * A null value, or a parameterized declared type such as List<String>, keeps the declared
         * type because neither gives a more specific Class.
         */
        private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
            if (((value != null) && ((type == Object.class) || ((type instanceof TypeVariable)) || ((type instanceof Class)))))
                type = value.getClass();
            return type;
        }
    }

    public static final class CollectionTypeAdapterFactory
            implements TypeAdapterFactory {
        private final ConstructorConstructor constructorConstructor;

        public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
            this.constructorConstructor = constructorConstructor;
        }

        /**
         * Returning null for a non-Collection lets Gson move on to the next factory for that type.
         */
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Type type = typeToken.getType();

            Class rawType = typeToken.getRawType();
            if (!Collection.class.isAssignableFrom(rawType)) {
                return null;
            }

            // A raw List without type arguments resolves to Object elements, which then rely on
            // WrapperTypeAdapter's runtime typing when written.
            Type elementType = $Gson$Types.getCollectionElementType(type, rawType);

            TypeAdapter elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));

            // Chooses the concrete collection class to instantiate, e.g. an ArrayList for a List
            // field, honouring registered instance creators.
            ObjectConstructor constructor = this.constructorConstructor.get(typeToken);

            TypeAdapter result = new CollectionAdapter(gson, elementType, elementTypeAdapter, constructor);
            return result;
        }

        final class CollectionAdapter<E> extends TypeAdapter<Collection<E>> {
            private final TypeAdapter<E> elementAdapter;
            private final ObjectConstructor<? extends Collection<E>> constructor;

            public CollectionAdapter(Gson context, Type elementType, TypeAdapter<E> elementAdapter, ObjectConstructor<? extends Collection<E>> constructor) {
                // Wrapping the element adapter affects only writes; reads are delegated unchanged.
                this.elementAdapter = new WrapperTypeAdapter(context, elementAdapter, elementType);

                this.constructor = constructor;
            }

            public Collection<E> read(JsonReader in) throws IOException {
                return readCollection(in);

            }

            public Collection<E> readCollection(JsonReader in) throws IOException {
                // A JSON null yields a new empty collection rather than null, so such fields are
                // never null after parsing.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return (Collection) this.constructor.construct();
                }

                Collection collection = (Collection) this.constructor.construct();
                in.beginArray();
                while (in.hasNext()) {
                    E instance = this.elementAdapter.read(in);
                    collection.add(instance);
                }
                in.endArray();
                return collection;
            }

            public void write(JsonWriter out, Collection<E> value) throws IOException {
                writeCollection(out, value);

            }

            public void writeCollection(JsonWriter out, Collection<E> value) throws IOException {
                // A null collection is written as JSON null, while reading that null yields an
                // empty collection.
                if (value == null) {
                    out.nullValue();
                    return;
                }

                out.beginArray();
                for (E element : value) {
                    this.elementAdapter.write(out, element);
                }
                out.endArray();
            }
        }
    }
}
