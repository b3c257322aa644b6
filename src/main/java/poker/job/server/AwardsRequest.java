/*
 * Builds the GET for the user's awards: CookieRequest sends the token cookie, the path is fixed,
 * and the JSON reply is parsed by AwardsResponse.
 */
package poker.job.server;

import android.content.Context;

import org.json.JSONObject;

public class AwardsRequest  extends CookieRequest{


	public AwardsRequest(IServerParameters server , Context context, String sToken) {
		super(server, context, sToken);
	}

	@Override
	public String getUrlCommandParameters() {
		return "/api/user/awards" ;
	}

	@Override
	public IResponse MakeResponse(JSONObject data) {
		return new AwardsResponse(data);
	}

	
}
