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
import java.time.DayOfWeek;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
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
	/** Ace, and one tournament that starts in half an hour. */
	@Override
	protected Path data() throws Exception
	{
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
		ZonedDateTime start = now.plusMinutes(30);
		// Within this week, which ends on Sunday at midnight.
		if (start.getDayOfWeek() != now.getDayOfWeek() && now.getDayOfWeek() == DayOfWeek.SUNDAY)
			start = now.withHour(23).withMinute(59);
		List<String> lines = Files.lines(super.data()).filter(line -> line.startsWith("player|Ace|")).collect(Collectors.toList());
		lines.add("tournament|" + start.getDayOfWeek().getValue() + "|" + start.format(DateTimeFormatter.ofPattern("HH:mm")) + "|7|Half Hour Cup|Spade Room|5|Up to 5 SP|true|N7|INV-7");
		Path file = Files.createTempFile("club", ".txt");
		file.toFile().deleteOnExit();
		return Files.write(file, lines);
	}

	/** Fires the notification alarms that are due, as the device does. */
	private List<PendingIntent> fireDueNotificationAlarms() throws Exception
	{
		AlarmManager alarmManager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		List<PendingIntent> fired = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms())
			if (alarm.triggerAtTime <= System.currentTimeMillis() && "NOTIFICATION".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("TYPE")))
			{
				alarm.operation.send();
				fired.add(alarm.operation);
			}
		waitFor(() -> true);
		return fired;
	}

	@Test
	public void theMainScreenPlansANotificationOfTheTournamentWithinTheHour() throws Exception
	{
		signIn();
		Robolectric.buildActivity(MainActivity.class).setup();
		AlarmManager alarmManager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> shadowOf(alarmManager).getScheduledAlarms().size() >= 2);

		List<PendingIntent> fired = fireDueNotificationAlarms();
		NotificationManager notificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
		Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
		assertEquals(mApp.getString(R.string.take_tournaments), notification.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(mApp.getString(R.string.tourn_will_begin) + " Half Hour Cup"));

		// Its tap opens the main screen on the tournaments tab.
		Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap[tap.length - 1]).setup().get();
		assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof TournamentsContainerFragment);

		// With the mode None the notification is cancelled.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("TOURNAMENT_NOTIFICATION_MODE", "2").commit();
		for (PendingIntent alarm : fired)
			alarm.send();
		waitFor(() -> shadowOf(notificationManager).getAllNotifications().isEmpty());
	}
}
