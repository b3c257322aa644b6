package poker.job.client;

import android.os.Bundle;

import poker.job.fragments.RatingProfileFragment;

/**
 * A player's profile, opened from a rating row with the player's nick in the userName extra.
 */
public class ProfileActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new RatingProfileFragment()).commit();
		doBindMainService();
	}
}
