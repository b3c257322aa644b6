/*
 * Drives the settings screen as a user would. It opens the screen from the main screen's menu and
 * changes the notification mode and the language through the preferences' own change listeners. It
 * then checks four things: the choice is stored and summarised, the app's resources switch, and
 * the main screen restarts itself once, clearing the shared isNeedUpdateLang flag.
 */
package poker.job.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import poker.job.ClubTestCase;
import poker.job.client.GlobalKeys;
import poker.job.client.MainActivity;
import poker.job.client.R;
import poker.job.client.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends ClubTestCase
{
	/** As a ListPreference's dialog does when an entry is chosen. */
	private static void choose(ListPreference preference, String sValue)
	{
		// The listener runs first and the value is stored only when it returns true, so a value
		// the listener rejects leaves the preference as it was.
		if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, sValue))
			preference.setValue(sValue);
	}

	@Test
	public void choosingRussianSwitchesTheAppAndTheApiPath() throws Exception
	{
		signIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(main.get()).clickMenuItem(R.id.action_settings);
		// The settings activity is built from the very intent MainActivity started, so it gets
		// whatever extras a real menu tap would pass.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference mode = (ListPreference) fragment.findPreference(GlobalKeys.TOURNAMENT_NOTIFICATION_MODE);
		ListPreference lang = (ListPreference) fragment.findPreference(GlobalKeys.APP_LANG);
		assertEquals("All", mode.getSummary());
		assertEquals("English", lang.getSummary());

		// The mode is changed before the language so its summary is checked while the screen is
		// still in English, before any restart.
		choose(mode, "1");
		assertEquals("Allowed only", mode.getSummary());
		choose(lang, "ru");

		assertEquals("ru", PreferenceManager.getDefaultSharedPreferences(mApp).getString(GlobalKeys.APP_LANG, null));
		assertEquals("Русский", lang.getSummary());
		assertTrue(SettingsActivity.isNeedUpdateLang);
		// The settings screen comes back in Russian, and the API's path follows.
		assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// Resources resolve in Russian here, which shows the change reached the application's
		// configuration and not only the preference store.
		assertEquals("Настройки", mApp.getString(R.string.title_settings));
		assertEquals("ru", mApp.getString(R.string.lang));

		// Back on the main screen, it refreshes itself in the new language.
		main.pause().resume();
		// Resuming clears the flag and finishes the old activity; the intent it started is what
		// the refreshed screen is built from below.
		assertFalse(SettingsActivity.isNeedUpdateLang);
		assertTrue(main.get().isFinishing());
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity refreshed = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The week label is read from the newly built activity, since the finished one was laid
		// out before the switch.
		assertTrue(text(refreshed, R.id.cabinet_week).startsWith("Неделя "));
	}
}
