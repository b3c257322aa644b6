package poker.job.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import poker.job.ClubTestCase;
import poker.job.fragments.CabinetFragment;
import poker.job.fragments.NewsFragment;
import poker.job.fragments.RatingsContainerFragment;
import poker.job.fragments.TournamentsContainerFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ClubTestCase
{
	@Test
	public void eachTapOnTheBottomBarShowsItsTabAndHighlightsIt() throws Exception
	{
		signIn();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView bar = (GridView) activity.findViewById(R.id.main_bottom_bar);
		Class<?>[] tabs = { CabinetFragment.class, TournamentsContainerFragment.class, RatingsContainerFragment.class, NewsFragment.class };
		// The cabinet comes first because the launch intent has no notification extra.
		Fragment cabinet = shownTab(activity);
		View cabinetView = cabinet.getView();
		// Ending on 0 brings back the first fragment built.
		for (int nTab : new int[] { 1, 2, 3, 0 })
		{
			shadowOf(bar).performItemClick(nTab);
			// An always-true condition runs the main looper once, so the committed transaction
			// takes effect.
			waitFor(() -> true);
			assertTrue(tabs[nTab].isInstance(shownTab(activity)));
			assertTrue(shownTab(activity).getView().isShown());
			ListAdapter adapter = bar.getAdapter();
			for (int nIndex = 0; nIndex < adapter.getCount(); nIndex++)
			{
				// Each item view is drawn fresh from the adapter, so its background shows the
				// adapter's current selection.
				int color = ((ColorDrawable) adapter.getView(nIndex, null, bar).getBackground()).getColor();
				assertEquals(activity.getResources().getColor(nIndex == nTab ? R.color.bottom_bar_selected_item_background : R.color.bottom_bar_item_background), color);
			}
		}
		// Back on the cabinet: the same fragment, showing the view it built first.
		assertSame(cabinet, shownTab(activity));
		assertSame(cabinetView, cabinet.getView());
	}

	@Test
	public void logOutFromTheMenuEndsTheSessionAndShowsTheSignIn() throws Exception
	{
		signIn();
		String sToken = ProfileHelper.getToken(mApp);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu tap waits until the activity holds the bound service.
		waitFor(() -> activity.getService() != null);

		shadowOf(activity).clickMenuItem(R.id.action_logout);

		// The token is already gone before any wait, while the server's session ends later.
		assertNull(ProfileHelper.getToken(mApp));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The signout request ends the session on the server.
		waitFor(() -> statusOfProfileWith(sToken) == 401);
	}

	@Test
	public void anExpiredSessionIsToldAndLoggedOut() throws Exception
	{
		ProfileHelper.setToken(mApp, "expired");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.your_session_expired)));
		assertNull(ProfileHelper.getToken(mApp));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private Fragment shownTab(MainActivity activity)
	{
		// The fragment now in the container, the one selectTab last put there.
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	private int statusOfProfileWith(String sToken)
	{
		try
		{
			// A request made outside the app, so its status shows only the server's view of the
			// session.
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + mStandIn.getAddress().getPort() + "/en/api/user").openConnection();
			connection.setRequestProperty("Cookie", "pj_0D12CB0EDA77=" + sToken);
			return connection.getResponseCode();
		}
		catch (Exception e)
		{
			// Any I/O failure fails the test instead of being read as a status.
			throw new AssertionError(e);
		}
	}
}
