/*
 * Checks MainService's worker thread. A logout sent through its Messenger to an unreachable server
 * is retried after ten seconds of main-looper time, on a thread other than the main one.
 * Destroying the service ends its IntentService thread.
 */
package poker.job.service;

import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import poker.job.ClubTestCase;
import poker.job.server.Server;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest extends ClubTestCase
{
	@Test
	public void aFailedSignoutIsRetriedTenSecondsLaterOffTheMainThread() throws Exception
	{
		pointAppAt("http://127.0.0.1:1/");
		List<Thread> callers = Collections.synchronizedList(new ArrayList<Thread>());
		// The listener records the thread of each server response, so the list's size counts the
		// logout attempts.
		Server.setListener(response -> callers.add(Thread.currentThread()));
		Message logout = Message.obtain(null, MainService.MSG_LOGOUT);
		logout.getData().putString("TOKEN", "any");
		new Messenger(Robolectric.setupService(MainService.class).onBind(null)).send(logout);
		waitFor(() -> callers.size() == 1);

		// Advances the main looper's clock by ten seconds, which releases the delayed retry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> callers.size() == 2);
		assertNotSame(Looper.getMainLooper().getThread(), callers.get(1));
	}

	@Test
	public void aDestroyedServiceEndsItsThread() throws Exception
	{
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
		long nBefore = threadsOfTheService();

		service.destroy();
		waitFor(() -> threadsOfTheService() == nBefore - 1);
	}

	private static long threadsOfTheService()
	{
		// Threads are matched by the name IntentService gives its worker, so other threads do not
		// change the count.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals("IntentService[MainService]")).count();
	}
}
