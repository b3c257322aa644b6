/*
 * Holds the result code and description shared by the response types. onProcessJSONObject fills
 * them from named JSON values, and subclasses override it for their own names and fall back to it.
 */
package poker.job.server;

import org.json.JSONException;
import org.json.JSONObject;

public class Response extends BaseResponse implements IResponse
{
    public Response(JSONObject aJSONValues)
    {
        super(aJSONValues);
        Deserialize();
    }

    /**
     * Subclasses pass false and call Deserialize themselves once their own fields are set.
     */
    public Response(JSONObject aJSONValues, boolean a_IsDeserialize)
    {
        super(aJSONValues);
        if(a_IsDeserialize)
            Deserialize();
    }

    /**
     * Stays 0, which equals Server.RESULT_SUCCESS, when the reply has no resultCode or that value
     * fails to parse.
     */
    protected int mnResultCode = 0;
    protected String msResultDescription = "";

    public int resultCode()
    {
        return mnResultCode;
    }

    public String resultDescription()
    {
        return msResultDescription;
    }

    @Override
    public void onProcessJSONObject(String name, int index)
    {
        try
        {
            if(name.equals("resultCode"))
            {
                mnResultCode = maJSONValues.getInt(index);
            }
            else if(name.equals("RESULT_DESCRIPTION"))
            {
                msResultDescription = maJSONValues.getString(index);
            }
        }
        catch (JSONException e)
        {

        }
    }
}
