/*
 * Login reply parsed by Response, plus the session token that LoginRequest copies in; the token
 * stays empty when no cookie was found.
 */
package poker.job.server;

import org.json.JSONObject;

public class LoginResponse extends Response {
	
	private String msToken = "";
	
	public LoginResponse(JSONObject data) {
		super(data); 
	}
	
	public String token()
	{
		return msToken;
	}

	public void setToken(String str) {
		msToken = str;
	}

}
