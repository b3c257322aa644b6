package poker.job.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import poker.job.adapters.PJCalendar;
import poker.job.client.PJLog;
import poker.job.client.ProfileHelper;
import poker.job.db.DBProvider;
import poker.job.models.Tournament;
import poker.job.server.Server;
import poker.job.server.TournamentResponse;

/**
 * Fetches this week's tournaments, replaces them in the database, sets push alarms for today's
 * ones and schedules its own next run just after midnight.
 */
public class NotificationTournamentPlanner implements IRunnable {
	Server mServer = null;
	Context mContext = null;
	public static final String LAST_PLANNED = "LAST_PLANNED";

    private final int REPEAT = 212;

	public NotificationTournamentPlanner(Context context) {
		mServer = new Server(context);
		mContext = context;
	}
	
	@Override
	public Long getId() {
		return null;
	}

	/**
	 * No id and no completion message, so clients are never notified when it finishes.
	 */
	@Override
	public Message compliteMessage() {
		return null;
	}

	@Override
	public void run() {
        // Получаем сегодняшнюю дату на устройстве
        Calendar calendarNow = new GregorianCalendar();
        String sToken = ProfileHelper.getToken(mContext);

        // Узнаем какая неделя
        int nWeekNumber = PJCalendar.weekNumber(calendarNow.getTime());
        int nYear = PJCalendar.weekYear(calendarNow.getTime());
        TournamentResponse tournamentResponse = mServer.getTournament(sToken, nWeekNumber, nYear);
        SimpleDateFormat sdfToday = new SimpleDateFormat("yyyy-MM-dd");
        SharedPreferences lastPlannedPrefs = mContext.getSharedPreferences("PLANNER", Activity.MODE_PRIVATE);
        SharedPreferences.Editor lastPlannedEditor = lastPlannedPrefs.edit();
        NotificationReceiver notificationReceiver = new NotificationReceiver();

        PJLog.write("WeekNumber : " + nWeekNumber + "Year : " + nYear);

        // Today is taken as the GMT date, so near midnight it can differ from the device's local
        // date.
        sdfToday.setTimeZone(TimeZone.getTimeZone("GMT"));

        if (tournamentResponse.resultCode() == Server.RESULT_SUCCESS) {
            DBProvider dbProvider = new DBProvider(mContext);

            String sToday = sdfToday.format(new Date());

            // The week's rows are replaced only after a successful response.
            dbProvider.deleteTournaments(nWeekNumber);
            for (Tournament tournament : tournamentResponse.getTournaments()) {
                dbProvider.insertTournament(tournament);
            }

            ArrayList<Tournament> aTournaments = dbProvider.getTournaments(sToday);
            PJLog.write("Tournaments size : " + aTournaments.size());
            // проверяем есть ли турниры на сегоня и работаем с ними
            for (int nIndex = 0; nIndex < aTournaments.size();) {
                Tournament tournament = aTournaments.get(nIndex);
                // флаг на случай если вывали одвновременно несколько турниров
                int nSameTimeCount = 1;
                // если тот турнир который мы проверяем не последний по счету
                // и дата текущего турнира совпадает со следующим в списке турниров,
                // Значит они начнуться в одно время и нужно вывести их всех в одном пуш-уведомлении
                for (int j = 0; (nIndex + j) < aTournaments.size() && tournament.Date.getTime() == aTournaments.get(nIndex + j).Date.getTime(); j++) {

                    nSameTimeCount=j+1;
                }
                // Устанавливаем на время текущего турнира
                calendarNow.setTime(tournament.Date);
                // Вычитаем 1 час чтобы проверка была за час до начала турнира
                PJLog.write("Одновременно турниров : " + nSameTimeCount + " Время : " + tournament.Date.toString());
                calendarNow.add(GregorianCalendar.HOUR, -1);
                // With at least an hour left, the push fires one hour before the start. With
                // between 20 s and an hour left, it fires now. Under 20 s or after the start, no
                // opening push is set.
                if (tournament.Date.getTime() - System.currentTimeMillis() >= 1000 * 60 * 60 ) {
                   //  Ставим алярм для пуш-уведомлений
                   notificationReceiver.showPush(mContext, calendarNow.getTimeInMillis());
                }
                else if (tournament.Date.getTime() - System.currentTimeMillis() >= 20000 ){
                    notificationReceiver.showPush(mContext, System.currentTimeMillis());
                }

                // This brings the time back to the start and adds one second, so the second alarm
                // fires just after the tournament begins.
                calendarNow.add(GregorianCalendar.HOUR, 1);
                calendarNow.add(GregorianCalendar.SECOND,1);
                // Делаем проверку на то чтоб он убрал нотификацию
                notificationReceiver.showPush(mContext, calendarNow.getTimeInMillis());

                PJLog.write("еще один вызов чтобы убрать нотификацию : " + calendarNow.toString());
                // Перемещяемся на количества одновременно стартующих турниров
                nIndex += nSameTimeCount;
            }
            // Today is the GMT date, so the next run is counted in GMT: 23:59:59.999 plus 5 s gives
            // 00:00:04.999 GMT of the next day, and ZONE_OFFSET adds nothing.
            Calendar calendarPlanner = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            calendarPlanner.set(GregorianCalendar.HOUR_OF_DAY, 23);
            calendarPlanner.set(GregorianCalendar.MINUTE, 59);
            calendarPlanner.set(GregorianCalendar.SECOND, 59);
            calendarPlanner.set(GregorianCalendar.MILLISECOND, 999);
            calendarPlanner.add(GregorianCalendar.SECOND, 5);
            // Убираем разницу с времени текущей с временем которое дал нам сервер.
            Date datePlanner = new Date(calendarPlanner.getTimeInMillis() + calendarPlanner.get(GregorianCalendar.ZONE_OFFSET));

            PJLog.write("Запуск следующего планировщика : " + datePlanner.toString());
            notificationReceiver.planeNotify(mContext, datePlanner.getTime());
            PJLog.write("Запись LAST_PLANNED : " + sToday);
            // LAST_PLANNED is written only on success, so after a failure planeNotify is not
            // blocked by its same-day check.
            lastPlannedEditor.putString(LAST_PLANNED, sToday);
            lastPlannedEditor.commit();

            if(PJLog.IS_DEBUGING)
            {
                // Debug builds also show the push immediately.
                notificationReceiver.showPush(mContext, 0);
            }

        }
        else {
            // Ставим повторный запуск NotificationTournamentPlanner через 1 час
            PJLog.write("Сервер вернул response.resultCode()  : " + tournamentResponse.resultCode() + " повторим попытку через час");
            // The retry uses today's planner request code, so it replaces any earlier planner
            // alarm set for today.
            notificationReceiver.planeNotify(mContext, System.currentTimeMillis() + 1000 * 60 * 60 );

        }
	}
}
