package poker.job.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import poker.job.ClubTestCase;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ClubTestCase
{
	/**
	 * Builds the activity through its whole start-up, fills both fields and taps sign in. The
	 * caller waits for any network result itself.
	 */
	private LoginActivity signInAs(String nick, String password)
	{
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.email)).setText(nick);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.email_sign_in_button).performClick();
		return activity;
	}

	@Test
	public void signInStoresTheTokenAndOpensTheMainScreen() throws Exception
	{
		LoginActivity activity = signInAs("Ace", "secret1");

		// Finishing shows that the login answer came back, so the token check after it is not
		// early.
		waitFor(() -> activity.isFinishing());
		assertTrue(ProfileHelper.getToken(activity).length() > 0);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmptyNickIsRequiredAndNothingIsSent()
	{
		LoginActivity activity = signInAs("", "secret1");

		// The empty nick is caught before any request, so no wait is needed. The form stays shown
		// and the progress view stays hidden.
		assertEquals(activity.getString(R.string.error_field_required), ((EditText) activity.findViewById(R.id.email)).getError().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.login_progress).getVisibility());
	}

	@Test
	public void aWrongPasswordIsMarkedOnThePasswordField() throws Exception
	{
		LoginActivity activity = signInAs("Ace", "wrong");
		EditText password = (EditText) activity.findViewById(R.id.password);

		waitFor(() -> password.getError() != null);
		assertEquals(activity.getString(R.string.incorrect_password_nick), password.getError().toString());
		// A rejected password leaves no token stored.
		assertNull(ProfileHelper.getToken(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
	}

	@Test
	public void anUnreachableServerIsToldInAToast() throws Exception
	{
		// Nothing normally listens on port 1 here, so the connection is refused.
		pointAppAt("http://127.0.0.1:1/");
		LoginActivity activity = signInAs("Ace", "secret1");

		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast carries the connection error's text.
		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("refused"));
		assertNull(ProfileHelper.getToken(activity));
	}

	@Test
	public void aStoredTokenGoesStraightToTheMainScreen()
	{
		// Any stored token skips the form, even one the server never issued; no request is made
		// for this check.
		ProfileHelper.setToken(mApp, "stored");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
