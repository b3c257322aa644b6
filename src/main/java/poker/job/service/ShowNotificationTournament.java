package poker.job.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import poker.job.client.MainActivity;
import poker.job.client.PJLog;
import poker.job.client.R;
import poker.job.db.DBProvider;
import poker.job.models.Tournament;
import poker.job.models.TournamentsNotificationMode;

/**
 * Shows or cancels one tournament notification. Every call replaces what the previous one showed.
 */
public class ShowNotificationTournament implements Runnable {
    public static int WHAT = 213;
    
    /**
     * A fixed id makes all tournament pushes share one notification slot.
     */
    private final int notificationID = 100;
    Handler mHandler = new Handler();
    Context mContext = null;
    /**
     * When true, the notification is always cancelled.
     */
    boolean mIsNeedCancel = false;
    
    public ShowNotificationTournament(Context context)
    {
        super();
        mContext = context;
    }
    
    public ShowNotificationTournament(Context context, boolean bIsNeedCancel)
    {
        this(context);
        this.mIsNeedCancel = bIsNeedCancel;
    }

    @Override
    public void run() {
        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(mContext);
        SimpleDateFormat sdfToday = new SimpleDateFormat("yyyy-MM-dd");
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        Intent resultIntent = new Intent(mContext, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        ArrayList<String> aEvents = new ArrayList<String>();
        
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);

        // The preference holds an ordinal as a string, "0" by default. It must parse as an int and
        // lie within TournamentsNotificationMode.values().
        int nIndexMode = Integer.parseInt(preference.getString("TOURNAMENT_NOTIFICATION_MODE", "0"));
        TournamentsNotificationMode tournamentNotificationMode = TournamentsNotificationMode.values()[nIndexMode];

        // The GMT date matches the one the planner used for the same query.
        sdfToday.setTimeZone(TimeZone.getTimeZone("GMT"));
        String sToday = sdfToday.format(new Date());
        // получаем сегоняшнюю дату и проверяем на наличие в ней турниров
        // За час до турнира
        DBProvider dbProvider = new DBProvider(mContext);
        // 3600000 ms is the one-hour window before the start.
        ArrayList<Tournament> aTournaments = dbProvider.getTournaments(sToday, 3600000L, tournamentNotificationMode);
        // The notification is cancelled when nothing falls in the window, when cancelling is
        // requested, or when the mode is None.
        if (aTournaments.size() > 0 && !mIsNeedCancel && tournamentNotificationMode != TournamentsNotificationMode.None)
        {
            PJLog.write("Пуш о турнире");

            // проверяем есть ли турниры на сегоня и работаем с ними
            for(int nIndex = 0; nIndex < aTournaments.size();) {
                Tournament tournament = aTournaments.get(nIndex);
                // флаг на случай если вывали одвновременно несколько турниров
                int nSameTimeCount = 1;
                // если тот турнир который мы проверяем не последний по счету
                // и дата текущего турнира совпадает со следующим в списке турниров,
                // Значит они начнуться в одно время и нужно вывести их всех в одном пуш-уведомлении
                for (int j = 0; (nIndex + j) < aTournaments.size() && tournament.Date.getTime() == aTournaments.get(nIndex + j).Date.getTime(); j++) {

                    nSameTimeCount = j + 1;
                }

                if(nSameTimeCount > 1) {
                    aEvents.add(DateFormat.format(mContext.getString(R.string.tourn_time_format), tournament.Date).toString()+" "+String.format(mContext.getString(R.string.begin_many_tournaments), nSameTimeCount));
                } else {
                    aEvents.add(DateFormat.format(mContext.getString(R.string.tourn_time_format), tournament.Date).toString()+" "+mContext.getString(R.string.tourn_will_begin) +" "+ tournament.Name);

                }
                // Перемещяемся на количества одновременно стартующих турниров
                nIndex += nSameTimeCount;
                // After 5 lines, a summary line replaces the rest when more than one tournament
                // remains. With 9 tournaments and nIndex 5 it reports 9-5 = 4.
                if(aEvents.size() == 5 && aTournaments.size() - nIndex > 1) {
                    aEvents.add(String.format(mContext.getString(R.string.for_an_hour), aTournaments.size()-nIndex) );
                    break;
                }

            }

            mBuilder.setContentTitle(mContext.getString(R.string.take_tournaments));

            // With several lines, the collapsed text counts every tournament in the window,
            // including grouped ones.
            if(aEvents.size() == 1) {
                mBuilder.setContentText(aEvents.get(0));
            } else {
                mBuilder.setContentText(String.format(mContext.getString(R.string.begin_tournaments_an_hour),aTournaments.size()));

            }
            mBuilder.setTicker(mContext.getString(R.string.take_tournaments));
            // Указываем иконку которая будет показана в статус бар
            mBuilder.setSmallIcon(R.drawable.ic_bar_turnirs);
            inboxStyle.setBigContentTitle(mContext.getString(R.string.take_tournaments));
            for (int i=0; i < aEvents.size(); i++)
            {
                inboxStyle.addLine(aEvents.get(i));

            }

            mBuilder.setStyle(inboxStyle);

            // Необходимо для  перехода в турнира
            stackBuilder.addParentStack(MainActivity.class);
            // сообщаем активити что открывает через пуш
            resultIntent.putExtra("IS_FROM_NOTIFICATION", true);
            // присваиваем намерение запустить главное активити
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT);
            // добавляем само намерение в уведомление
            mBuilder.setContentIntent(resultPendingIntent);
            // Наконец показываем пуш

            mNotificationManager.notify(notificationID, mBuilder.build());
        }
        else
        {
            PJLog.write("Убрать пуш о турнире");
            mNotificationManager.cancel(notificationID);
        }
    }
}
