/*
 * Maps the keys of the profile reply onto a ProfilePJ, one key per onProcessJSONObject call, and
 * passes unlisted keys to Response.
 */
package poker.job.server;

import org.json.JSONException;
import org.json.JSONObject;

import poker.job.models.ProfilePJ;
import poker.job.models.ProfileStatus;

public class ProfileResponse extends Response {
	private ProfilePJ mProfile = new ProfilePJ();
	
	public ProfileResponse(JSONObject json) {
		super(json, false);
		mProfile = new ProfilePJ();
		Deserialize();
	}

	public ProfilePJ profile() {
		return mProfile;
	}
	
	@Override
	public void onProcessJSONObject(String sName, int nIndex)
	{
		try {
			if (sName.equals("activityScore"))
			{
				mProfile.Activity = maJSONValues.getInt(nIndex);
			} 
			else if (sName.equals("userName"))
			{
				mProfile.Nick = maJSONValues.getString(nIndex);
			} 
			else if (sName.equals("status"))
			{
				// status is an index into ProfileStatus. A value outside its range throws
				// ArrayIndexOutOfBoundsException, which is caught below, and Status is then left
				// unchanged.
				mProfile.Status = ProfileStatus.values()[maJSONValues.getInt(nIndex)];
			}
			else if (sName.equals("positionYear"))
			{
				// A JSON null position becomes -1; e.g. positionYear null gives RatingYear -1,
				// while 5 gives 5. The month and week positions follow the same rule.
				if (!maJSONValues.isNull(nIndex))
				{
					mProfile.RatingYear = maJSONValues.getInt(nIndex);
				}
				else 
				{
					mProfile.RatingYear = -1;
				}
			}
			else if (sName.equals("position"))
			{
				if (!maJSONValues.isNull(nIndex))
				{
					mProfile.RatingMonth = maJSONValues.getInt(nIndex);
				}
				else 
				{
					mProfile.RatingMonth = -1;
				}
			}
			else if (sName.equals("positionWeek"))
			{
				if (!maJSONValues.isNull(nIndex))
				{
					mProfile.RatingWeek = maJSONValues.getInt(nIndex);
				}
				else 
				{
					mProfile.RatingWeek = -1;
				}
			}
			else if (sName.equals("moneyBalance"))
			{
				mProfile.Balance = maJSONValues.getDouble(nIndex);
			}
			else if (sName.equals("realPointsBalance"))
			{
				// Read as a string, so a numeric value is kept as its text.
				mProfile.RealPooints = maJSONValues.getString(nIndex);
			}
			else
			{
				super.onProcessJSONObject(sName, nIndex);
			}
		} catch (JSONException | ArrayIndexOutOfBoundsException e) {
		}
		
		

	}
	
}
