package poker.job.adapters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PJCalendar {

	/**
	 * SimpleDateFormat is not thread-safe, and this one static instance is shared by every call in
	 * this class.
	 */
	private static SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");


	/*Возвращает номер недели определенной даты*/
	public static int weekNumber(Date date){
		int nWeekNumber = 1;

		Calendar calendarGivenDate = Calendar.getInstance(new Locale("ru","RU"));
		calendarGivenDate.setTime(date);

		String sJan1 = calendarGivenDate.get(Calendar.YEAR) + "-01-01 07:12";

		try {
			// Получили 1-е января года, к кот. относится переданная дата
			Date dateJan1 = mFormat.parse(sJan1);

			// Получение дня недели 1-го января,переданной даты.
			// В американском стандарте первый день недели воскресенье(1),
			// а в российском понедельник(2)
			calendarGivenDate.setTime(dateJan1);
			// Seven less the days before the first Monday: Tuesday (3) gives 1 through Sunday (1) 6,
			// and Monday (2) gives 7, as no day comes before it.
			int dayJan1OfWeek = (calendarGivenDate.get(Calendar.DAY_OF_WEEK) == 1)?6:((calendarGivenDate.get(Calendar.DAY_OF_WEEK) == 2)?7:(calendarGivenDate.get(Calendar.DAY_OF_WEEK) - 2));

			// Если переданная дата меньше даты первого понедельника, то номер недели
			//считать как последняя неделя предыдущего года
			calendarGivenDate.setTime(date);
			// Days before the first Monday count as the previous year's last week. Example: 1
			// January is a Wednesday, so the value is 2 and days 1–5 go to the previous year.
			if(calendarGivenDate.get(Calendar.DAY_OF_YEAR) < (8 - dayJan1OfWeek)){
				nWeekNumber = weekMaxNumer(calendarGivenDate.get(Calendar.YEAR) - 1);
			}
			else {

				// Номер недели переданной даты =
				//(количество дней переданной даты - количество дней первой неделі)/7
				// с округлением вверх
				int nCountDaysFirstWeek = calendarGivenDate.get(Calendar.DAY_OF_YEAR) - (7 - dayJan1OfWeek);
				// Same example: day 6 gives 6-5=1, which is week 1. Day 12 gives 7, still week 1.
				// Day 13 gives 8, which is week 2.
				nWeekNumber = (nCountDaysFirstWeek > 0)?((nCountDaysFirstWeek % 7 == 0)?(nCountDaysFirstWeek /7):((nCountDaysFirstWeek / 7) + 1)):1;
			}

		} catch (ParseException e) {}

		// If parsing fails, the default of 1 is returned.
		return nWeekNumber;

	}

	/*Returns the year that the week of the given date belongs to: days before the year's first
	Monday belong to the last week of the year before*/
	public static int weekYear(Date date){
		Calendar calendarGivenDate = Calendar.getInstance(new Locale("ru","RU"));
		calendarGivenDate.setTime(date);

		return calendarGivenDate.get(Calendar.YEAR) - ((weekNumber(date) > 1 && calendarGivenDate.get(Calendar.DAY_OF_YEAR) < 8) ? 1 : 0);
	}

	/*Возвращает кол-во недель в году переданной даты*/
	public static int weekMaxNumber(Date date){
		Calendar calendarGivenDate = Calendar.getInstance(new Locale("ru","RU"));
		calendarGivenDate.setTime(date);

		return weekMaxNumer(calendarGivenDate.get(Calendar.YEAR));
	}

	private static int weekMaxNumer(int nYear){
		int nWeekMaxNumer = 1;
		Calendar calendarGivenDate = Calendar.getInstance(new Locale("ru","RU"));
		String sJan1 = nYear + "-01-01 07:12";
		String sDec31 = nYear + "-12-31 07:12";
		try {

			Date dateJan1 = mFormat.parse(sJan1);
			Date dateDec31 = mFormat.parse(sDec31);
			// Получение дня недели 1-го января года,переданного года
			// В американском стандарте первый день недели воскресенье(1),
			// а в российском понедельник(2)
			calendarGivenDate.setTime(dateJan1);
			// The same mapping as weekNumber's, so the last week is the week of 31 December.
			int dayJan1OfWeek = (calendarGivenDate.get(Calendar.DAY_OF_WEEK) == 1)?6:((calendarGivenDate.get(Calendar.DAY_OF_WEEK) == 2)?7:(calendarGivenDate.get(Calendar.DAY_OF_WEEK) - 2));
			calendarGivenDate.setTime(dateDec31);
			int nCountLastWeek = calendarGivenDate.get(Calendar.DAY_OF_YEAR) - (7 - dayJan1OfWeek);
			// Example: in a 365-day year starting on a Wednesday (2), the count is 365-5=360, and
			// 360/7 rounded up gives 52 weeks.
			nWeekMaxNumer = (nCountLastWeek % 7 == 0)?(nCountLastWeek / 7):((nCountLastWeek / 7) + 1);

		} catch (ParseException e) {}

		return nWeekMaxNumer;
	}
}
