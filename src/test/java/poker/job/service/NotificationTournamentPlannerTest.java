/*
 * Checks the planner that schedules tournament notifications. The data file holds Ace plus two
 * tournaments built for today in UTC, one half an hour ahead and one about two hours ahead. One
 * test checks that the next planning alarm lands just after the next GMT midnight under a non-GMT
 * default zone. The other plans through the main screen and fires due notification alarms by hand.
 * It then checks the notification's text, its tap target and its cancelling once the mode is set
 * to none. Alarms are told apart by the TYPE extra of their intents.
 */
package poker.job.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import poker.job.ClubTestCase;
import poker.job.client.MainActivity;
import poker.job.client.R;
import poker.job.fragments.TournamentsContainerFragment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTournamentPlannerTest extends ClubTestCase
{
	private ZonedDateTime mHalfHour;
	private ZonedDateTime mLater;

	/** Ace, a tournament that starts in half an hour and one about two hours ahead, both today (UTC) as the planner plans. */
	@Override
	protected Path data() throws Exception
	{
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
		// In the day's last minutes no tournament fits before midnight: wait for the next day.
		if (now.getHour() == 23 && now.getMinute() >= 57)
		{
			// Sleeps until a second past the next UTC midnight, so both tournaments can still fall
			// later on the same day.
			Thread.sleep(Duration.between(now, now.truncatedTo(ChronoUnit.DAYS).plusDays(1)).toMillis() + 1000);
			now = ZonedDateTime.now(ZoneOffset.UTC);
		}
		ZonedDateTime lastMinute = now.withHour(23).withMinute(59);
		// Half Hour Cup is capped at 23:58 and Later Cup at 23:59, keeping both on today's date
		// and distinct; at 22:40, say, they become 23:10 and 23:59. Truncating to the minute
		// matches the HH:mm written to the file.
		mHalfHour = Collections.min(Arrays.asList(now.plusMinutes(30), lastMinute.minusMinutes(1))).truncatedTo(ChronoUnit.MINUTES);
		mLater = Collections.min(Arrays.asList(now.plusHours(2), lastMinute)).truncatedTo(ChronoUnit.MINUTES);
		List<String> lines = Files.lines(super.data()).filter(line -> line.startsWith("player|Ace|")).collect(Collectors.toList());
		lines.add(tournament(mHalfHour, 7, "Half Hour Cup"));
		lines.add(tournament(mLater, 8, "Later Cup"));
		Path file = Files.createTempFile("club", ".txt");
		file.toFile().deleteOnExit();
		return Files.write(file, lines);
	}

	private static String tournament(ZonedDateTime start, int nId, String sName)
	{
		// The weekday is numbered Monday 1 to Sunday 7 and the time is written as HH:mm in UTC;
		// the id also goes into number and invite, so the two tournaments differ in each.
		return "tournament|" + start.getDayOfWeek().getValue() + "|" + start.format(DateTimeFormatter.ofPattern("HH:mm")) + "|" + nId + "|" + sName + "|Spade Room|5|Up to 5 SP|true|N" + nId + "|INV-" + nId;
	}

	private List<ScheduledAlarm> notificationAlarms()
	{
		AlarmManager alarmManager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		// Only alarms whose saved intent has TYPE NOTIFICATION count; the planning alarm carries
		// TYPE PLANNER.
		return shadowOf(alarmManager).getScheduledAlarms().stream().filter(alarm -> "NOTIFICATION".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("TYPE"))).collect(Collectors.toList());
	}

	/** Fires the notification alarms that are due, as the device does. */
	private List<PendingIntent> fireDueNotificationAlarms() throws Exception
	{
		List<PendingIntent> fired = new ArrayList<>();
		for (ScheduledAlarm alarm : notificationAlarms())
			if (alarm.triggerAtTime <= System.currentTimeMillis())
			{
				alarm.operation.send();
				fired.add(alarm.operation);
			}
		// One pass of the main looper delivers what the sent intents started.
		waitFor(() -> true);
		return fired;
	}

	@Test
	public void theNextPlanningIsSetJustAfterGmtMidnightWhateverTheZone() throws Exception
	{
		signIn();
		TimeZone zone = TimeZone.getDefault();
		// A zone an hour ahead of GMT all year through its daylight saving.
		TimeZone.setDefault(new SimpleTimeZone(0, "Summer", Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 86400000, 3600000));
		try
		{
			new NotificationTournamentPlanner(mApp).run();
		}
		finally
		{
			// The default zone is global to the JVM, so it is restored in finally to keep it from
			// leaking into later tests.
			TimeZone.setDefault(zone);
		}

		String sToday = mApp.getSharedPreferences("PLANNER", Context.MODE_PRIVATE).getString(NotificationTournamentPlanner.LAST_PLANNED, null);
		AlarmManager alarmManager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm planner = shadowOf(alarmManager).getScheduledAlarms().stream().filter(alarm -> "PLANNER".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("TYPE"))).findFirst().get();
		// LAST_PLANNED holds the planned day as yyyy-MM-dd; the expected trigger is the next GMT
		// midnight plus 4999 ms, so 2026-12-17 gives 2026-12-18T00:00:04.999Z.
		assertEquals(LocalDate.parse(sToday).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() + 4999, planner.triggerAtTime);
	}

	@Test
	public void theMainScreenPlansANotificationOfTheTournamentWithinTheHour() throws Exception
	{
		signIn();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Planning runs off the main thread after the main screen starts; the test waits for
		// LAST_PLANNED as the sign that it has run.
		waitFor(() -> mApp.getSharedPreferences("PLANNER", Context.MODE_PRIVATE).contains(NotificationTournamentPlanner.LAST_PLANNED));

		// Every push alarm stays set: one after each start, and one an hour before the later start while that is ahead.
		List<Long> times = notificationAlarms().stream().map(alarm -> alarm.triggerAtTime).collect(Collectors.toList());
		long later = mLater.toInstant().toEpochMilli();
		// Each start is expected to have an alarm one second after it.
		assertTrue(times.contains(mHalfHour.toInstant().toEpochMilli() + 1000));
		assertTrue(times.contains(later + 1000));
		// The hour-before alarm is only checked when it is still ahead, since the cap at 23:59 can
		// put mLater less than an hour away.
		if (later - System.currentTimeMillis() >= 3600000)
			assertTrue(times.contains(later - 3600000));

		List<PendingIntent> fired = fireDueNotificationAlarms();
		NotificationManager notificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected, its first line naming Half Hour Cup, which starts
		// within the hour.
		assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
		Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
		assertEquals(mApp.getString(R.string.take_tournaments), notification.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString().endsWith(mApp.getString(R.string.tourn_will_begin) + " Half Hour Cup"));

		// Its tap opens the main screen on the tournaments tab.
		Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
		// The last of the saved intents is the one that opens MainActivity, and it decides the tab
		// shown.
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap[tap.length - 1]).setup().get();
		assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof TournamentsContainerFragment);

		// With the mode None the notification is cancelled.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("TOURNAMENT_NOTIFICATION_MODE", "2").commit();
		// With mode 2 stored, sending the fired alarms again makes the notification go away.
		for (PendingIntent alarm : fired)
			alarm.send();
		waitFor(() -> shadowOf(notificationManager).getAllNotifications().isEmpty());
	}
}
