/*
 * Checks that ProfileHelper.updateAwards stores the award count and bonus only when it gets a date
 * other than the one last stored. It returns true when it writes and false when it keeps the old
 * values.
 */
package poker.job.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import poker.job.models.ProfilePJ;

@RunWith(RobolectricTestRunner.class)
public class ProfileHelperTest
{
	@Test
	public void awardsAreWrittenOnlyWhenTheirDateChanges()
	{
		Context context = RuntimeEnvironment.getApplication();
		ProfilePJ profile = new ProfilePJ();
		profile.Nick = "Ace";
		ProfileHelper.updateProfile(context, profile);

		// The first date is new, so 2 and 120 are stored. The same date again with 3 and 999
		// changes nothing and returns false.
		assertTrue(ProfileHelper.updateAwards(context, 2, "120", "2026-12-01T10:00:00"));
		assertFalse(ProfileHelper.updateAwards(context, 3, "999", "2026-12-01T10:00:00"));
		assertEquals(2, ProfileHelper.getProfile(context).Awards);
		assertEquals("120", ProfileHelper.getProfile(context).Bonus);

		// One day later counts as a change, so the count becomes 3.
		assertTrue(ProfileHelper.updateAwards(context, 3, "999", "2026-12-02T10:00:00"));
		assertEquals(3, ProfileHelper.getProfile(context).Awards);
	}
}
