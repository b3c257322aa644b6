/*
 * Checks the news tab: a first page of ten items, a tap that swaps an item's short text for its
 * full text, and the next page loaded when the list reaches its last row.
 */
package poker.job.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import poker.job.ClubTestCase;
import poker.job.client.MainActivity;
import poker.job.client.R;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest extends ClubTestCase
{
	@Test
	public void theNewsShowsItsFirstPageATapExpandsAnItemAndTheEndLoadsTheNext() throws Exception
	{
		signIn();
		MainActivity activity = openTab(3);
		ListView list = (ListView) activity.findViewById(R.id.fragment_news_list);

		// The adapter may still be null until the first page arrives.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View row = row(list, 0);
		assertEquals("Weekly series results", text(row, R.id.item_note_title));
		assertEquals("2026-12-15", text(row, R.id.item_note_date));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_note_cut_content).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.item_note_content).getVisibility());

		// The row is fetched again after the tap, because the adapter draws the expanded state
		// only in a new view.
		list.performItemClick(row, 0, 0);
		row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_note_content).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.item_note_cut_content).getVisibility());

		// Selecting row 9, the last of ten, reaches the end of the list, which loads the second
		// page and brings the count to 20.
		list.setSelection(9);
		waitFor(() -> list.getAdapter().getCount() == 20);
	}
}
