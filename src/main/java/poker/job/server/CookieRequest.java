/*
 * GET request base that sends the session token as a cookie through the addHeaders hook;
 * subclasses supply the path and the response type.
 */
package poker.job.server;

import android.content.Context;

import org.apache.http.client.methods.HttpRequestBase;

public class CookieRequest extends BaseRequest {

	
	String msToken = null;

	public CookieRequest(IServerParameters iServerParameters,  Context mContext, String sToken) {
		super(mContext, iServerParameters);
		msToken = sToken;
	}
	
	protected  void addHeaders(HttpRequestBase request){
		request.addHeader("Cookie", "pj_0D12CB0EDA77="+msToken);
		
	}
	
}
