/*
 * Stores simple values and serialized objects in SharedPreferences. putValue, removeValue and
 * getValue work on the private file named PREF_NAME and pick the typed setter or getter by the
 * simple class name of the value or default. putObject and getObject use the default shared
 * preferences file instead, storing any object as Base64 text of its Java serialization. A key
 * written through one pair is therefore not visible to the other.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PrefsUtil {
    public final static String PREF_NAME = "my15wl";

    public static void putValue(Context context, String key, Object value) {
        if (context == null || TextUtils.isEmpty(key) || value == null)
            return;

        String valueTypeName = value.getClass().getSimpleName();
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (prefs == null)
            return;

        SharedPreferences.Editor editor = prefs.edit();

        // Only String, Integer, Boolean, Float and Long are stored; any other type falls through
        // with nothing put, so the commit below writes no change.
        if ("String".equals(valueTypeName)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(valueTypeName)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(valueTypeName)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(valueTypeName)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(valueTypeName)) {
            editor.putLong(key, (Long) value);
        }

        editor.commit();
    }

    public static void removeValue(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key))
            return;

        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * The default's type picks the getter, so it must match what was stored: reading a String key
     * with an Integer default makes getInt throw ClassCastException. Bad arguments or an
     * unsupported type return the empty String, so code that casts the result must allow for it.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        if (context == null || TextUtils.isEmpty(key) || defaultValue == null)
            return "";

        String valueTypeName = defaultValue.getClass().getSimpleName();
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        if ("String".equals(valueTypeName)) {
            return prefs.getString(key, (String) defaultValue);
        } else if ("Integer".equals(valueTypeName)) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(valueTypeName)) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(valueTypeName)) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(valueTypeName)) {
            return prefs.getLong(key, (Long) defaultValue);
        }

        return "";
    }

    public static boolean putObject(Context context, Object object, String key) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        ByteArrayOutputStream baos;
        // A null object removes the key instead, and the commit result is returned.
        if (object != null) {
            baos = new ByteArrayOutputStream();
        } else {
            return sharedPreferences.edit().remove(key).commit();
        }
        ObjectOutputStream oos;
        try {
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws NotSerializableException, an IOException, and the method returns false
            // without writing.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        String objectValBase64 = new String(Base64.encode(baos.toByteArray(),
                Base64.DEFAULT));
        try {
            baos.close();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, objectValBase64);
        return editor.commit();
    }

    /**
     * Returns null when the key is missing or empty, and also when decoding or deserialization
     * fails, since every exception is caught here.
     */
    public static Object getObject(Context context, String key) {
        Object info = null;

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        try {
            String userBase64 = sharedPreferences.getString(key, "");
            if (!TextUtils.isEmpty(userBase64)) {
                byte[] objectVal = Base64.decode(userBase64.getBytes(),
                        Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(objectVal);
                ObjectInputStream ois = new ObjectInputStream(bais);
                info = ois.readObject();
                bais.close();
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
