package poker.job.server;

import android.content.Context;

import org.json.JSONObject;

public class ProfileRequest extends CookieRequest {

	public ProfileRequest(IServerParameters iServerParameters, Context mContext, String sToken) {
		super(iServerParameters, mContext, sToken);
	}

	@Override
	public String getUrlCommandParameters() {
		String sUri = "/api/user";
		return  sUri;
	}
	
	@Override
	public IResponse MakeResponse(JSONObject data) {
		return new ProfileResponse( data);
	}
}
