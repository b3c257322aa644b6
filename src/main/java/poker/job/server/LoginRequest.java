/*
 * Logs in with the nickname and password as query values, then captures the session cookie. After
 * a 200 reply, processCookies checks that the parsed body reports RESULT_SUCCESS and takes the
 * token from Set-Cookie. MakeResponse then copies the token into the LoginResponse, which works
 * because Execute's GET runs processCookies before MakeResponse.
 */
package poker.job.server;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest{

	String mNickname = "";
	
	String msPassword = "";
	
	String msToken = "";
	
	
	public LoginRequest(IServerParameters iServerParameters, Context context, String nickName, String password) {
		super(context, iServerParameters);
		mNickname = nickName;
		msPassword = password;
		
	}


	@Override
	public String getUrlCommandParameters() {
		String sUri = "/api/user/login?UserNameOrEmail=" + encodeQueryValue(mNickname) + "&Password=" + encodeQueryValue(msPassword);
		return sUri.replace(" ", "%20") ;
	}
	
	/**
	 * Percent-encodes as UTF-8 and replaces URLEncoder's "+" for a space with "%20"; e.g. "a b&c"
	 * becomes "a%20b%26c". A null value becomes the text "null".
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public IResponse MakeResponse(JSONObject data) {
		
		LoginResponse response = new LoginResponse(data);
		if(!msToken.isEmpty()) response.setToken(msToken);
		return response;
	}
	
	@Override
	protected  void processCookies(HttpResponse response){
		LoginResponse resp = new LoginResponse(mJSONResult);
		if(resp.resultCode() == Server.RESULT_SUCCESS)
		{
			
			Header COOKIE[] = response.getHeaders("Set-Cookie");
			
			for(Header cookie : COOKIE)
			{
				String[] sCookies = cookie.getValue().split(";");
				
				 for(String scookie : sCookies)
				 {
					 if(scookie.contains("pj_0D12CB0EDA77"))
					 {
						 // Takes the text between the first and a second "=", e.g. "name=abc"
						 // gives "abc"; a later matching cookie overwrites an earlier one.
						 msToken = scookie.split("=")[1];
					 }
				 }
			
			}
		
		}
	}
}
