/*
 * Background task that fetches the profile for the stored token, saves it through ProfileHelper on
 * success, and records the outcome in its completion message.
 */
package poker.job.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import poker.job.client.ProfileHelper;
import poker.job.models.ProfilePJ;
import poker.job.server.ProfileResponse;
import poker.job.server.Server;

public class DownloadProfile implements IRunnable
{
    private ProfilePJ mProfile = null;
    private boolean mbIsHaveError = false;
    /**
     * Fixed error text sent to the receiver; the server's resultDescription is not passed on.
     */
    private String msError = "Ошибка";
    private Server mServer = null;
    Message msgComplete = new Message();
    Context mContext = null;

    public DownloadProfile(long a_profileId, Context a_Context)
    {
        mServer = new Server(a_Context);
        mContext = a_Context;
    }

    @Override
    public Long getId() {return Long.valueOf(MainService.MSG_DOWNLOAD_PROFILE);}

    @Override
    public Message compliteMessage()
    {
        return msgComplete;
    }

    @Override
    public void run()
    {
        String sToken = ProfileHelper.getToken(mContext);
        final ProfileResponse response = mServer.getProfile(sToken);
        final Bundle bundle = new Bundle();
        // profile download completed
        msgComplete.what = MainService.MSG_DOWNLOAD_PROFILE_COMPLETE;
        // True for any code other than RESULT_SUCCESS, including RESULT_EXCEPTION and
        // RESULT_SESSION_EXPIRED. ERROR_MESSAGE is added only in that case.
        bundle.putBoolean("IS_HAVE_ERROR", response.resultCode() != Server.RESULT_SUCCESS);
        if(response.resultCode() == Server.RESULT_SUCCESS)
        {
            mProfile = response.profile();
            ProfileHelper.updateProfile(mContext, mProfile);
        }
        else
        {
            bundle.putString("ERROR_MESSAGE", msError);
        }
        msgComplete.setData(bundle);
    }
}
