package poker.job.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import poker.job.ClubTestCase;
import poker.job.client.MainActivity;
import poker.job.client.ProfileActivity;
import poker.job.client.R;
import poker.job.models.RatingPeriodType;

@RunWith(RobolectricTestRunner.class)
public class RatingFragmentTest extends ClubTestCase
{
	/**
	 * Counts data lines starting with player| whose field 11 is not empty. split's limit of -1
	 * keeps trailing empty fields, so index 11 exists even when it is blank.
	 */
	private ListView openMonthList(MainActivity activity) throws Exception
	{
		// The players of the stand-in's data with points this month.
		long nRanked = Files.lines(data()).filter(line -> line.startsWith("player|") && !line.split("\\|", -1)[11].isEmpty()).count();
		return monthListShowing(activity, nRanked);
	}

	/** The month's list once its paging has ended and it shows that many rows. */
	private static ListView monthListShowing(MainActivity activity, long nRows) throws InterruptedException
	{
		// All three must hold together, so no later page can still change the rows after the wait
		// ends.
		waitFor(() -> monthList(activity) != null && monthList(activity).getAdapter().getCount() == nRows
				&& !((SwipeRefreshLayout) monthList(activity).getParent()).isRefreshing()
				&& ((View) monthList(activity).getParent().getParent()).findViewById(R.id.fragment_ratings_progress).getVisibility() == View.GONE);
		return monthList(activity);
	}

	private static ListView monthList(MainActivity activity)
	{
		// Null until the month fragment has its view, which makes waitFor try again.
		RatingFragment fragment = shown(activity, RatingFragment.class, f -> f.getArguments().getInt("ARG_PERIOD") == RatingPeriodType.Month.Value);
		return fragment == null ? null : (ListView) fragment.getView().findViewById(R.id.fragment_ratings_list);
	}

	@Test
	public void theMonthListPagesInEveryRankedPlayerAndTheSearchFiltersByNick() throws Exception
	{
		signIn();
		MainActivity activity = openTab(2);
		// Six lists; a tap on the month's tab shows its page.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ratings_titles)).getChildAt(0);
		// The strip's first child is the LinearLayout of tabs that SlidingTabLayout adds.
		assertEquals(6, tabs.getChildCount());
		// Tab 1 is the month page.
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.ratings_viewpager)).getCurrentItem());
		// A search typed while the pages download: the paging still runs to its end.
		EditText search = (EditText) activity.findViewById(R.id.ratings_filter_search);
		search.setText("Ace");
		// One row once the paging ends, so the filter also applies to pages that arrive after it
		// was typed.
		monthListShowing(activity, 1);
		search.setText("");
		ListView list = openMonthList(activity);
		// Positions are shown from 1, followed by a dot.
		assertEquals("1.", text(row(list, 0), R.id.item_rating_position));

		int nAll = list.getAdapter().getCount();
		// Under three letters the search is ignored.
		search.setText("Ac");
		assertEquals(nAll, list.getAdapter().getCount());
		search.setText("Ace");
		// Ace's row keeps his rank of 21 rather than its row index, so the position is the
		// player's rank.
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("21.", text(row, R.id.item_rating_position));
		assertEquals("Ace", text(row, R.id.item_rating_nick));
		assertEquals("910", text(row, R.id.item_rating_value));
		assertEquals("Platinum", text(row, R.id.item_rating_status));
		search.setText("");
		assertEquals(nAll, list.getAdapter().getCount());
	}

	@Test
	public void aTapOnARatingRowOpensThatPlayersProfileWithoutFinance() throws Exception
	{
		signIn();
		MainActivity activity = openTab(2);
		ListView list = openMonthList(activity);
		String sNick = text(row(list, 0), R.id.item_rating_nick);

		// Taps the first row, the month's leader.
		list.performItemClick(row(list, 0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(sNick, intent.getStringExtra("userName"));

		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
		waitFor(() -> sNick.equals(text(profile, R.id.cabinet_nick)));
		// That player is first of the month in the profile too.
		assertEquals("1", text(profile, R.id.cabinet_month_rating));
		// Another player's profile hides the finance, bonus and awards parts.
		assertEquals(View.GONE, profile.findViewById(R.id.cabinet_finance_container).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.cabinet_my_bonus_container).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.cabinet_my_awards).getVisibility());
	}
}
