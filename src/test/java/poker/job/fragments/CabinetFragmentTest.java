package poker.job.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import poker.job.ClubTestCase;
import poker.job.client.MainActivity;
import poker.job.client.ProfileHelper;
import poker.job.client.R;
import poker.job.models.ProfilePJ;

@RunWith(RobolectricTestRunner.class)
public class CabinetFragmentTest extends ClubTestCase
{
	@Test
	public void theCabinetShowsTheSignedInPlayersProfileAndAwards() throws Exception
	{
		signIn();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Waiting on the bonus text covers the time the requests take.
		waitFor(() -> "120 SP".equals(text(activity, R.id.cabinet_my_bonus)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cabinet_info).getVisibility());
		assertEquals("Ace", text(activity, R.id.cabinet_nick));
		assertEquals("Platinum", text(activity, R.id.cabinet_status));
		assertEquals(R.drawable.platinum, imageOf(activity, R.id.cabinet_status_image));
		assertEquals(R.drawable.activity_3, imageOf(activity, R.id.cabinet_activity));
		// Ace is 16th of the year and 21st of the month, with no points this week.
		assertEquals("16", text(activity, R.id.cabinet_year_rating));
		assertEquals("21", text(activity, R.id.cabinet_month_rating));
		// No points this week shows as two dashes instead of a position.
		assertEquals("--", text(activity, R.id.cabinet_week_rating));
		// The balance is shown with a dollar sign, a thousands separator and two decimals.
		assertEquals("$1,234.50", text(activity, R.id.cabinet_balance));
		assertEquals("250.75", text(activity, R.id.cabinet_real_points));
		assertEquals(R.drawable.awards_2, imageOf(activity, R.id.cabinet_awards));
	}

	@Test
	public void aCachedProfileWithoutTodaysAwardsDownloadsThemOnceTheServiceIsThere() throws Exception
	{
		signIn();
		ProfilePJ cached = new ProfilePJ();
		cached.Nick = "Ace";
		ProfileHelper.updateProfile(mApp, cached);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		waitFor(() -> "120 SP".equals(text(activity, R.id.cabinet_my_bonus)));
		assertEquals(R.drawable.awards_2, imageOf(activity, R.id.cabinet_awards));
	}

	/**
	 * The resource id that the ImageView's drawable was made from, as Robolectric records it.
	 */
	private static int imageOf(MainActivity activity, int id)
	{
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
