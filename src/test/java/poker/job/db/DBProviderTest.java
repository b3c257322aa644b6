/*
 * Checks DBProvider's queries: the ratings search, a week's tournament list and the notification
 * window. The helpers insert rows with only the fields these queries use. Start times are set
 * relative to the current time, so the ahead and past cases hold whenever the test runs. Every
 * tournament has the same day string, so asking for another day tests the day filter alone.
 */
package poker.job.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import poker.job.ClubTestCase;
import poker.job.models.ProfileStatus;
import poker.job.models.RatingItem;
import poker.job.models.RatingPeriodType;
import poker.job.models.Tournament;
import poker.job.models.TournamentsNotificationMode;

@RunWith(RobolectricTestRunner.class)
public class DBProviderTest extends ClubTestCase
{
	/**
	 * Milliseconds in one minute, used for start offsets.
	 */
	private static final long MINUTE = 60000L;

	private DBProvider mProvider;

	@Before
	public void openDatabase()
	{
		mProvider = new DBProvider(mApp);
	}

	private void rating(String sNick, RatingPeriodType period)
	{
		RatingItem item = new RatingItem();
		item.Nick = sNick;
		item.Status = ProfileStatus.Gold;
		item.Period = period;
		mProvider.insertRatingItem(item);
	}

	private void tournament(String sName, int nWeek, long startsIn, boolean bIsAllowed)
	{
		Tournament tournament = new Tournament();
		tournament.Name = sName;
		tournament.WeekNumber = nWeek;
		// The server id is derived from the week, e.g. week 50 gives 1050, and is checked again
		// after reading back.
		tournament.PJId = 1000L + nWeek;
		tournament.Date = new Date(System.currentTimeMillis() + startsIn);
		tournament.DateDay = "2026-12-17";
		tournament.IsAllowed = bIsAllowed;
		mProvider.insertTournament(tournament);
	}

	private static ArrayList<String> names(ArrayList<Tournament> tournaments)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (Tournament tournament : tournaments)
			names.add(tournament.Name);
		return names;
	}

	@Test
	public void aRatingFilterUnderThreeLettersIsIgnored()
	{
		rating("Alpha", RatingPeriodType.Month);
		rating("Alpine", RatingPeriodType.Month);
		rating("Beta", RatingPeriodType.Month);
		rating("Alpha", RatingPeriodType.Week);

		// Two letters: the filter is ignored, so all three month rows count and the week row does
		// not.
		assertEquals(3, mProvider.getRatings(RatingPeriodType.Month, "Al").getCount());
		// Three letters match regardless of case, giving Alpha and Alpine.
		assertEquals(2, mProvider.getRatings(RatingPeriodType.Month, "alp").getCount());
		// The match need not be at the start: pine finds Alpine.
		assertEquals(1, mProvider.getRatings(RatingPeriodType.Month, "pine").getCount());
	}

	@Test
	public void aWeekListsOnlyItsTournamentsAheadEarliestFirst()
	{
		tournament("later", 50, 90 * MINUTE, true);
		tournament("past", 50, -MINUTE, true);
		tournament("sooner", 50, 10 * MINUTE, false);
		tournament("next week", 51, 20 * MINUTE, true);

		// Week 50 has three rows. The past one drops out, leaving sooner and later, and IsAllowed
		// plays no part in this list.
		Cursor cursor = mProvider.getTournaments(50);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		Tournament sooner = TournamentMetaData.getFromCursor(cursor);
		assertEquals("sooner", sooner.Name);
		// The server's id and the week come back as they were stored.
		assertEquals(Long.valueOf(1050L), sooner.PJId);
		assertEquals(50, sooner.WeekNumber);
	}

	@Test
	public void theNotificationWindowIsTheNextHourOfTheDayByMode()
	{
		tournament("allowed soon", 50, 30 * MINUTE, true);
		tournament("not allowed soon", 50, 20 * MINUTE, false);
		tournament("allowed later", 50, 2 * 60 * MINUTE, true);
		tournament("allowed past", 50, -MINUTE, true);

		// A window of 3600000 ms, one hour, ordered by start: the rows 20 and 30 minutes ahead are
		// in, while the one 2 hours ahead and the one a minute past are out.
		assertEquals("[not allowed soon, allowed soon]", names(mProvider.getTournaments("2026-12-17", 3600000L, TournamentsNotificationMode.All)).toString());
		assertEquals("[allowed soon]", names(mProvider.getTournaments("2026-12-17", 3600000L, TournamentsNotificationMode.IsAllowed)).toString());
		// None gives an empty list whatever is stored.
		assertEquals(0, mProvider.getTournaments("2026-12-17", 3600000L, TournamentsNotificationMode.None).size());
		// Another day string matches no row.
		assertEquals(0, mProvider.getTournaments("2026-12-18", 3600000L, TournamentsNotificationMode.All).size());
	}
}
