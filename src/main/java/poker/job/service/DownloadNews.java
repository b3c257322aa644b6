/*
 * Background task that fetches one page of ten news items starting at a given offset. On success
 * it stores them in the database. In every case it fills its completion message with the error
 * flag, an error text on failure, and its id.
 */
package poker.job.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import poker.job.client.ProfileHelper;
import poker.job.db.DBProvider;
import poker.job.models.INewsItem;
import poker.job.server.NewsResponse;
import poker.job.server.Server;

public class DownloadNews  implements IRunnable
{
    int mnSkip = 0;

    private final Context mContext;
    private final Server mServer;
    public DownloadNews(int a_nSkip, Context a_Context)
    {
        mnSkip = a_nSkip;
        mContext = a_Context;
        mServer = new Server(mContext);

    }

    @Override
    public Long getId()
    {
        // The offset is added to the base code so each page has its own id; for example, skip 20
        // gives MSG_DOWNLOAD_NEWS + 20.
        return Long.valueOf(MainService.MSG_DOWNLOAD_NEWS + mnSkip);
    }

    /**
     * Filled in only by run, so before that it holds only defaults.
     */
    Message msgComplete = new Message();

    @Override
    public Message compliteMessage()
    {
        return msgComplete;
    }

    @Override
    public void run()
    {
        String sToken = ProfileHelper.getToken(mContext);

        final NewsResponse response = mServer.getNews(sToken, mnSkip, 10);
        final Bundle bundle = new Bundle();
        // news download completed
        msgComplete.what = MainService.MSG_DOWNLOAD_NEWS_COMPLETE;
        bundle.putBoolean("IS_HAVE_ERROR", response.resultCode() != Server.RESULT_SUCCESS);
        if(response.resultCode() == Server.RESULT_SUCCESS)
        {
            DBProvider provider = new DBProvider(mContext);
            for(INewsItem item : response.getNews())
                provider.insertNews(item);
        }
        else
        {
            bundle.putString("ERROR_MESSAGE", "Ошибка");
        }
        bundle.putLong("ID", getId());
        msgComplete.setData(bundle);
    }
}
