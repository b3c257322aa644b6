/*
 * Receives alarm broadcasts and also schedules them. An alarm tagged PLANNER runs
 * NotificationTournamentPlanner on a background AsyncTask, and one tagged NOTIFICATION runs
 * ShowNotificationTournament directly on the receiving thread. planeNotify sets the planner alarm
 * unless LAST_PLANNED in the PLANNER preferences already equals today's formatted date, and
 * showPush sets a notification alarm for a given time. Both methods treat a time of 0 as now and
 * fire with RTC_WAKEUP.
 */
package poker.job.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

import poker.job.client.PJLog;
import poker.job.client.R;

// Получаем сигнал от алярма с планировщика 
public class NotificationReceiver extends BroadcastReceiver {

    private static final String TYPE = "TYPE";
    private static final String PLANNER = "PLANNER";
    private static final String NOTIFICATION = "NOTIFICATION";
    private static final int PLANNER_ID = 700000000;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        // Broadcasts without a TYPE extra are ignored.
        if (extras!=null && extras.containsKey(TYPE)){

            if(extras.getString(TYPE).equals(PLANNER)) {
                // The planner fetches tournaments from the server, so it runs off the receiver's
                // thread.
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        NotificationTournamentPlanner plan = new NotificationTournamentPlanner(context);
                        plan.run();
                        return null;
                    }
                };

                task.execute();
            } else if (extras.getString(TYPE).equals(NOTIFICATION)){
                ShowNotificationTournament showNotify  = new ShowNotificationTournament(context);
                showNotify.run();
            }
        }
    }

    /**
     * Этот метод создаёт или пересоздаёт(при необходимости) алярм для вызова планировщика заданий
     */
    public void planeNotify(Context context, long time)
    {
        SimpleDateFormat plannerFormat = new SimpleDateFormat(context.getResources().getString(R.string.news_date_format));
        String sToday = plannerFormat.format(new Date());
        SharedPreferences lastPlannedPrefs = context.getSharedPreferences(PLANNER, Activity.MODE_PRIVATE);
        PJLog.write("Создание алярма для планировщика пуш-уведомлений");

       // A stored date equal to today means the planner has already run today, so no new alarm is
       // set.
       if ( ! lastPlannedPrefs.getString(NotificationTournamentPlanner.LAST_PLANNED,"").equals(sToday))
       {

           AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
           Intent intentR = new Intent(context, NotificationReceiver.class);
           // The request code is PLANNER_ID plus the date as a ddMMyyyy number. The largest such
           // number, 31129999, gives 731129999, which stays below Integer.MAX_VALUE. The same day
           // always produces the same PendingIntent, so a later call that day replaces the earlier
           // planner alarm instead of adding a second one.
           int nToday = Integer.parseInt(new SimpleDateFormat("ddMMyyyy").format(new Date()));
           intentR.putExtra(TYPE, PLANNER);
           PendingIntent pi = PendingIntent.getBroadcast(context, PLANNER_ID + nToday, intentR, 0);

           time = time == 0 ? System.currentTimeMillis() : time;
           // Нулевое время означает немедленный запуск
           am.set(AlarmManager.RTC_WAKEUP, time, pi);
           PJLog.write("Алярм создан для планировщика пуш-уведомлений");
       } else {
           PJLog.write("Алярм уже создан для планировщика пуш-уведомлений");
       }

    }

    /**
     * When this alarm fires, ShowNotificationTournament reads the database and either shows or
     * cancels the tournament notification.
     */
    public void showPush(Context context, long time)
    {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intentR = new Intent(context, NotificationReceiver.class);
        intentR.putExtra(TYPE, NOTIFICATION);
        time = time == 0 ? System.currentTimeMillis() : time;
        // The request code is the alarm's time cut to int, so alarms at different times keep their
        // own PendingIntent, and two at the same instant are one.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int)time, intentR, 0);

        // Нулевое время означает немедленный запуск
        am.set(AlarmManager.RTC_WAKEUP, time, pi);

    }
}
