/*
 * Keeps two local ID lists and a map of integer marks in three private SharedPreferences files.
 * Each list is one string in which every ID is followed by a comma: the add methods append to it,
 * the get methods strip the final comma and split, and the contains methods scan that result.
 * Adding does not check for duplicates, and an ID that holds a comma would split into several
 * entries on read. Every write uses commit, which saves before returning.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class IdCache {
	private static final String SCORE_CACHE = "score_cache";
	private static final String SCORE_ID_LIST_KEY = "scoreId_list";
	private static final String MARK_CACHE = "mark_cache";

	private static final String VOTE_CACHE = "vote_cache";
	private static final String VOTE_ID_LIST_KEY = "voteId_list";

	public static void addScoreId(Context context, String scoreId) {
		if (getScoreIds(context) != null) {
			SharedPreferences preferences = context.getSharedPreferences(SCORE_CACHE, Context.MODE_PRIVATE);
			// A stored value of "12,34," becomes "12,34,56," after adding 56.
			String list = preferences.getString(SCORE_ID_LIST_KEY, "") + scoreId + ",";
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(SCORE_ID_LIST_KEY, list);
			editor.commit();
		}
	}

	public static String[] getScoreIds(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SCORE_CACHE, Context.MODE_PRIVATE);
		if (preferences == null)
			return new String[0];
		String list = preferences.getString(SCORE_ID_LIST_KEY, "");
		if (TextUtils.isEmpty(list)) {
			return new String[0];
		}
		// Dropping the trailing comma first means "12,34," reads back as ["12", "34"]; an empty or
		// missing list has already returned an empty array above.
		list = list.substring(0, list.length() - 1);
		return list.split(",");
	}

	/**
	 * Linear scan over the parsed list; matching is exact and case-sensitive through equals.
	 */
	public static boolean containsScoreId(Context context, String id) {
		boolean exists = false;
		String[] ids = getScoreIds(context);
		if (ids != null) {
			for (String _id : ids) {
				if (_id.equals(id)) {
					exists = true;
					break;
				}
			}
		}
		return exists;
	}

	public static int getMarkValue(Context context, String markId) {
		SharedPreferences preferences = context.getSharedPreferences(MARK_CACHE, Context.MODE_PRIVATE);
		// An unknown markId reads as 0, so a stored 0 can't be told apart from an unset mark.
		return preferences.getInt(markId, 0);
	}

	public static void setMarkValue(Context context, String markId, int mark) {
		SharedPreferences preferences = context.getSharedPreferences(MARK_CACHE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(markId, mark);
		editor.commit();
	}

	public static void addVoteId(Context context, String id) {
		if (getVoteIds(context) != null) {
			SharedPreferences preferences = context.getSharedPreferences(VOTE_CACHE, Context.MODE_PRIVATE);
			String list = preferences.getString(VOTE_ID_LIST_KEY, "") + id + ",";
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(VOTE_ID_LIST_KEY, list);
			editor.commit();
		}
	}

	/**
	 * Same format and parsing as getScoreIds, kept in a separate preferences file.
	 */
	public static String[] getVoteIds(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(VOTE_CACHE, Context.MODE_PRIVATE);
		if (preferences == null)
			return new String[0];
		String list = preferences.getString(VOTE_ID_LIST_KEY, "");
		if (TextUtils.isEmpty(list)) {
			return new String[0];
		}
		list = list.substring(0, list.length() - 1);
		return list.split(",");
	}

	public static boolean containsVoteId(Context context, String id) {
		boolean exists = false;
		String[] ids = getVoteIds(context);
		if (ids != null) {
			for (String _id : ids) {
				if (_id.equals(id)) {
					exists = true;
					break;
				}
			}
		}
		return exists;
	}
}
