/*
 * Background task that fetches one player's rating profile by nick and stores it through
 * ProfileHelper on success. It reports the outcome, together with the nick, in its completion
 * message.
 */
package poker.job.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import poker.job.client.ProfileHelper;
import poker.job.models.ProfilePJ;
import poker.job.server.ProfileResponse;
import poker.job.server.Server;

public class DownloadRatingProfile implements IRunnable
{
    private Server mServer = null;
    Message msgComplete = new Message();
    Context mContext = null;
    private ProfilePJ mProfile = null;
    String msNick = "";

    public DownloadRatingProfile(String a_sNick, Context a_Context)
    {
        mServer = new Server(a_Context);
        mContext = a_Context;
        msNick = a_sNick;
    }

    @Override
    public Long getId(){return Long.valueOf(MainService.MSG_DOWNLOAD_RATING_PROFILE);}

    @Override
    public Message compliteMessage(){return msgComplete;}
    private String msError = "Ошибка";
    @Override
    public void run()
    {
        String sToken = ProfileHelper.getToken(mContext);
        ProfileResponse response = mServer.getRatingProfile(sToken, msNick);
        Bundle bundle = new Bundle();
        // rating profile download completed
        msgComplete.what = MainService.MSG_DOWNLOAD_RATING_PROFILE_COMPLETE;
        bundle.putBoolean("IS_HAVE_ERROR", response.resultCode() != Server.RESULT_SUCCESS);
        if(response.resultCode() == Server.RESULT_SUCCESS)
        {
            mProfile = response.profile();
            ProfileHelper.updateRatingProfile(mContext, mProfile);
        }
        else
        {
            bundle.putString("ERROR_MESSAGE", msError);
        }
        // Put in on both branches so the receiver can match the result, success or error, to the
        // nick it asked for.
        bundle.putString("userName", msNick);
        msgComplete.setData(bundle);
    }
}
