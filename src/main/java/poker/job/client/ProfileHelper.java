/*
 * Persists the login token and cached profiles in SharedPreferences. The token and the user's own
 * profile share the private file named by GlobalKeys.KEY_TOKEN, so clearing one clears the other.
 * A second file, named by GlobalKeys.NICK_NAME, holds a single rating profile keyed by nickname.
 * Reads rebuild ProfilePJ field by field with defaults and return null when no nickname is stored.
 */
package poker.job.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import poker.job.models.ProfilePJ;
import poker.job.models.ProfileStatus;

public class ProfileHelper
{
	
	private static String token;
	
	/**
	 * Entry keys used in both preference files, so the own-profile file and the rating-profile
	 * file store fields under the same names.
	 */
	private static final String NICK = "NNDDD",
								STATUS = "STSTSTS",
								ACTIVITY = "ACACACACAC",
								BALANCE = "BLBLBLBLB",
								REAL_POINTS = "RPRPRPRPRP",
								RATING_YEAR = "RatingYear",
								RATING_MONTH = "RatingMonth",
								RATING_WEEK = "RatingWeek",
								MY_AWARDS = "MY_AWARDS",
								MY_BONUS = "MY_BONUS",
								AWARDS_DATE = "AWARDS_DATE";
	
	/**
	 * Set token
	 * @param context
	 * @param token
	 */
	public static void setToken(Context context, String token)
	{
		SharedPreferences preferences = context.getSharedPreferences(GlobalKeys.KEY_TOKEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Passing null wipes the whole file, removing the cached profile and awards as well as the
		// token.
		if (token != null) editor.putString(GlobalKeys.TOKEN, token);
		else editor.clear();
		// commit writes synchronously, so a following getToken sees the change.
		editor.commit();
	}
	
	/**
	 * Get token or null
	 * @param context
	 * @return token
	 */
	public static String getToken(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(GlobalKeys.KEY_TOKEN, Context.MODE_PRIVATE);
		String sToken = null;
		if (preferences.contains(GlobalKeys.TOKEN))
			sToken = preferences.getString(GlobalKeys.TOKEN, null);
		return sToken;
	}
	
	public static void deleteProfile(Context context)
	{
		// Clears the same file as setToken(null), so the token is removed too.
		SharedPreferences preferences = context.getSharedPreferences(GlobalKeys.KEY_TOKEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(NICK);
		editor.clear();
		editor.commit();
	}
	
	public static void updateRatingProfile(Context context, ProfilePJ profilePJ)
	{
		// Only one rating profile is kept, and each call overwrites the previous nickname's
		// values. Balance, real points and awards are not written to this file.
		SharedPreferences preferences = context.getSharedPreferences(GlobalKeys.NICK_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(NICK, profilePJ.Nick);
		editor.putInt(STATUS, profilePJ.Status.Value);
		editor.putInt(ACTIVITY, profilePJ.Activity);
		editor.putInt(RATING_YEAR, profilePJ.RatingYear);
		editor.putInt(RATING_MONTH, profilePJ.RatingMonth);
		editor.putInt(RATING_WEEK, profilePJ.RatingWeek);
		editor.commit();
	}
	
	public static boolean updateAwards(Context context, int myAwards, String myBonus, String date)
	{
		boolean bIsUpdated = false;
		SharedPreferences preferences = context.getSharedPreferences(GlobalKeys.KEY_TOKEN, Context.MODE_PRIVATE);
		// Dates are compared as plain strings, and a missing date reads as "". The same date
		// returns false and writes nothing; a different date replaces all three fields and returns
		// true.
		if (!preferences.getString(AWARDS_DATE, "").equals(date))
			bIsUpdated = true;
		if (bIsUpdated)
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(AWARDS_DATE, date);
			editor.putInt(MY_AWARDS, myAwards);
			editor.putString(MY_BONUS, myBonus);
			editor.commit();
		}
		return bIsUpdated;
	}
	
	public static void updateProfile(Context context, ProfilePJ profilePJ)
	{
		SharedPreferences preferences = context.getSharedPreferences(GlobalKeys.KEY_TOKEN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(NICK, profilePJ.Nick);
		editor.putInt(STATUS, profilePJ.Status.Value);
		editor.putInt(ACTIVITY, profilePJ.Activity);
		editor.putInt(RATING_YEAR, profilePJ.RatingYear);
		editor.putInt(RATING_MONTH, profilePJ.RatingMonth);
		editor.putInt(RATING_WEEK, profilePJ.RatingWeek);
		// Stored as the text of the double and parsed back with Double.valueOf when read.
		editor.putString(BALANCE, String.valueOf(profilePJ.Balance));
		editor.putString(REAL_POINTS, profilePJ.RealPooints);
		editor.putInt(MY_AWARDS, profilePJ.Awards);
		editor.putString(MY_BONUS, profilePJ.Bonus);
		// Uses the same pattern that getProfile parses, and stores null as "", which getProfile
		// turns back into null.
		editor.putString(AWARDS_DATE, profilePJ.AwardsDate == null ? "" : DateFormat.format("yyyy-MM-dd'T'HH:mm:ss", profilePJ.AwardsDate).toString());
		editor.commit();
	}
	
	public static ProfilePJ getRatingProfile(Context context, String nick)
	{
		SharedPreferences preferences = context.getSharedPreferences(GlobalKeys.NICK_NAME, Context.MODE_PRIVATE);
		ProfilePJ profilePJ = new ProfilePJ();
		// Returns the cache only when it belongs to the requested nick: a cached "abc" with a
		// request for "xyz" gives null. Because updateRatingProfile writes no balance or real
		// points, these come back as 0.0 and "0.0".
		if (preferences.contains(ProfileHelper.NICK) && preferences.getString(NICK, "Nick").equals(nick))
		{
			profilePJ.Nick = nick;
			profilePJ.Activity = preferences.getInt(ACTIVITY, 0);
			profilePJ.RatingYear = preferences.getInt(RATING_YEAR, 0);
			profilePJ.RatingMonth = preferences.getInt(RATING_MONTH, 0);
			profilePJ.RatingWeek = preferences.getInt(RATING_WEEK, 0);
			profilePJ.Balance = Double.valueOf(preferences.getString(BALANCE, "0.0"));
			profilePJ.RealPooints = preferences.getString(REAL_POINTS, "0.0");
			// The stored int is used as an index into ProfileStatus.values().
			profilePJ.Status = ProfileStatus.values()[preferences.getInt(STATUS, 0)];
		}
		else profilePJ = null;
		return profilePJ;
	}
	
	public static ProfilePJ getProfile(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(GlobalKeys.KEY_TOKEN, Context.MODE_PRIVATE);
		ProfilePJ profilePJ = new ProfilePJ();
		// A missing nickname means nothing was saved, or setToken(null) or deleteProfile cleared
		// the file, and null is returned.
		if (preferences.contains(ProfileHelper.NICK))
		{
			String sDate = preferences.getString(AWARDS_DATE, "");
			profilePJ.Nick = preferences.getString(NICK, "Nick");
			profilePJ.Activity = preferences.getInt(ACTIVITY, 0);
			profilePJ.RatingYear = preferences.getInt(RATING_YEAR, 0);
			profilePJ.RatingMonth = preferences.getInt(RATING_MONTH, 0);
			profilePJ.RatingWeek = preferences.getInt(RATING_WEEK, 0);
			profilePJ.Balance = Double.valueOf(preferences.getString(BALANCE, "0.0"));
			profilePJ.RealPooints = preferences.getString(REAL_POINTS, "0.0");
			profilePJ.Status = ProfileStatus.values()[preferences.getInt(STATUS, 0)];
			profilePJ.Awards = preferences.getInt(MY_AWARDS, 0);
			profilePJ.Bonus = preferences.getString(MY_BONUS, "0");
			if (sDate.equals(""))
				profilePJ.AwardsDate = null;
			else
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				try
				{
					// A string that does not match the pattern leaves AwardsDate null instead of
					// failing the whole read.
					profilePJ.AwardsDate = sdf.parse(sDate);
				}
				catch (ParseException e)
				{
					profilePJ.AwardsDate = null;
				}
			}
		}
		else profilePJ = null;
		return profilePJ;
	}

}
