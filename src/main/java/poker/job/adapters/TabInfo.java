/*
 * Holds one tab's drawable id and its selection flag, false at creation.
 */
package poker.job.adapters;

public class TabInfo {

	public int ResourceDrawable;
	public boolean IsSelected;

	public TabInfo(int nResId) {
		IsSelected = false;
		ResourceDrawable = nResId;
	}
}
