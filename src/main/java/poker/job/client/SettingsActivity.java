package poker.job.client;

import android.os.Bundle;

import poker.job.fragments.SettingsFragment;

/**
 * Hosts SettingsFragment. isNeedUpdateLang is set when the language changes, so the main screen
 * refreshes itself in the new language.
 */
public class SettingsActivity extends BaseActivity
{
	public static boolean isNeedUpdateLang = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}
}
