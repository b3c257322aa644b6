package poker.job.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import poker.job.server.Response;
import poker.job.server.Server;

public class LogoutRunnable implements IRunnable
{
    private Server mServer = null;
    private Context mContext = null;
    private String msToken = null;
    public LogoutRunnable(String a_sToken, Context a_Context)
    {
        mServer = new Server(a_Context);
        mContext = a_Context;
        msToken = a_sToken;
    }

    @Override
    public Long getId(){return Long.valueOf(MainService.MSG_LOGOUT);}

    @Override
    public Message compliteMessage()
    {
        // No completion message is sent for logout.
        return null;
    }
    /**
     * new Handler() binds to the Looper of the constructing thread, so it must be constructed on a
     * thread that has one. It only times the retry, which runs on a thread of its own.
     */
    Handler mHandler = new Handler();
    @Override
    public void run()
    {
        Response response = mServer.logout(msToken);
        // retry logout later on failure
        if(response.resultCode() != Server.RESULT_SUCCESS)
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    new Thread(LogoutRunnable.this).start();
                }
            }, 10000);
    }
}
