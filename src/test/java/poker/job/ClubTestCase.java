package poker.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import poker.job.client.GlobalKeys;
import poker.job.client.MainActivity;
import poker.job.client.ProfileHelper;
import poker.job.client.R;
import poker.job.client.SettingsActivity;
import poker.job.db.DBProvider;
import poker.job.server.Server;
import poker.job.service.MainService;
import stubs.ClubServer;

/**
 * Runs the app against the club's API stand-in on this machine: Robolectric plays the device, and
 * binding MainService hands out a service it created.
 */
public abstract class ClubTestCase
{
	protected Application mApp;
	protected HttpServer mStandIn;

	@Before
	public void startStandIn() throws Exception
	{
		mApp = RuntimeEnvironment.getApplication();
		// The app's statics outlive one test's application.
		Field helper = DBProvider.class.getDeclaredField("mHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		Server.setListener(null);
		SettingsActivity.isNeedUpdateLang = false;

		mStandIn = ClubServer.start(0, data());
		pointAppAt("http://127.0.0.1:" + mStandIn.getAddress().getPort() + "/");
		MainService service = Robolectric.setupService(MainService.class);
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, MainService.class), service.onBind(null));
	}

	@After
	public void stopStandIn()
	{
		mStandIn.stop(0);
	}

	/** The stand-in's data file. */
	protected Path data() throws Exception
	{
		return Paths.get("stubs", "club-data.txt");
	}

	protected void pointAppAt(String server)
	{
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString(GlobalKeys.SERVER_URL, server).commit();
	}

	/** Signs in as the stand-in's player Ace, as LoginActivity would. */
	protected void signIn()
	{
		ProfileHelper.setToken(mApp, new Server(mApp).login("Ace", "secret1").token());
	}

	/** Opens the main screen and taps a tab of its bottom bar. */
	protected static MainActivity openTab(int nTab) throws InterruptedException
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf((GridView) activity.findViewById(R.id.main_bottom_bar)).performItemClick(nTab);
		waitFor(() -> true);
		return activity;
	}

	/** The fragment of a type whose view is built and that the test picks, or null. */
	protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type, Predicate<T> pick)
	{
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && f.getView() != null && pick.test(type.cast(f)))
				return type.cast(f);
		return null;
	}

	/** A row of a list, as its adapter draws it. */
	protected static View row(ListView list, int position)
	{
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id)
	{
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Runs the main looper until the condition holds, while the pool's threads talk to the stand-in. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
