/*
 * Gives one method per server call. Each method builds the matching request from the shared server
 * parameters and context, runs Execute, and casts the result to its response type. It then reports
 * that response to the listener and returns it. The root URI joins a server URL stored in
 * preferences with the language resource, and both are read once in the constructor. The listener
 * is static, so the one set through setListener hears the responses of every Server instance.
 */
package poker.job.server;

import android.content.Context;
import android.preference.PreferenceManager;

import poker.job.client.GlobalKeys;
import poker.job.client.R;
import poker.job.models.RatingPeriodType;

public class Server {

	/**
	 * Result codes to compare against resultCode(). RESULT_SUCCESS matches the default of 0 that
	 * Response starts with.
	 */
	public static final int RESULT_SESSION_EXPIRED = 666;
	public static final int RESULT_EXCEPTION = -1;
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILURE = 1;
	
    private static IServerListener mListener;
    private String msLang = "en";
    private IServerParameters mIServerParameters = null;

    Context mContext = null;

	/**
	 * constructor
	 */

	public Server(Context a_Context) {
        mContext = a_Context;
        msLang = mContext.getString(R.string.lang);
        // A missing SERVER_URL preference falls back to the built-in default. The value is
        // captured here, so a later change to the preference needs a new Server.
        final String sServer = PreferenceManager.getDefaultSharedPreferences(mContext).getString(GlobalKeys.SERVER_URL, "https://pro.cardclub.example/");
        mIServerParameters = new IServerParameters()
        {
            @Override
            public String getRootUri()
            {
                // Plain concatenation: a stored URL ending in '/' plus lang "en" gives a root
                // ending in "/en". A URL without its own trailing slash would run straight into
                // the language code.
                return sServer + Server.this.msLang;
            }
        };
	}

    public LoginResponse login(String a_sLogin, String a_sPassword)
    {
        LoginRequest loginRequest = new LoginRequest(mIServerParameters, mContext, a_sLogin, a_sPassword);
        LoginResponse loginResponce = (LoginResponse)loginRequest.Execute();
        receivedResponce(loginResponce);
        return loginResponce;
    }

    public Response logout(String a_sToken)
    {
        LogoutRequest logoutRequest = new LogoutRequest(mIServerParameters, mContext, a_sToken);
        Response response = (Response)logoutRequest.Execute();
        receivedResponce(response);
        return response;
    }

    public ProfileResponse getProfile(String a_sToken)
    {
        ProfileRequest profileRequest = new ProfileRequest(mIServerParameters, mContext, a_sToken);
        ProfileResponse response = (ProfileResponse)profileRequest.Execute();
        receivedResponce(response);
        return response;
    }

    public TournamentResponse getTournament(String a_sToken, int a_WeekNumber, int a_nYear)
    {
        TournamentRequest request = new TournamentRequest(mIServerParameters, mContext, a_sToken, a_WeekNumber, a_nYear);

        TournamentResponse response = (TournamentResponse)request.Execute();
        receivedResponce(response);

        return response;
    }
	/**
	 * Notifies the listener, if one is set, on the calling thread before the response is returned
	 * to the caller.
	 */
	private void receivedResponce(IResponse aResponse)
	{		
		if(mListener != null)
			mListener.receivedResponce(aResponse);
	}

	/**
	 * Static, so this replaces the listener for all instances. Null stops the notifications.
	 */
	public static void setListener(IServerListener a_Listener)
	{
		mListener = a_Listener;
	}

    public RatingsResponse getRatings(String a_sToken, RatingPeriodType a_periodType, int a_nSkip, int a_nTop)
    {
        RatingsRequest request = new RatingsRequest(mIServerParameters, mContext, a_sToken, a_nTop, a_nSkip, a_periodType);

        final RatingsResponse response = (RatingsResponse)request.Execute();
        receivedResponce(response);

        return response;
    }

    public ProfileResponse getRatingProfile(String a_sToken, String a_sNick)
    {
        RatingProfileRequest request = new RatingProfileRequest(mIServerParameters, mContext, a_sToken, a_sNick);
        ProfileResponse response = (ProfileResponse)request.Execute();
        receivedResponce(response);
        return response;
    }

    public NewsResponse getNews(String a_sToken, int a_nSkip, int a_nTop)
    {
        NewsRequest request = new NewsRequest(mIServerParameters, mContext, a_sToken, a_nSkip, a_nTop);
        NewsResponse response = (NewsResponse)request.Execute();
        receivedResponce(response);
        return response;
    }

    public AwardsResponse getProfileAwards(String a_sToken)
    {
        AwardsRequest request = new AwardsRequest(mIServerParameters, mContext, a_sToken);
        AwardsResponse response = (AwardsResponse)request.Execute();
        receivedResponce(response);
        return response;
    }

}
