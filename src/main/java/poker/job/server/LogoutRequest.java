/*
 * Signs out with a GET to a fixed path and sends the token as the same cookie CookieRequest uses.
 * It adds the header itself rather than extending CookieRequest, and it wraps the reply in a plain
 * Response.
 */
package poker.job.server;

import android.content.Context;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class LogoutRequest extends BaseRequest {
	String msToken = null;
	
	public LogoutRequest(IServerParameters iServerParameters,  Context mContext, String sToken) {
		super(mContext, iServerParameters);
		msToken = sToken;
	}
	
	@Override
	public String getUrlCommandParameters() {
		return "/api/user/signout";
	}
	
	
	@Override
	 protected void addHeaders (HttpRequestBase request){
		request.addHeader("Cookie", "pj_0D12CB0EDA77="+msToken);
	 }
	
	@Override
	public IResponse MakeResponse(JSONObject data) {
		return new Response(data);
	}

}
