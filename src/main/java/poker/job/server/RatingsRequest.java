package poker.job.server;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import poker.job.models.RatingPeriodType;

/**
 * Fetches a leaderboard with the token cookie. The period type selects the endpoint. The server
 * replies with a bare JSON array, which getJSONFromResponse wraps under "RATINGS" for
 * RatingsResponse.
 */
public class RatingsRequest  extends CookieRequest{

	/**
	 * The constructor overwrites these defaults of 200 and 0.
	 */
	int mnTop = 200;
	
	int mnSkip = 0;
	
	RatingPeriodType mPeriodType = RatingPeriodType.Month;
	
	public RatingsRequest(IServerParameters server, Context context, String sToken, int nTop, int nSkip, RatingPeriodType type) {
		super(server, context, sToken);
		mnTop = nTop;
		mnSkip = nSkip;
		mPeriodType = type;
	}

	@Override
	public String getUrlCommandParameters() {
		
		/*
		 * /api/report/leader/type/custom1
		 * /api/report/leader/type/custom2
		 * /api/report/leader/type/custom3
		 * */
		
		StringBuilder sbURI = new StringBuilder();
		
		// Month, Year and Week pass top and skip; e.g. Week with top 50 and skip 100 gives
		// "/api/report/ratingweek?top=50&skip=100". The custom1 to custom3 paths take no paging. A
		// type not listed here leaves the path empty, so Execute requests the bare root.
		if (mPeriodType == RatingPeriodType.Month)
		{
			sbURI.append("/api/report/rating").append("?top=" + mnTop + "&skip=" + mnSkip);
		}
		else if (mPeriodType == RatingPeriodType.Year)
		{
			sbURI.append("/api/report/ratingyear").append("?top=" + mnTop + "&skip=" + mnSkip);
		}
		else if (mPeriodType == RatingPeriodType.Week)
		{
			sbURI.append("/api/report/ratingweek").append("?top=" + mnTop + "&skip=" + mnSkip);
		}
		else if (mPeriodType == RatingPeriodType.BasicRates)
		{
			sbURI.append("/api/report/leader/type/custom1");
		}
		else if (mPeriodType == RatingPeriodType.FastRates)
		{
			sbURI.append("/api/report/leader/type/custom2");
		}
		else if (mPeriodType == RatingPeriodType.Steps)
		{
			sbURI.append("/api/report/leader/type/custom3");
		}
		
		return sbURI.toString();
	}

	@Override
	public IResponse MakeResponse(JSONObject data) {
		return new RatingsResponse(data);
	}
	
	@Override
    protected JSONObject getJSONFromResponse(HttpResponse response) throws IOException, JSONException{
    	// Same wrapping as the news request: a reply without an entity yields {} and an empty
    	// ratings list.
    	JSONObject jsonResult = new JSONObject();
    	HttpEntity entity = response.getEntity();

	    if (entity != null) {
	        InputStream instream = entity.getContent();
	        String result= convertStreamToString(instream);
	        JSONArray array = new JSONArray(result);
		    
	        jsonResult.put("RATINGS", array);
	        instream.close();

	    }
	    return jsonResult;
    }
}
