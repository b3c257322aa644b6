/*
 * Fetches a profile from a fixed path with the token cookie and parses it into a ProfileResponse;
 * RatingProfileRequest reuses this parsing.
 */
package poker.job.server;

import android.content.Context;

import org.json.JSONObject;

public class ProfileRequest extends CookieRequest {

	public ProfileRequest(IServerParameters iServerParameters, Context mContext, String sToken) {
		super(iServerParameters, mContext, sToken);
	}

	@Override
	public String getUrlCommandParameters() {
		return "/api/user";
	}
	
	@Override
	public IResponse MakeResponse(JSONObject data) {
		return new ProfileResponse( data);
	}
}
