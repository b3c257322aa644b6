/*
 * Turns the TOURNAMENTS array into Tournament models. It reads text fields, flags and ids, and
 * builds a UTC Date from either an ISO scheduled value or separate scheduledDate and scheduledTime
 * strings. An entry that misses a field or has an unparsable date is dropped without notice, and
 * names other than TOURNAMENTS go to Response. The context has to be set before Deserialize runs,
 * since parsing reads the date pattern from resources.
 */
package poker.job.server;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import poker.job.client.PJLog;
import poker.job.client.R;
import poker.job.models.Tournament;

public class TournamentResponse extends Response
{

    Context mContext = null;
    public TournamentResponse(JSONObject aJSONValues, Context a_Context)
    {
        // False delays deserializing until mContext is assigned. Passing true would run parsing
        // while mContext and maTournaments are still null.
        super(aJSONValues, false);

        mContext = a_Context;
        Deserialize();
	}
    ArrayList<Tournament> maTournaments = new ArrayList<Tournament>();

    @Override
    public void onProcessJSONObject(String name, int index)
    {
        try
        {
            if(name.equals("TOURNAMENTS"))
            {
                JSONArray aTournaments = maJSONValues.getJSONArray(index);
                SimpleDateFormat aSimpleDateFormat = new SimpleDateFormat(mContext.getString(R.string.tournament_date_format));
                // Parsing in UTC makes the stored Date the instant of the listed time read as UTC,
                // whatever the device's zone.
                aSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The ISO "scheduled" shape has a formatter of its own, also in UTC.
                SimpleDateFormat aIsoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                aIsoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                for(int i = 0; i < aTournaments.length(); ++i)
                {
                    JSONObject jsontournament = aTournaments.getJSONObject(i);
                    Tournament tournament = new Tournament();
                    try
                    {
                        tournament.Name = jsontournament.getString("name");

                        tournament.Room = jsontournament.getString("pokerRoom");

                        tournament.BuyIn = jsontournament.getString("buyIn");

                        tournament.SPInfo = jsontournament.getString("spInfo");

                        tournament.IsAllowed = jsontournament.getBoolean("isAllowed");
                        // In debug builds, alternation replaces the server's flag: entries 0 and 2
                        // become allowed, and entries 1 and 3 do not.
                        if(PJLog.IS_DEBUGING)
                            tournament.IsAllowed = (i % 2) == 0;

                        tournament.Number = jsontournament.getString("number");

                        tournament.Invite = jsontournament.getString("inviteCode");

                        tournament.PJId = jsontournament.getLong("id");

                        tournament.WeekNumber = jsontournament.getInt("scheduledWeek");

                        if(jsontournament.has("scheduled"))
                        {
                            String sDate = jsontournament.getString("scheduled");
                            tournament.Date = aIsoDateFormat.parse(sDate);
                            // DateDay keeps the text before 'T'. For example, a value shaped
                            // yyyy-MM-ddTHH:mm:ss yields its yyyy-MM-dd part.
                            tournament.DateDay = sDate.split("T")[0];
                        }
                        else
                        {
                            // The resource pattern has to match the date and the time joined by
                            // one space.
                            tournament.Date = aSimpleDateFormat.parse(jsontournament.getString("scheduledDate")
                                    + " " + jsontournament.getString("scheduledTime"));
                            tournament.DateDay = jsontournament.getString("scheduledDate");
                        }
                        // Reached only when every field and the date have parsed.
                        maTournaments.add(tournament);
                    }
                    catch (JSONException e)
                    {
                    }
                    catch (ParseException aParseException)
                    {
                    }
                }
            }
            else
                super.onProcessJSONObject(name, index);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Tournament> getTournaments()
    {
        return maTournaments;
    }
}
