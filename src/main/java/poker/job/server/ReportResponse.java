/*
 * Parses a reply whose RATINGS value is an array of rating objects into RatingItem entries, and
 * leaves any other name to Response for the result code and description. The constructor holds off
 * on Deserialize until this class's own fields exist, and getRatings hands out the list it builds.
 */
package poker.job.server;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import poker.job.models.ProfileStatus;
import poker.job.models.RatingItem;

public class ReportResponse extends Response
{

    public ReportResponse(JSONObject aJSONValues)
    {
        // False stops Response from deserializing, because maRatings is initialized only after
        // super() returns. Parsing from the superclass constructor would run onProcessJSONObject
        // against a null list.
        super(aJSONValues, false);
        Deserialize();
    }

    ////////////////////////////////////////////////////////////////////
    //fields
    ////////////////////////////////////////////////////////////////////
    private ArrayList<RatingItem> maRatings = new ArrayList<RatingItem>();

    @Override
    public void onProcessJSONObject(String name, int index)
    {
        try
        {
            if(name.equals("RATINGS"))
            {
                JSONArray aRatings = maJSONValues.getJSONArray(index);
                for(int i = 0; i < aRatings.length(); ++i)
                {
                    JSONObject jsonRating = aRatings.getJSONObject(i);
                    RatingItem rating = new RatingItem();
                    // If userName, position, statusPoints or status is missing or has the wrong
                    // type, only this entry is skipped and the rest of the array still parses.
                    try
                    {
                        rating.Nick = jsonRating.getString("userName");
                        rating.Position = jsonRating.getInt("position");
                        rating.Points = jsonRating.getInt("statusPoints");
                        // status is an ordinal into ProfileStatus: one outside 0 to
                        // values().length - 1 skips the entry too.
                        rating.Status = ProfileStatus.values()[jsonRating.getInt("status")];
                        maRatings.add(rating);
                    }
                    catch (JSONException | ArrayIndexOutOfBoundsException e)
                    {
                    }
                }
            }
            else
                super.onProcessJSONObject(name, index);
        }
        catch (JSONException e)
        {
        }
    }

    public ArrayList<RatingItem> getRatings()
    {
        return maRatings;
    }
}
