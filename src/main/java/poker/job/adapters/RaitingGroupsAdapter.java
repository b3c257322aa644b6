/*
 * Builds six rating pages for a ViewPager, each a RatingFragment for one RatingPeriodType, with
 * titles worked out from the current date when the adapter is constructed. The list order sets the
 * tab order, and getItem and getPageTitle both index into it by page position.
 */
package poker.job.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.format.DateFormat;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import poker.job.client.R;
import poker.job.fragments.RatingFragment;
import poker.job.models.Rating;
import poker.job.models.RatingPeriodType;

public class RaitingGroupsAdapter extends FragmentStatePagerAdapter {

	ArrayList<Rating> maRatings;

	public RaitingGroupsAdapter(FragmentManager fm, Context context) {
		super(fm);
		maRatings = new ArrayList<Rating>();
		Date currentDate = new Date();
		String sCurrentMonth = (new SimpleDateFormat("MMMM yyyy")).format(currentDate);

		// Заголовок рейтинга за квартал(3 мес)
		String sQuarter = DateFormat.format("yyyy", currentDate).toString() + " " + context.getString(R.string.quarter) + " " + (new GregorianCalendar().get(Calendar.MONTH) /3 + 1);
		// When the monthes array is not empty, its names replace the locale's month names, so the
		// Month page title uses them with the same MMMM yyyy pattern.
		if(context.getResources().getStringArray(R.array.monthes).length > 0){
			DateFormatSymbols monthSymbols = new DateFormatSymbols();
			monthSymbols.setMonths(context.getResources().getStringArray(R.array.monthes));
			sCurrentMonth = (new SimpleDateFormat("MMMM yyyy", monthSymbols)).format(currentDate);
		}

		// The Year page is titled with the year and the quarter: months count from 0, so August
		// (7) gives 7/3+1 = 3.
		maRatings.add(new Rating(RatingPeriodType.Year,sQuarter));
		maRatings.add(new Rating(RatingPeriodType.Month, sCurrentMonth));
		maRatings.add(new Rating(RatingPeriodType.Week, context.getString(R.string.week) + " " + PJCalendar.weekNumber(currentDate)));
		maRatings.add(new Rating(RatingPeriodType.BasicRates, context.getString(R.string.basic_rates)));
		maRatings.add(new Rating(RatingPeriodType.FastRates, context.getString(R.string.fast_rates)));
		maRatings.add(new Rating(RatingPeriodType.Steps, context.getString(R.string.steps)));
	}

	@Override
	public Fragment getItem(int index) {
		return RatingFragment.newInstance(maRatings.get(index).Period.Value);
	}

	@Override
	public int getCount() {
		// The count comes from RatingPeriodType.Quantity.Value, not from the list size, so it has
		// to stay no larger than the six entries added in the constructor for getItem and
		// getPageTitle to find one.
		return RatingPeriodType.Quantity.Value;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		return maRatings.get(position).Title;
	}



}
