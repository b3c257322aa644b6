/*
 * Runs one HTTP request and turns the JSON reply into an IResponse. Execute builds the URI from
 * the server root plus the subclass's path, sends a GET or POST, and passes the resulting
 * JSONObject to MakeResponse. Subclasses change the behaviour through hooks: the path, addHeaders,
 * processCookies, getJSONFromResponse and MakeResponse. Network, status and parse failures come
 * back as a JSONObject that holds a resultCode from Server, so a response object is still built.
 */
package poker.job.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest implements IRequest {

	/**
	 * When null, Execute asks getUriRequest for the whole URI instead of joining a root and a
	 * path.
	 */
	IServerParameters miServerParameters = null;
	
	/**
	 * Decides both how Execute builds the URI and which send method it calls.
	 */
	TypeRequest mType = TypeRequest.GET;
	
	/**
	 * Holds the last GET result. It is set before processCookies runs, so a subclass can read the
	 * parsed body there.
	 */
	JSONObject mJSONResult = null;
	
	protected Context mContext = null; 

	/**
	 * Always 0 for the request itself.
	 */
	public int resultCode()
	{
		return 0;
	}

	public BaseRequest(){}
	
	public BaseRequest(Context context, IServerParameters server)
	{
		miServerParameters = server;
		mContext = context;
	}

	/**
	 * Default GET path "/name?params" with spaces turned into %20; e.g. name "list" and params
	 * "a=1 b" give "/list?a=1%20b". No other character is escaped.
	 */
	public String getUrlCommandParameters() {
		return "/" + getCommandName() + "?" + getCommandParameters().replace(" ", "%20");
	}
	
	public String getCommandName() { return "";};
	
	public String getCommandParameters() {	return "";};
	
	/**
	 * Sends the body from getJSONObjectForRequest as UTF-8 JSON to the given URI. It does not call
	 * addHeaders or processCookies, and it parses the body whatever the status code; each caught
	 * exception becomes the result from getJSONFROMException.
	 */
	protected JSONObject onExecuteHttpPost(String props)
	{
		
		JSONObject jsonResult = null;
		// Create a new HttpClient and Post Header
		
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used. 
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost();
			    
	    try {
	    	
	    	// Add your data
	    	StringEntity params =new StringEntity( getJSONObjectForRequest( ).toString(), "UTF-8");
	    	params.setContentType("application/json;charset=UTF-8");
	    	params.setContentEncoding(new BasicHeader("Content-Type", "application/json;charset=UTF-8"));
	    	httppost.setEntity(params);
	    	// A malformed URI raises URISyntaxException, which is caught below.
	    	httppost.setURI(new URI(props));
	    	
	        // Execute HTTP Post Request
	        HttpResponse response = httpclient.execute(httppost);
	        
	        // Null when the reply has no entity.
	        jsonResult = getJSONFromResponse(response);
	        
	        
	    } catch (UnsupportedEncodingException e) {
	    	jsonResult = getJSONFROMException(e);
	       
	    } catch (URISyntaxException e) {
	    	jsonResult = getJSONFROMException(e);
	       
	    } catch (ClientProtocolException e) {
	    	jsonResult = getJSONFROMException(e);
	    } catch (IOException e) {
	    	jsonResult = getJSONFROMException(e);
	    }
	    catch(JSONException e) {
	    	jsonResult = getJSONFROMException(e);
	    }

	    return jsonResult;
	}
	
	/**
	 * Sends a GET with the subclass headers and maps the HTTP status to a result: 200 parses the
	 * body and then lets processCookies inspect the reply, 401 gives RESULT_SESSION_EXPIRED, and
	 * any other status gives RESULT_FAILURE. Any exception, including a body that is not JSON,
	 * becomes the exception result.
	 */
	protected JSONObject onExecuteHttpGet(String url)
	{
		HttpGet get = new HttpGet(url);
		
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used. 
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		// Headers must be added before execute; CookieRequest and LogoutRequest use this hook to
		// send the token cookie.
		addHeaders ( get);
		try {
			HttpResponse response = httpClient.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			
			switch(statusCode){
			case 200:
				// Parsed before processCookies, which may read mJSONResult.
				mJSONResult = getJSONFromResponse(response);
				processCookies(response);
				break;
			case 401:
				mJSONResult = new JSONObject();
				mJSONResult.put("resultCode", Server.RESULT_SESSION_EXPIRED);
				
				Log.d("PJServer", "StatusCode:" + statusCode);
				break;
			default: 
				mJSONResult = new JSONObject();
				mJSONResult.put("resultCode", Server.RESULT_FAILURE);
				Log.d("PJServer", "StatusCode:" + statusCode);
				break;
				
			}
			
		} catch (Exception e) {
			Log.e("game", " " + e.getMessage());
			mJSONResult = getJSONFROMException( e);
		}
		return mJSONResult;
	}
	
	
	/**
	 * Called on every GET before it is sent; does nothing here.
	 */
	protected  void addHeaders(HttpRequestBase httpget){
		
	}
	
	/**
	 * Called only after a 200 GET, once mJSONResult holds the parsed body.
	 */
	protected  void processCookies(HttpResponse response){
		
	}
	/**
	 * Reads the whole entity as text and parses it as one JSON object, so a body that is a JSON
	 * array throws JSONException. That is why the list requests override this. Returns null when
	 * there is no entity.
	 */
	protected JSONObject getJSONFromResponse(HttpResponse response) throws IOException, JSONException{
		JSONObject jsonResult = null;
		HttpEntity entity = response.getEntity();

	    if (entity != null) {
	        InputStream instream = entity.getContent();
	        String result= convertStreamToString(instream);
	        jsonResult = new JSONObject(result);                    
	        
	       
	        instream.close();

	    }
	    return jsonResult;
	}
	
	/**
	 * Wraps a failure as resultCode RESULT_EXCEPTION plus RESULT_DESCRIPTION set to the message.
	 * With a null message the description key is absent, because JSONObject.put with a null value
	 * removes the key.
	 */
	private JSONObject getJSONFROMException( Exception e)
	{
		JSONObject jsonResult = new JSONObject(); 
        try {
        	jsonResult.put("resultCode", Server.RESULT_EXCEPTION);
        	jsonResult.put("RESULT_DESCRIPTION", e.getMessage());

        } catch (JSONException e2) {
        }
        return jsonResult;
	}
	
	/**
	 * The default POST body is an empty object.
	 */
	protected JSONObject getJSONObjectForRequest() throws JSONException
	{
		return new JSONObject();
	}
	
	/**
	 * Reads line by line in the platform default charset and appends "\n" after each line, so CRLF
	 * becomes LF and non-empty text ends in a newline. On a read error the trace is printed and
	 * the text read so far is returned.
	 */
	protected static String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
	
	/**
	 * With server parameters, a GET uses root + getUrlCommandParameters and a POST uses root + "/"
	 * + getCommandName; e.g. root "R" and AwardsRequest give "R/api/user/awards". The call blocks
	 * until the reply arrives.
	 */
	public IResponse Execute()
	{
		String sUri;
		
		if (miServerParameters == null)
		{
			sUri = getUriRequest();
		}
		else 
		{
			if (mType == TypeRequest.GET) 
			{
				sUri = miServerParameters.getRootUri() + getUrlCommandParameters();
			}
			else 
			{
				sUri = miServerParameters.getRootUri() + "/" + getCommandName();
			}
		}
		
		JSONObject data = null;
		if (mType == TypeRequest.GET)
		{
			data = onExecuteHttpGet(sUri);
		}
		else {
			data = onExecuteHttpPost(sUri);
		}
		
		// data is null when a 200 reply has no entity; MakeResponse receives it as it is.
		return MakeResponse(data);
	}
	
	public String getUriRequest()
	{
		return "";
	}
	
	public IResponse MakeResponse(JSONObject data)
	{
		return new Response(data);
	}
	
	@SuppressLint("SimpleDateFormat")
	protected String getDateString(Date  date)
	{
		// Formats in the default time zone with a 24-hour clock, as year-month-day
		// hours:minutes:seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	/**
	 * Builds "/Date(n)/", where n is epoch milliseconds plus the default zone's raw offset; e.g.
	 * getTime 1000 in a +3h zone gives "/Date(10801000)/". The raw offset leaves out daylight
	 * saving.
	 */
	protected String getDateStringForWCFJSON(Date date)
	{
		TimeZone tz = TimeZone.getDefault();
		String strDate = "/Date(";
			
		strDate += date.getTime() + tz.getRawOffset(); 
		
		strDate += ")/" ;
		
		return strDate;
	}
	
	/**
	 * Читает данные в переданно потоке в массив
	 */
	public JSONArray readBytes(InputStream inputStream)  throws IOException, JSONException  {

		//this dynamically extends to take the bytes you read  
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();  

		//this is storage overwritten on each iteration with bytes
		int bufferSize = 1024;  
		byte[] buffer = new byte[bufferSize];  

		// we need to know how may bytes were read to write them to the byteBuffer  
		int len = 0;  
		String sEncoded = null;
		JSONArray array = new JSONArray();
		int nCount = 0;
		// Each read gives at most 1024 bytes and becomes one Base64 element, so element boundaries
		// follow what read returns; e.g. a 2500-byte stream read in full chunks gives three
		// elements of 1024, 1024 and 452 bytes.
		while ((len = inputStream.read(buffer)) != -1) {  

			
			byteBuffer = new ByteArrayOutputStream();
			byteBuffer.write(buffer, 0, len); 
			
			byte[] b = byteBuffer.toByteArray();
			
			// DEFAULT wraps lines and pads each chunk, so the elements must be decoded one at a
			// time.
			sEncoded = Base64.encodeToString(b, Base64.DEFAULT);
			
			array.put(nCount++, sEncoded);
		 
		}
		return array;
	}
	
	/**
	 * Execute treats any value other than GET as POST.
	 */
	protected enum TypeRequest
	{
		POST,
		GET;
	}
}
