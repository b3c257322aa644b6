/*
 * Requests the tournaments of one week and year. The server returns a bare JSON array, which is
 * wrapped in an object under TOURNAMENTS so that TournamentResponse can find it by name.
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

public class TournamentRequest extends CookieRequest
{
    public TournamentRequest(IServerParameters a_IServerParameters, Context a_Context, String a_sToken, int a_nWeek, int a_nYear)
    {
        super(a_IServerParameters, a_Context, a_sToken);

        mnWeekNumber = a_nWeek;
        mnYear = a_nYear;
    }
    int mnWeekNumber = 0;
    int mnYear = 0;

    @Override
    public String getUrlCommandParameters()
    {
        // Week 5 gives "/api/tournament/rating?week=5&year=" followed by the year.
        return "/api/tournament/rating?week=" + mnWeekNumber + "&year=" + mnYear;
    }

    @Override
    public IResponse MakeResponse(JSONObject aJSONValues)
    {
        // TournamentResponse needs the context to read the date pattern from resources.
        return new TournamentResponse(aJSONValues, mContext);
    }

    @Override
    protected JSONObject getJSONFromResponse(HttpResponse aResponse) throws IOException, JSONException
    {
        JSONObject jsonResult = new JSONObject();
        HttpEntity entity = aResponse.getEntity();
        // With no entity the object stays empty, so no tournaments parse and the result code keeps
        // its default of 0.
        if(entity != null)
        {
            InputStream instream = entity.getContent();
            String result = convertStreamToString(instream);
            JSONArray oTournaments = new JSONArray(result);
            jsonResult.put("TOURNAMENTS", oTournaments);
            instream.close();
        }
        return jsonResult;
    }
}
