/*
 * Builds one TextView tab per page of a ViewPager's adapter inside a horizontal LinearLayout, and
 * keeps the selection in step with the pager both ways: a tap sets the pager's page, and the
 * pager's page listener calls selectTab. selectTab marks the chosen tab, recolours every tab when
 * a TabColorizer is set, and scrolls to the chosen tab. setViewPager reads the adapter once, so
 * the pager needs its adapter before the call, and pages added later get no tab.
 */
package poker.job.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs over a ViewPager, one a page, titled by the adapter's getPageTitle. A tap on a
 * tab shows its page, and the selected tab, marked with the colorizer's colours, follows the
 * pager.
 */
public class SlidingTabLayout extends HorizontalScrollView
{
	/**
	 * Colours of the tab at a position.
	 */
	public interface TabColorizer
	{
		/**
		 * Background of the selected tab.
		 */
		int getIndicatorColor(int position);

		/**
		 * Background of every tab that is not selected.
		 */
		int getIndicatorBackground(int position);

		/**
		 * Strip background, seen through the one-pixel gaps between tabs; only the selected
		 * position is asked.
		 */
		int getDividerColor(int position);

		/**
		 * Text colour, asked for each tab whether selected or not.
		 */
		int getTextColor(int position);
	}

	private final LinearLayout mTabStrip;
	private ViewPager mViewPager = null;
	private TabColorizer mTabColorizer = null;

	public SlidingTabLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Few tabs share the whole width.
		setFillViewport(true);
		mTabStrip = new LinearLayout(context);
		addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * With a pager already set, the new colours apply at once; otherwise the first selectTab in
	 * setViewPager applies them.
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer)
	{
		mTabColorizer = tabColorizer;
		if (mViewPager != null)
			selectTab(mViewPager.getCurrentItem());
	}

	public void setViewPager(ViewPager viewPager)
	{
		mViewPager = viewPager;
		// Clearing the strip keeps a second setViewPager call from doubling the tabs.
		mTabStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// 16dp in pixels for the screen's density, e.g. 32 px at density 2.0.
		int nPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		for (int nIndex = 0; nIndex < adapter.getCount(); nIndex++)
		{
			// Final copy of the loop index so each click listener keeps its own page.
			final int nPosition = nIndex;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(nIndex));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(nPadding, 0, nPadding, 0);
			tab.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mViewPager.setCurrentItem(nPosition);
				}
			});
			// Weight 1 with wrap_content shares any spare width, so together with setFillViewport
			// a few tabs fill the whole strip.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f);
			// The strip's background shows between the tabs as a divider.
			params.rightMargin = 1;
			mTabStrip.addView(tab, params);
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				selectTab(position);
			}
		});
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position)
	{
		for (int nIndex = 0; nIndex < mTabStrip.getChildCount(); nIndex++)
		{
			TextView tab = (TextView) mTabStrip.getChildAt(nIndex);
			tab.setSelected(nIndex == position);
			if (mTabColorizer != null)
			{
				tab.setTextColor(mTabColorizer.getTextColor(nIndex));
				tab.setBackgroundColor(nIndex == position ? mTabColorizer.getIndicatorColor(nIndex) : mTabColorizer.getIndicatorBackground(nIndex));
			}
		}
		// The divider colour follows the selected position.
		if (mTabColorizer != null)
			mTabStrip.setBackgroundColor(mTabColorizer.getDividerColor(position));
		// getChildAt gives null for a position past the last tab, e.g. with an empty adapter, so
		// then no scroll happens.
		View selected = mTabStrip.getChildAt(position);
		// Scrolls until the selected tab's left edge meets the view's left edge, as far as the
		// scroll range allows.
		if (selected != null)
			smoothScrollTo(selected.getLeft(), 0);
	}
}
