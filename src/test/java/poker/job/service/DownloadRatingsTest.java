package poker.job.service;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import poker.job.ClubTestCase;
import poker.job.models.RatingPeriodType;

@RunWith(RobolectricTestRunner.class)
public class DownloadRatingsTest extends ClubTestCase
{
	/** Ace, and 2100 more players ranked this month. */
	@Override
	protected Path data() throws Exception
	{
		// Only Ace's line is kept from the shared file; players P0 to P2099 get falling points
		// from 5000 down to 2901, so their order is fixed.
		List<String> lines = new ArrayList<>(Files.lines(super.data()).filter(line -> line.startsWith("player|Ace|")).collect(Collectors.toList()));
		for (int nIndex = 0; nIndex < 2100; nIndex++)
			lines.add("player|P" + nIndex + "|p|1|0|0|0|0|0||1|" + (5000 - nIndex) + "||||");
		Path file = Files.createTempFile("club", ".txt");
		file.toFile().deleteOnExit();
		return Files.write(file, lines);
	}

	private int rowsOfPageFrom(int nSkip)
	{
		DownloadRatings download = new DownloadRatings(RatingPeriodType.Month, mApp, nSkip);
		download.run();
		return download.compliteMessage().getData().getInt("RATING_COUNT");
	}

	@Test
	public void pagesTake50ThenByTwoHundredsEndingAt2000()
	{
		signIn();
		assertEquals(50, rowsOfPageFrom(0));
		assertEquals(200, rowsOfPageFrom(50));
		// From 1900 a full page would be 200, but the 2000 cap cuts it to 100; at 2000 and past it
		// nothing comes back, though 101 players remain.
		assertEquals(100, rowsOfPageFrom(1900));
		assertEquals(0, rowsOfPageFrom(2000));
		assertEquals(0, rowsOfPageFrom(2001));
	}
}
