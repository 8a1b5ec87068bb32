/*
 * Records liked comment ids as boolean flags in a private preferences file named "comment_likes",
 * one key per id in decimal text. isLiked reads the flag, defaulting to false, and markLiked and
 * its three aliases set it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the comments this device has liked, so a comment is liked only once.
 */
public class CommentLikeStore {

    private static final String PREF_NAME = "comment_likes";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLiked(Context context, long commentId) {
        return prefs(context).getBoolean(String.valueOf(commentId), false);
    }

    public static void markLiked(Context context, long commentId) {
        // apply writes to disk in the background, but isLiked sees the new value at once.
        prefs(context).edit().putBoolean(String.valueOf(commentId), true).apply();
    }

    public static void addLike(Context context, long commentId) {
        markLiked(context, commentId);
    }

    public static void setLiked(Context context, long commentId) {
        markLiked(context, commentId);
    }

    public static void saveLike(Context context, long commentId) {
        markLiked(context, commentId);
    }

}
