package poker.job.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import poker.job.ClubTestCase;
import poker.job.adapters.PJCalendar;
import poker.job.client.MainActivity;
import poker.job.client.R;

@RunWith(RobolectricTestRunner.class)
public class TournamentsFragmentTest extends ClubTestCase
{
	/**
	 * Shared start of both tests: the week number comes from PJCalendar for today, so the page
	 * found is this week's.
	 */
	private ListView openThisWeek() throws InterruptedException
	{
		signIn();
		MainActivity activity = openTab(1);
		int nWeek = PJCalendar.weekNumber(new Date());
		// Loading runs on pool threads, so this waits until the fragment has its view and its
		// adapter holds at least one row; returning earlier could give a null or empty list.
		waitFor(() -> week(activity, nWeek) != null && week(activity, nWeek).getAdapter().getCount() > 0);
		return week(activity, nWeek);
	}

	private static ListView week(MainActivity activity, int nWeek)
	{
		// shown skips fragments whose view is not built yet, as a pager may hold pages without
		// views; a null result means the page is not ready.
		TournamentsFragment fragment = shown(activity, TournamentsFragment.class, f -> f.getArguments().getInt("ARG_WEEK_NUMBER") == nWeek);
		return fragment == null ? null : (ListView) fragment.getView().findViewById(R.id.fragment_tournaments_list);
	}

	@Test
	public void thisWeeksTournamentsAreShownAndATapExpandsOne() throws Exception
	{
		ListView list = openThisWeek();

		// row asks the adapter for a fresh view with no view to reuse, so the checks see exactly
		// what the adapter draws for position 0.
		View row = row(list, 0);
		assertTrue(Arrays.asList("Early Bird Turbo", "Morning Deepstack", "Afternoon Freezeout", "Evening Bounty", "Midnight Sprint", "Last Call Turbo").contains(text(row, R.id.item_tournament_name)));
		assertTrue(text(row, R.id.item_tournament_room).endsWith(" Room"));
		assertTrue(text(row, R.id.item_tournament_time).matches("\\d\\d:\\d\\d"));
		assertTrue(text(row, R.id.item_tournament_date).matches("\\d\\d\\.\\d\\d"));
		assertTrue(text(row, R.id.item_tournament_buyin).startsWith("$"));
		assertEquals(View.GONE, row.findViewById(R.id.item_tournament_more_info).getVisibility());
		// The stand-in's schedule alternates allowed and not allowed tournaments; next week has
		// them all ahead.
		MainActivity activity = (MainActivity) list.getContext();
		// The pager's second page title is parsed as a bare number and taken as next week's
		// number.
		int nNextWeek = Integer.parseInt(((ViewPager) activity.findViewById(R.id.turnirs_viewpager)).getAdapter().getPageTitle(1).toString());
		waitFor(() -> week(activity, nNextWeek) != null && week(activity, nNextWeek).getAdapter().getCount() > 1);
		// Two neighbouring rows are enough, since consecutive entries differ in allowed state and
		// so in the info container's colour.
		assertNotEquals(background(row(week(activity, nNextWeek), 0)), background(row(week(activity, nNextWeek), 1)));

		// The row is drawn again after the tap, because the earlier view came straight from the
		// adapter and is not a child the list shows.
		list.performItemClick(row, 0, 0);
		row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_tournament_more_info).getVisibility());
		assertTrue(text(row, R.id.item_tournament_spinfo).startsWith("Up to "));
		assertTrue(text(row, R.id.item_tournament_invite).startsWith("INV-"));
	}

	@Test
	public void theInviteMenuCopiesOrSendsNumberAndInvite() throws Exception
	{
		ListView list = openThisWeek();
		View row = row(list, 0);
		// The expected text joins number and invite with a space before the newline; both menu
		// items are checked against this same string.
		String sInvite = "NUMBER: " + text(row, R.id.item_tournament_number) + " \nINVITE: " + text(row, R.id.item_tournament_invite);

		// Item 0 of the menu copies the text, item 1 shares it.
		chooseFromTheRowsMenu(row, 0);
		ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(sInvite, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(mApp.getString(R.string.pass_copied), ShadowToast.getTextOfLatestToast());

		chooseFromTheRowsMenu(row, 1);
		// Sharing starts a chooser that wraps the real intent, whose EXTRA_TEXT carries the text.
		Intent chooser = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(sInvite, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Taps the row's context button, then an item of the menu that pops up. */
	private void chooseFromTheRowsMenu(View row, int nItem)
	{
		row.findViewById(R.id.item_link_context_button).performClick();
		// The application shadow records the latest PopupWindow shown; its list is then found by
		// walking the content view.
		PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
		// No row view is passed; the position doubles as the id.
		findList(popup.getContentView()).performItemClick(null, nItem, nItem);
	}

	private static int background(View row)
	{
		// The cast expects the container's background to be a plain ColorDrawable.
		return ((ColorDrawable) row.findViewById(R.id.item_tournament_info_container).getBackground()).getColor();
	}

	private static ListView findList(View view)
	{
		// Depth-first search that returns the first ListView met, or null when the tree holds
		// none.
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int nIndex = 0; nIndex < ((ViewGroup) view).getChildCount(); nIndex++)
			{
				ListView list = findList(((ViewGroup) view).getChildAt(nIndex));
				if (list != null)
					return list;
			}
		return null;
	}
}
