/*
 * Builds pager pages for five weeks in a row starting at the current one, each a
 * TournamentsFragment given the week number and the year that week belongs to, with the week
 * number as the tab title.
 */
package poker.job.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import poker.job.fragments.TournamentsFragment;
import poker.job.models.TurnirWeek;

public class TournamentsContainerAdapter extends FragmentStatePagerAdapter {

	ArrayList<TurnirWeek> maWeeks;
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");

	public TournamentsContainerAdapter(FragmentManager fm) {
		super(fm);
		maWeeks = new ArrayList<TurnirWeek>();
		Date currentDate = new Date();
		int currentWeek = PJCalendar.weekNumber(currentDate);
		int maxWeek = PJCalendar.weekMaxNumber(currentDate);
		int nYear = PJCalendar.weekYear(currentDate);
		for (int nIndex = 0; nIndex < 5; nIndex++) {
			maWeeks.add(new TurnirWeek(currentWeek++, nYear));
			// Past the year's last week the count wraps: from week 51 of 52 the pages are 51, 52,
			// then 1, 2 and 3 of the next year.
			if(currentWeek > maxWeek){
				currentWeek =  1;
				nYear = nYear + 1;
			}
		}
	}

	@Override
	public int getCount() {
		return maWeeks.size();
	}

	@Override
	public Fragment getItem(int position) {
		return TournamentsFragment.newInstance(maWeeks.get(position).Number, maWeeks.get(position).Year);
	}


	@Override
	public CharSequence getPageTitle(int position) {
		return String.valueOf(maWeeks.get(position).Number);
	}

}
