/*
 * Fetches another player's profile by nickname. It reuses ProfileRequest's cookie and
 * ProfileResponse parsing and changes only the path.
 */
package poker.job.server;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RatingProfileRequest extends ProfileRequest {

	
	String msNickName = "";
	
	public RatingProfileRequest(IServerParameters iServerParameters, Context context, String sToken, String nickname) {
		super(iServerParameters, context, sToken);
		msNickName =  nickname;
	}

	@Override
	public String getUrlCommandParameters() {
		String sUri = "/api/user/?player=" +  encodeQueryValue(msNickName);
		return sUri.replace(" ", "%20") ;
	}
	
	/**
	 * UTF-8 percent-encoding with spaces as "%20"; e.g. "Big Fish" becomes "Big%20Fish".
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
