/*
 * Base for server replies: Deserialize walks every top-level key of the JSON object and passes its
 * name and position to onProcessJSONObject, which subclasses override to fill their fields.
 */
package poker.job.server;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

	private int resultDescription;

	/** The json object. */
	protected JSONObject _jsonObject = null;
	
	protected JSONArray maJSONValues = null;
	
	public BaseResponse() {
		 
	}

	public BaseResponse(JSONObject json) {
		_jsonObject = json;
	}

	public void Deserialize()
	{
		// get all keys
		// deserialize each key
		try {
		int nCount = _jsonObject.length();
		JSONArray namesArray = _jsonObject.names();
		// The values line up with namesArray by index, because they are looked up from the same
		// names in the same order. An empty object gives a count of 0, so no key is processed.
		maJSONValues = _jsonObject.toJSONArray(namesArray);
		for(int nIndex=0; nIndex < nCount; nIndex++) {
			
			String sName = namesArray.getString(nIndex);
			onProcessJSONObject(sName,nIndex);
			
		}
		}
		catch(JSONException e)
		{
			Log.e("forex.game",e.getMessage());
		}
	}
	public void onProcessJSONObject(String sName, int nIndex)
	{
		
	}
		
}
