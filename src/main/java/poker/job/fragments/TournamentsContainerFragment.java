/*
 * Shows the tournament pages in a ViewPager under a sliding tab strip with the same fixed colours
 * as the ratings container. The create callback inflates the layout, looks up the pager and tab
 * strip and sets the colours. configurePageViewer then attaches the adapter, binds the tab strip
 * to the pager and selects the first page.
 */
package poker.job.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import poker.job.adapters.TournamentsContainerAdapter;
import poker.job.client.FragentViewCreate;
import poker.job.client.FragmentsHelper;
import poker.job.client.R;
import poker.job.views.SlidingTabLayout;

public class TournamentsContainerFragment extends Fragment {
	ViewPager mViewPager;
	View mviewRoot;
	private SlidingTabLayout mPagerIndicator;
	private TournamentsContainerAdapter mAdapter;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return FragmentsHelper.createView(mviewRoot, new FragentViewCreate() {
			@Override
			public View create() {
				mviewRoot = inflater.inflate(
						R.layout.fragment_tournaments_container, container,
						false);
				mViewPager = (ViewPager) mviewRoot
						.findViewById(R.id.turnirs_viewpager);
				mPagerIndicator = (SlidingTabLayout) mviewRoot
						.findViewById(R.id.turnirs_weeks_titles);
				// Opaque ARGB colours, the same for every tab position.
				mPagerIndicator.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
					@Override
					public int getIndicatorColor(int position) {
						return 0xFF18A956;
					}

					@Override
					public int getIndicatorBackground(int position) {
						return 0xFF0D7D3D;
					}

					@Override
					public int getDividerColor(int position) {
						return 0xFF3B4C63;
					}

					@Override
					public int getTextColor(int position) {
						return 0xFFFFFFFF;
					}
				});

				configurePageViewer();

				return mviewRoot;
			}
		});
	}

	private void configurePageViewer() {
		// The adapter is built on the activity's support fragment manager.
		mAdapter = new TournamentsContainerAdapter(getActivity()
				.getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Bound after the pager has its adapter, so the tab strip follows the pages just set.
		mPagerIndicator.setViewPager(mViewPager);
		// Opens on the first tournament tab.
		mViewPager.setCurrentItem(0);
	}

}
