/*
 * Checks the layout of the grouped notification for tournaments that start within the hour. Ten
 * allowed tournaments are put straight into the database for today's GMT date. One run of
 * ShowNotificationTournament should then give five lines plus a count of the rest, with a summary
 * counting all ten.
 */
package poker.job.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import poker.job.ClubTestCase;
import poker.job.client.R;
import poker.job.db.DBProvider;
import poker.job.models.Tournament;

@RunWith(RobolectricTestRunner.class)
public class ShowNotificationTournamentTest extends ClubTestCase
{
	@Test
	public void fiveLinesThenTheCountOfTheTournamentsLeft()
	{
		SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd");
		today.setTimeZone(TimeZone.getTimeZone("GMT"));
		DBProvider provider = new DBProvider(mApp);
		long now = System.currentTimeMillis();
		// Ten tournaments within the hour, the first two at the same time.
		for (int nIndex = 0; nIndex < 10; nIndex++)
		{
			Tournament tournament = new Tournament();
			tournament.Name = "T" + nIndex;
			// Offsets in minutes run 9, 9, 13, 17 and so on up to 41: Math.max gives indexes 0 and
			// 1 the same start, and all ten fall within the hour.
			tournament.Date = new Date(now + 60000L * (5 + 4 * Math.max(nIndex, 1)));
			// DateDay is today's date in GMT, while Date holds the real start time.
			tournament.DateDay = today.format(new Date());
			tournament.IsAllowed = true;
			provider.insertTournament(tournament);
		}

		new ShowNotificationTournament(mApp).run();

		Notification notification = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		assertEquals(6, lines.length);
		// The first line merges the two tournaments that share a start into one entry with the
		// count 2; the next line names T2.
		assertTrue(lines[0].toString().endsWith(String.format(mApp.getString(R.string.begin_many_tournaments), 2)));
		assertTrue(lines[1].toString().endsWith(" T2"));
		// Six of the ten are listed in five lines: four are left.
		assertEquals(String.format(mApp.getString(R.string.for_an_hour), 4), lines[5].toString());
		// The summary text counts all ten tournaments, not only the six listed.
		assertEquals(String.format(mApp.getString(R.string.begin_tournaments_an_hour), 10), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
