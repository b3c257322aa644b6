/*
 * Builds RatingItem entries from the wrapped ratings array and passes keys other than RATINGS to
 * Response.
 */
package poker.job.server;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import poker.job.models.ProfileStatus;
import poker.job.models.RatingItem;

public class RatingsResponse extends Response {
	

	private ArrayList<RatingItem> maRatings = new ArrayList<RatingItem>();  

	public RatingsResponse(JSONObject json) {
		super(json, false);		
		Deserialize();
	}
	
	@Override
	public void onProcessJSONObject(String sName, int nIndex)
	{
		try {
			if (sName.equals("RATINGS"))
			{
				JSONArray aRatings = maJSONValues.getJSONArray(nIndex);
				
				int nRatingIndex = 0;
				int nCount = aRatings.length();
				while(nRatingIndex<nCount)
				{
					// An element that is not an object throws outside the inner try and ends the
					// loop, keeping the entries read so far.
					JSONObject jsonRating = aRatings.getJSONObject(nRatingIndex);
					RatingItem rating = new RatingItem();
					// An entry that lacks a field, or whose status is outside ProfileStatus, is
					// dropped on its own, and later entries still load.
					try 
					{
						rating.Nick = jsonRating.getString("userName");
						rating.Position = jsonRating.getInt("position");
						rating.Points = jsonRating.getInt("statusPoints");
						rating.Status = ProfileStatus.values()[jsonRating.getInt("status")];

						maRatings.add(rating);
						
					} 
					catch (JSONException | ArrayIndexOutOfBoundsException ex) 
					{
					}
					 nRatingIndex++;
				}
				
			}
			else
			{
				super.onProcessJSONObject(sName, nIndex);
			}
		} catch (JSONException e) {
		}
		
		

	}
	
	
	/**
	 * Returns the list itself, not a copy; it is empty when the reply had no usable entries.
	 */
	public ArrayList<RatingItem> getRatings() {
		return maRatings;
	}
}
