package poker.job.adapters;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class PJCalendarTest
{
	private static Date day(String sDay) throws Exception
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(sDay + " 12:00");
	}

	@Test
	public void weekOneBeginsOnTheYearsFirstMonday() throws Exception
	{
		// 2026 begins on a Thursday, its first Monday is 5 January.
		assertEquals(52, PJCalendar.weekNumber(day("2026-01-04")));
		assertEquals(1, PJCalendar.weekNumber(day("2026-01-05")));
		assertEquals(1, PJCalendar.weekNumber(day("2026-01-11")));
		assertEquals(2, PJCalendar.weekNumber(day("2026-01-12")));
		assertEquals(50, PJCalendar.weekNumber(day("2026-12-17")));
		assertEquals(52, PJCalendar.weekNumber(day("2026-12-31")));
		assertEquals(52, PJCalendar.weekMaxNumber(day("2026-06-01")));
		// The days before the first Monday are asked for with the year before.
		assertEquals(2025, PJCalendar.weekYear(day("2026-01-04")));
		assertEquals(2026, PJCalendar.weekYear(day("2026-01-05")));
		assertEquals(2026, PJCalendar.weekYear(day("2026-12-31")));
	}

	@Test
	public void yearsThatBeginOnAMondayOrASundayCountFromTheirFirstMonday() throws Exception
	{
		// 2024 begins on a Monday: it has 53 weeks.
		assertEquals(1, PJCalendar.weekNumber(day("2024-01-01")));
		assertEquals(2, PJCalendar.weekNumber(day("2024-01-08")));
		assertEquals(53, PJCalendar.weekNumber(day("2024-12-30")));
		assertEquals(53, PJCalendar.weekMaxNumber(day("2024-06-01")));
		// 2023 begins on a Sunday, which belongs to the last week of 2022.
		assertEquals(52, PJCalendar.weekNumber(day("2023-01-01")));
		assertEquals(1, PJCalendar.weekNumber(day("2023-01-02")));
		assertEquals(1, PJCalendar.weekNumber(day("2023-01-08")));
		// 2028 is a leap year that begins on a Saturday: 52 weeks, the last ending on 31 December.
		assertEquals(52, PJCalendar.weekNumber(day("2028-12-31")));
		assertEquals(52, PJCalendar.weekMaxNumber(day("2028-06-01")));
	}
}
