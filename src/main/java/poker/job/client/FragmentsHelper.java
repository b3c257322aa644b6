package poker.job.client;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a fragment keep its root view: a fragment shown again gets the view it built before, so its
 * lists and state stay as they were.
 */
public class FragmentsHelper
{
	/**
	 * Returns view when there is one, taken off its old parent so it can be added again; else the
	 * view that creator builds.
	 */
	public static View createView(View view, FragentViewCreate creator)
	{
		if (view == null)
			return creator.create();
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		return view;
	}
}
