/*
 * Background task that fetches the tournaments of one week and year. On success it replaces that
 * week's stored tournaments with them, and it reports the outcome and its id in the completion
 * message.
 */
package poker.job.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import poker.job.client.ProfileHelper;
import poker.job.db.DBProvider;
import poker.job.models.Tournament;
import poker.job.server.Server;
import poker.job.server.TournamentResponse;

public class DownloadTournament implements IRunnable
{
    private final int mWeekNumber;
    private final int mnYear;
    private final Server mServer;
    private final Context mContext;
    public DownloadTournament(int a_WeekNumber, int a_nYear, Context a_Context)
    {
        mServer = new Server(a_Context);
        mContext = a_Context;
        mWeekNumber = a_WeekNumber;
        mnYear = a_nYear;
    }

    @Override
    public Long getId()
    {
        // Only the week is added to the base code, so the same week in different years gets the
        // same id; for example, week 7 gives MSG_DOWNLOAD_TOURNAMENT + 7.
        return Long.valueOf(MainService.MSG_DOWNLOAD_TOURNAMENT + mWeekNumber);
    }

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

        final TournamentResponse response = mServer.getTournament(sToken, mWeekNumber, mnYear);
        final Bundle bundle = new Bundle();
        // tournament download completed
        msgComplete.what = MainService.MSG_DOWNLOAD_TOURNAMENT_COMPLETE;
        bundle.putBoolean("IS_HAVE_ERROR", response.resultCode() != Server.RESULT_SUCCESS);
        if(response.resultCode() == Server.RESULT_SUCCESS)
        {
            DBProvider provider = new DBProvider(mContext);
            // Deletes by week alone, before inserting. A successful empty reply leaves the week
            // with no stored tournaments, while an error reply keeps the old ones.
            provider.deleteTournaments(mWeekNumber);
            for(Tournament item : response.getTournaments())
                provider.insertTournament(item);
        }
        else
        {
            bundle.putString("ERROR_MESSAGE", "Ошибка");
        }
        bundle.putLong("ID", getId());
        msgComplete.setData(bundle);
    }
}
