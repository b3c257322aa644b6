/*
 * Fetches news items with the token cookie. The server replies with a bare JSON array, so
 * getJSONFromResponse wraps it under "TOURNAMENTS", the key NewsResponse looks for.
 */
package poker.job.server;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest  extends CookieRequest {

	int mnSkip;
	
	int mnTop;
	
	public NewsRequest(IServerParameters server, Context context, String sToken, int nSkip, int nTop) 
	{
		super(server, context, sToken);
		mnSkip = nSkip;
		mnTop = nTop;
	}

	@Override
	public String getUrlCommandParameters() {
		// e.g. top 10 and skip 20 give "/api/news?top=10&skip=20".
		return "/api/news?top=" + mnTop + "&skip=" + mnSkip;
	}

		@Override
	public IResponse MakeResponse(JSONObject data) {
		return new NewsResponse( data,mContext);
	}

	@Override
    protected JSONObject getJSONFromResponse(HttpResponse response) throws IOException, JSONException{
    	// Starts as an empty object, so a reply without an entity yields {} rather than null, and
    	// NewsResponse then finds no news.
    	JSONObject jsonResult = new JSONObject();
    	HttpEntity entity = response.getEntity();

	    if (entity != null) {
	        InputStream instream = entity.getContent();
	        String result= convertStreamToString(instream);
	        JSONArray array = new JSONArray(result);
		    
	        jsonResult.put("TOURNAMENTS", array);
	        instream.close();

	    }
	    return jsonResult;
    }
}
