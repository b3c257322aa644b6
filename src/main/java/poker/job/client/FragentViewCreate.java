package poker.job.client;

import android.view.View;

/**
 * Subclasses override create(). The default returns null, so callers get no view unless it is
 * overridden.
 */
public abstract class FragentViewCreate
{
	/**
	 * Create and return target fragment view
	 * 
	 * @return target fragment view
	 */
	public View create() {return null;}
}
