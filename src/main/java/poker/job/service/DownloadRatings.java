/*
 * Background task that downloads ratings for one period and stores them. Short periods come as one
 * block of 100 that replaces the stored rows. Longer periods are paged by offset up to row 2000,
 * and each page is appended. The completion message carries the error flag, the rows received, the
 * id and the period value.
 */
package poker.job.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import poker.job.client.ProfileHelper;
import poker.job.db.DBProvider;
import poker.job.models.RatingItem;
import poker.job.models.RatingPeriodType;
import poker.job.server.RatingsResponse;
import poker.job.server.Server;

public class DownloadRatings implements IRunnable
{
    private final RatingPeriodType mPeriodType;
    private final Server mServer;
    private int mnSkip = 0;
    Context mContext = null;
    public DownloadRatings(RatingPeriodType a_PeriodType, Context a_Context, int a_nSkip)
    {
        mPeriodType = a_PeriodType;
        mContext = a_Context;
        mServer = new Server(mContext);
        mProvider = new DBProvider(a_Context);
        mnSkip = a_nSkip;
    }

    @Override
    public Long getId(){return Long.valueOf(MainService.MSG_DOWNLOAD_RATING_LIST + mPeriodType.Value + (mPeriodType.isShort() ? 0 :  mnSkip));}

    Message msgComplete = new Message();

    @Override
    public Message compliteMessage()
    {
        return msgComplete;
    }

    DBProvider mProvider = null;
    @Override
    public void run()
    {
        String sToken = ProfileHelper.getToken(mContext);

        // Past row 2000 a long period gets an empty reply, which ends its paging.
        Bundle bundle = new Bundle();
        // ratings download completed
        msgComplete.what = MainService.MSG_DOWNLOAD_RATING_LIST_COMPLETE;
        if(mPeriodType.isShort())
            bundle = processShortRatings(sToken);
        else if(mnSkip <= 2000 || mnSkip == 0)
        {
            // Skip 0 asks for 50 rows and skip 1000 asks for 200. Near the cap the size is cut to
            // end at 2000, so skip 1900 asks for 100. Above 2000 no request is made, and the
            // bundle holds only the id and the period.
            int nTopCount = 200;
            if(mnSkip == 0)
                nTopCount = 50;
            else if(2000 - mnSkip < 200)
                nTopCount = 2000 - mnSkip;
            RatingsResponse response = mServer.getRatings(sToken, mPeriodType, mnSkip, nTopCount);

            bundle = new Bundle();
            bundle.putBoolean("IS_HAVE_ERROR", response.resultCode() != Server.RESULT_SUCCESS);
            if(response.resultCode() == Server.RESULT_SUCCESS)
            {
                // Rows are written only if some rows for this period are already stored or this is
                // the first page, so a later page never fills an empty table. RATING_COUNT still
                // counts every row received.
                int nCount = mProvider.getRatings(mPeriodType, "").getCount();
                if(nCount != 0 || mnSkip <= 0)
                {
                    for(RatingItem item : response.getRatings())
                    {
                        item.Period = mPeriodType;
                        mProvider.insertRatingItem(item);
                    }
                }
                bundle.putInt("RATING_COUNT", response.getRatings().size());
            }
            else
            {
                bundle.putString("ERROR_MESSAGE", "Ошибка");
            }
        }
        bundle.putLong("ID", getId());
        bundle.putInt("RATING_PERIOD_TYPE", mPeriodType.Value);
        msgComplete.setData(bundle);
    }
    private synchronized Bundle processShortRatings(String a_sToken)
    {
        Bundle bundle = new Bundle();
        RatingsResponse response = mServer.getRatings(a_sToken, mPeriodType, mnSkip, 100);

        bundle.putBoolean("IS_HAVE_ERROR", response.resultCode() != Server.RESULT_SUCCESS);
        if(response.resultCode() == Server.RESULT_SUCCESS)
        {
            // Clearing before the inserts makes the fetched block the whole stored list; an error
            // reply leaves the old rows in place.
            mProvider.deleteRaitings(mPeriodType);
            for(RatingItem item : response.getRatings())
            {
                item.Period = mPeriodType;
                mProvider.insertRatingItem(item);
            }
            bundle.putInt("RATING_COUNT", response.getRatings().size());
        }
        else
        {
            bundle.putString("ERROR_MESSAGE", "Ошибка");
        }

        return bundle;
    }
}
