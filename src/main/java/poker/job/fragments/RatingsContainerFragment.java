/*
 * Hosts the rating period pages in a ViewPager under a coloured tab strip, above a shared search
 * box. The fragment implements IRatingsFilter and registers itself with MainActivity, so each
 * RatingFragment page can read the search text and watch it change. The view, tab colours, search
 * action and pager are all set up in the create callback. Registration waits until
 * onActivityCreated.
 */
package poker.job.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import poker.job.adapters.RaitingGroupsAdapter;
import poker.job.client.FragentViewCreate;
import poker.job.client.FragmentsHelper;
import poker.job.client.MainActivity;
import poker.job.client.R;
import poker.job.models.IRatingsFilter;
import poker.job.views.SlidingTabLayout;

public class RatingsContainerFragment extends Fragment implements IRatingsFilter {
    ViewPager mViewPager;
    View mviewRoot;
    private SlidingTabLayout mPagerIndicator;
    private RaitingGroupsAdapter mAdapter;
    /**
     * Null until the view is created; getFilter and both listener methods dereference it directly.
     */
    private EditText mtxtFilter = null; 
    
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return FragmentsHelper.createView(mviewRoot, new FragentViewCreate() {			
			@Override
			public View create() {
			    mviewRoot = inflater.inflate(R.layout.fragment_ratings_container, container, false);
			    mViewPager = (ViewPager)mviewRoot.findViewById(R.id.ratings_viewpager);
			    mPagerIndicator = (SlidingTabLayout)mviewRoot.findViewById(R.id.ratings_titles);
			    mtxtFilter = (EditText)mviewRoot.findViewById(R.id.ratings_filter_search);
			    // All four colours are opaque ARGB constants and do not depend on the tab
			    // position.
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
			    mtxtFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			        @Override
			        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			        	boolean handled = false;
			            // The search key only hides the keyboard; filtering already happens on
			            // each edit through the registered text watchers. Other actions return
			            // false and get the default handling.
			            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			                imm.hideSoftInputFromWindow(mtxtFilter.getWindowToken(), 0);
			                handled = true;
			            }
			            return handled;
			        }
			    });
			    configurePageViewer();
			    
				return mviewRoot;
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Pages whose onActivityCreated runs before this registration find no filter and keep an
		// empty search.
		if(getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).setRatingFilter(this);
		}
	}
	
	@Override
	public String getFilter(){
		return mtxtFilter.getText().toString();
	}
	@Override
	public void addTextChangedListener(TextWatcher watcher){
		mtxtFilter.addTextChangedListener(watcher);
	}
	@Override
	public void removeTextChangedListener(TextWatcher watcher){
		mtxtFilter.removeTextChangedListener(watcher);
	}
		
	private void configurePageViewer(){
	    // The page adapter is built on the activity's support fragment manager.
	    mAdapter = new RaitingGroupsAdapter(getActivity().getSupportFragmentManager(), getActivity());
        mViewPager.setAdapter(mAdapter);
        mPagerIndicator.setViewPager(mViewPager);
        // Opens on the first period tab.
        mViewPager.setCurrentItem(0);
	}
}
