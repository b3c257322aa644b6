/*
 * String keys shared across the app for preference file names, preference entries and message
 * Bundles. Some constants hold the same string: NICK_NAME and RATING_NICK are both "userName",
 * STATUS and RATING_STATUS are both "status", and POSITION_MONTH and RATING_POSITION are both
 * "position". Any such pair addresses the same entry wherever both are used in one map or Bundle.
 */
package poker.job.client;

public class GlobalKeys
{
	public static final String LAST_UPDATE = "LAST_UPDATE";
	
	public static final String KEY_TOURNAMENTS = "KEY_TOURNAMENTS";
	
	public static final String TOURNAMENTS = "TOURNAMENTS";
	
	/**
	 * Name of the private preferences file where ProfileHelper keeps the token and the user's own
	 * profile, so clearing that file removes both.
	 */
	public static final String KEY_TOKEN = "KEY_TOKEN";
	
	public static final String PROFILE = "PROFILE";
	
	public static final String RATINGS = "RATINGS";
	
	public static final String KEY_RATINGS = "KEY_RATINGS";
	
	public static final String NEWS_SKIP = "NEWS_SKIP";
	
	public static final String AWARDS_LAST_UPDATE = "lastUpdate";
	
	public static final String RESULT_CODE = "resultCode";
	
	/**
	 * Entry for the token inside that file, and also the Bundle key under which logout sends the
	 * token to the service.
	 */
	public static final String TOKEN = "TOKEN";
	
	public static final String TOKEN_AUTH = "TOKEN_AUTH";
	
	public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	
	public static final String IS_HAVE_ERROR = "IS_HAVE_ERROR";
	
	public static final String MY_AWARDS = "myAwards";
	
	public static final String MY_BONUS = "myBonus";
	
	public static final String IS_AWARDS_UPDATED = "IS_AWARDS_UPDATED";
	
	// Tournament
	
	public static final String TOURNAMENT_ID = "id";
	
	public static final String TOURNAMENT_ROOM = "pokerRoom";
	
	public static final String TOURNAMENT_DATE = "scheduledDate";
	
	public static final String TOURNAMENT_TIME = "scheduledTime";
	
	public static final String TOURNAMENT_WEEK_NUMBER = "scheduledWeek";
	
	public static final String TOURNAMENT_INVITE = "inviteCode";
	
	public static final String TOURNAMENT_NOTIFICATION_MODE = "TOURNAMENT_NOTIFICATION_MODE";
	
	public static final String TOURNAMENT_NUMBER = "number";
	
	public static final String STATUS = "status";
	
	public static final String TOURNAMENT_NAME = "name";
	
	// Statuses
	
	public static final String SCHEDULED = "scheduled";
		

	// News
	
	public static final String KEY_NEWS = "KEY_NEWS";
	
	public static final String NEWS_TITLE = "header";
	
	public static final String NEWS_CONTENT = "text";
	
	public static final String NEWS_DATE = "timestamp";
	
	// Rating keys
	
	public static final String RATING_PERIOD_TYPE = "RATING_PERIOD_TYPE";
	
	public static final String RATING_STATUS = "status";
	
	public static final String RATING_POINTS = "statusPoints";
	
	public static final String RATING_POSITION = "position";
	
	public static final String RATING_NICK = "userName";
	
	public static final String RATING_SKIP = "RATING_SKIP";
	
	public static final String WEEK_NUMBER = "WEEK_NUMBER";
	
	public static final String YEAR_NUMBER = "YEAR_NUMBER";
	
	public static final String RATING_COUNT = "RATING_COUNT";
	
	// Profile keys
	
	public static final String SP_INFO = "spInfo";
	
	public static final String ACTIVITY_SCORE = "activityScore";
	
	/**
	 * ProfileHelper also uses this as the name of the preferences file that holds the cached
	 * rating profile.
	 */
	public static final String NICK_NAME = "userName";
	
	public static final String BALANCE = "moneyBalance";
	
	public static final String REAL_POINTS = "realPointsBalance";
	
	public static final String IS_ALLOWED = "isAllowed";
	
	public static final String POSITION_WEEK = "positionWeek";
	
	public static final String POSITION_MONTH = "position";
	
	public static final String POSITION_YEAR = "positionYear";
	
	public static final String BUY_IN = "buyIn";
	
	public static final String RESULT_DESCRIPTION = "RESULT_DESCRIPTION";
	
	/**
	 * Default-preferences entry that BaseActivity.updateLocale reads as a language code; when it
	 * is missing, the current language is kept.
	 */
	public static final String APP_LANG = "APP_LANG";
	
	/**
	 * Read from the default shared preferences by Server: the server part of the API's root.
	 */
	public static final String SERVER_URL = "SERVER_URL";
	
}
