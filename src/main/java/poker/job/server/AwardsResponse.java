/*
 * Reads the awards reply into three public fields, one top-level key per onProcessJSONObject call,
 * and passes any other key to Response.
 */
package poker.job.server;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardsResponse extends Response {

	public int Awards = 0;

	public String Bonus = "0";

	public String Date = "";

	public AwardsResponse(JSONObject json) {
		super(json, false);
		Deserialize();
	}
	
	@Override
	public void onProcessJSONObject(String sName, int nIndex)
	{
		// Only one key is handled per call, so a JSONException here, such as a non-numeric
		// myAwards, leaves just that field at its default (0, "0" or empty).
		try {
			if (sName.equals("lastUpdate"))
			{
				Date = maJSONValues.getString(nIndex);
			}
			else if (sName.equals("myAwards"))
			{
				Awards = maJSONValues.getInt(nIndex);
			}
			else if (sName.equals("myBonus"))
			{
				Bonus = maJSONValues.getString(nIndex);
			}
			else
			{
				super.onProcessJSONObject(sName, nIndex);
			}
		} catch (JSONException e) {
		}
		
		

	}
	
	

}
