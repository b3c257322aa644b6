/*
 * Feeds a bottom bar with four icon tabs, built in the constructor from drawable resources, and
 * draws each tab with either the selected or the normal background color. setSelected sets the
 * IsSelected flag on the TabInfo entries and calls notifyDataSetChanged, after which the host
 * calls getView again so the new colors appear.
 */
package poker.job.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import poker.job.client.R;

public class BottomBarAdapter extends  BaseAdapter{

	ArrayList<TabInfo> maTabs = new ArrayList<TabInfo>();

	private final LayoutInflater mInflater;

	public BottomBarAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		maTabs.add(new TabInfo(R.drawable.ic_bar_cabinet));
		maTabs.add(new TabInfo(R.drawable.ic_bar_turnirs));
		maTabs.add(new TabInfo(R.drawable.ic_bar_ratings));
		maTabs.add(new TabInfo(R.drawable.ic_bar_news));
	}


	@Override
	public int getCount() {
		return maTabs.size();
	}

	@Override
	public Object getItem(int position) {
		return maTabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and keeps only its inner root view, so every tab is
		// rebuilt from the layout before its icon and background are set.
		View resultView = mInflater.inflate(R.layout.item_bottom_bar, null);
		resultView = resultView.findViewById(R.id.item_bar_root);
		((ImageView)resultView.findViewById(R.id.item_bar_icon)).setImageResource(maTabs.get(position).ResourceDrawable);
		if(maTabs.get(position).IsSelected)
			resultView.setBackgroundResource(R.color.bottom_bar_selected_item_background);
		else
			resultView.setBackgroundResource(R.color.bottom_bar_item_background);
		return resultView;

	}

	public void setSelected(int nIndex){
		// An index equal to or above the tab count is ignored with no redraw; a negative index
		// passes this check and leaves every tab unselected.
		if(nIndex < maTabs.size()){
			for (int nTab = 0; nTab < maTabs.size(); nTab++) {
				maTabs.get(nTab).IsSelected = nIndex == nTab;
			}
			notifyDataSetChanged();
		}
	}
}
