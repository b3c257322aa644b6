/*
 * Background task that fetches the profile's awards. On success it hands the awards, bonus and
 * date to ProfileHelper, and it reports the result in its completion message.
 */
package poker.job.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import poker.job.client.ProfileHelper;
import poker.job.server.AwardsResponse;
import poker.job.server.Server;

public class DownloadProfileAwards implements IRunnable
{
    private Server mServer = null;
    Message msgComplete = new Message();
    Context mContext = null;
    private String msError = "Ошибка";

    public DownloadProfileAwards(Context a_Context)
    {
        mServer = new Server(a_Context);
        mContext = a_Context;
    }

    @Override
    public Long getId(){return Long.valueOf(MainService.MSG_DOWNLOAD_AWARDS);}

    @Override
    public Message compliteMessage(){return msgComplete;}

    @Override
    public void run()
    {
        String sToken = ProfileHelper.getToken(mContext);

        final AwardsResponse response = mServer.getProfileAwards(sToken);
        final Bundle bundle = new Bundle();
        // profile awards download completed
        msgComplete.what = MainService.MSG_DOWNLOAD_AWARDS_COMPLETE;
        bundle.putBoolean("IS_HAVE_ERROR", response.resultCode() != Server.RESULT_SUCCESS);
        if(response.resultCode() == Server.RESULT_SUCCESS)
        {
            boolean bIsAwardsUpdated = ProfileHelper.updateAwards(mContext, response.Awards, response.Bonus, response.Date);
            // Tells the receiver whether ProfileHelper changed anything, as reported by
            // updateAwards.
            bundle.putBoolean("IS_AWARDS_UPDATED", bIsAwardsUpdated);
        }
        else
        {
            bundle.putString("ERROR_MESSAGE", msError);
            // Set on failure too, so IS_AWARDS_UPDATED is present in every message and a receiver
            // can read it without checking the error flag first.
            bundle.putBoolean("IS_AWARDS_UPDATED", false);
        }
        msgComplete.setData(bundle);
    }
}
