/*
 * Shows one rating period's leaderboard from the local database, filtered by the container's
 * search text, and tops the table up from the background service one page at a time.
 * onActivityCreated hooks the search box, attaches the adapter and, from the stored row count and
 * the last-update time, picks whether to download or just show. downloadRating sends the current
 * unfiltered row count as the skip and keeps it in mnSkip. IncomingHandler accepts a reply only
 * when its ID matches that request, then re-queries and asks again until the rules in it stop the
 * paging. setViewState switches the pull spinner, bottom progress and empty hint; its views are
 * built in onCreateView and the database comes from onActivityCreated, so it must not run earlier.
 */
package poker.job.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Date;

import poker.job.adapters.RatingsAdapter;
import poker.job.client.FragentViewCreate;
import poker.job.client.FragmentsHelper;
import poker.job.client.MainActivity;
import poker.job.client.ProfileActivity;
import poker.job.client.R;
import poker.job.db.DBProvider;
import poker.job.db.RatingItemMetaData;
import poker.job.models.RatingItem;
import poker.job.models.RatingPeriodType;
import poker.job.service.MainService;

public class RatingFragment extends BaseFragment implements TextWatcher {
	
    /**
     * Argument key holding the period's index into RatingPeriodType.values(), not its Value field.
     */
    private static final String ARG_PERIOD = "ARG_PERIOD";
	/**
	 * Used when the fragment is created without arguments.
	 */
	private RatingPeriodType mPeriodType = RatingPeriodType.Year;
    private ListView mList;
    private SwipeRefreshLayout mSwipeRefresh;
	private RatingsAdapter mAdapter = null;
	private View mviewRoot;
	private View mviewHint;
	private View mProgress = null;
	/**
	 * Search text, applied only by createCursor; every row count that drives paging and the hint
	 * queries with "" instead.
	 */
	private String msFilter = "";
	/**
	 * Unfiltered row count at the time of the last request; the reply handler rebuilds the
	 * expected reply ID from it.
	 */
	private int mnSkip = 0;
		
	/**
	 * periodType must be a valid ordinal; an out-of-range index throws in onCreate at
	 * values()[...].
	 */
	public static RatingFragment newInstance(int periodType) {
		RatingFragment fragment = new RatingFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PERIOD, periodType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (getArguments() != null) {
	    	mPeriodType = RatingPeriodType.values()[getArguments().getInt(ARG_PERIOD)];
	    }
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		return FragmentsHelper.createView(mviewRoot, new FragentViewCreate() {			
			@Override
			public View create() {
				// The callback fills every view field; setViewState and onActivityCreated
				// dereference them without null checks.
				mviewRoot = inflater.inflate(R.layout.fragment_rating, container, false);
				mSwipeRefresh = (SwipeRefreshLayout)mviewRoot.findViewById(R.id.fragment_swiperefresh);
				mList = (ListView)mviewRoot.findViewById(R.id.fragment_ratings_list);
				mviewHint = mviewRoot.findViewById(R.id.fragment_hint);
				mProgress = mviewRoot.findViewById(R.id.fragment_ratings_progress);
				mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The list item is read as a Cursor row; its Nick becomes the userName
						// extra that RatingProfileFragment reads back from the intent.
						RatingItem rating = RatingItemMetaData.getFromCursor((Cursor)parent.getItemAtPosition(position));
						Intent intent = new Intent();
						intent.setClass(getActivity(), ProfileActivity.class);
						intent.putExtra("userName", rating.Nick);
						getActivity().startActivity(intent);										
					}		            	
	            });
				mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                   @Override
                   public void onRefresh() {
                       // A refresh does not clear the table: the request skips the rows already
                       // stored, so it fetches what follows them.
                       downloadRating();
                       setViewState(ViewState.Updating);
                   }
               });
				
				return mviewRoot;
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Private preference file holding a LAST_UPDATE timestamp per period Value.
		mPreferences = getActivity().getSharedPreferences("KEY_RATINGS", Context.MODE_PRIVATE);
		// The filter is hooked only when the host is MainActivity and a filter is already
		// registered; otherwise msFilter stays "".
		if(getActivity() instanceof MainActivity  && ((MainActivity)getActivity()).getRatingFilter() != null) {
			((MainActivity)getActivity()).getRatingFilter().addTextChangedListener(this);
			msFilter = ((MainActivity)getActivity()).getRatingFilter().getFilter();
		}
		mDBProvider = new DBProvider(getActivity());
		// Unfiltered cursor used only to count stored rows for the choice below; the list shows
		// the filtered cursor from createCursor.
		Cursor cursor = mDBProvider.getRatings(mPeriodType, "");
		mList.setAdapter(getAdapter());
		getAdapter().changeCursor(createCursor());
		// Example: 0 rows and no recent update gives Updating (pull spinner); 1500 rows and no
		// recent update gives Downloading (bottom progress); an update within the last 24 hours
		// always gives StandBy, even with 0 rows, which then shows the hint.
		if(cursor.getCount() == 0 && !isUpdateLastDay()) {
			downloadRating();
			setViewState(ViewState.Updating);
		} else { 
			if(cursor.getCount() < 2000 && !isUpdateLastDay()){ //догружаю, пока не наберётся 2000 записей
				downloadRating();
				setViewState(ViewState.Downloading);
			} else { //отображаю
				getAdapter().notifyDataSetChanged();
				setViewState(ViewState.StandBy);
			}
		}
		// Only the counting cursor is closed here; the filtered one now belongs to the adapter.
		cursor.close();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Any exception while detaching is ignored, including the null filter case, where
		// onActivityCreated never attached one.
		try {
			if(getActivity() instanceof MainActivity) {
				((MainActivity)getActivity()).getRatingFilter().removeTextChangedListener(this);
			}
		} catch(Exception ex) {
			
		}
	}
	
	/**
	 * True only when a non-zero timestamp is stored and at most 86,400,000 ms old. Example: stored
	 * 23 hours ago gives true, 25 hours ago gives false, and a missing key reads 0 and gives
	 * false.
	 */
	private boolean isUpdateLastDay() {
		long nLastUpdate = mPreferences.getLong("LAST_UPDATE" + mPeriodType.Value, 0);
		if(nLastUpdate != 0) {
			Date now = new Date();
			if(now.getTime() - nLastUpdate <= 24*3600*1000) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Without a bound service the request is not queued; mNeedExecService is set instead, and
	 * executeAfterServiceConnected calls this method again.
	 */
	private void downloadRating() {
		if(mIServiceBinder != null && mIServiceBinder.getService() != null) {
			Message msg = new Message();
			Bundle params = new Bundle();	
			msg.what = MainService.MSG_DOWNLOAD_RATING_LIST;
			Cursor cursor = mDBProvider.getRatings(mPeriodType, "");
			// The skip is the full stored count for the period, so the service is asked for rows
			// after those already saved, whatever the search text.
			mnSkip = cursor.getCount();
			cursor.close();
			params.putInt("RATING_SKIP", mnSkip);
			params.putInt("RATING_PERIOD_TYPE", mPeriodType.Value);			
			msg.setData(params);
			try {
				// A RemoteException is swallowed, so the request is dropped and the view keeps its
				// current state.
				mIServiceBinder.getService().send(msg); 
			} catch (RemoteException e) {}
		} else {
			mNeedExecService = true;
		}
	}
	
	/**
	 * Created lazily with no cursor; the rows arrive through changeCursor.
	 */
	private RatingsAdapter getAdapter() {
		if(mAdapter == null) {
		   mAdapter = new RatingsAdapter(getActivity(), null);
		}
		return mAdapter;
	}

	/**
	 * Each call runs a fresh query; callers pass the result straight to the adapter.
	 */
	private Cursor createCursor() {
		return mDBProvider.getRatings(mPeriodType, msFilter);
	}
	
	@Override
	protected void executeAfterServiceConnected() {
		downloadRating();
	}
	
	@Override
	public Handler getHandler() {
		if(mHandler == null) {
			mHandler = new IncomingHandler();
		}
		return mHandler;
	}
	
	private class IncomingHandler extends BaseIncomingHandler {
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
            	case MainService.MSG_DOWNLOAD_RATING_LIST_COMPLETE:
            		// Size of the page just delivered; 0 means the service had no more rows and
            		// ends the paging below.
            		int nCount = msg.getData().getInt("RATING_COUNT");
            		int nBaseId = mPeriodType.Value + MainService.MSG_DOWNLOAD_RATING_LIST;
            		// The reply id must match the last request this page sent, whatever the search.
            		// Example: Value 3 with a skip of 150 gives 20000 + 3 + 150 = 20153. Short
            		// periods always expect 20003.
            		Long nId = (long) (nBaseId + (mPeriodType.isShort() ? 0 : mnSkip));
            		Long msgId = msg.getData().getLong("ID");
            		if(nId.equals(msgId)) {
					    // Paging continues while the adapter, now holding the filtered cursor, has
					    // fewer than 2000 rows, the page was not empty and the period is not
					    // short. Otherwise the finish time is stored, so isUpdateLastDay holds off
					    // automatic downloads for 24 hours.
					    getAdapter().changeCursor(createCursor());
					    if(getAdapter().getCount() < 2000 && nCount != 0 && !mPeriodType.isShort()){ 
					    	setViewState(ViewState.Downloading);		
						    downloadRating();
					    } else {
					    	SharedPreferences.Editor edit = mPreferences.edit();
                     	    edit.putLong("LAST_UPDATE" + mPeriodType.Value, new Date().getTime());
                     	    edit.commit();
					    	setViewState(ViewState.StandBy);
					    }
            		} else { 
            			// A reply with a non-matching ID is ignored for long periods. For short
            			// periods it still refreshes the list when it is tagged with this period,
            			// but it stores no update time.
            			if(mPeriodType.isShort() && msg.getData().getInt("RATING_PERIOD_TYPE", 0) == mPeriodType.Value) {
	            			getAdapter().changeCursor(createCursor());
	            			setViewState(ViewState.StandBy);
            			}
            		}
            		break;
				default:
					super.handleMessage(msg);
            }
        } 
	}
	
	@SuppressWarnings("deprecation")
	void setViewState(ViewState eViewState) {
		if(eViewState == ViewState.StandBy){
			mSwipeRefresh.setRefreshing(false);
			mList.setVisibility(View.VISIBLE);
			Cursor cursor = mDBProvider.getRatings(mPeriodType, "");
			mviewHint.setVisibility(cursor.getCount()>0 ? View.GONE : View.VISIBLE);
			cursor.close();
			mProgress.setVisibility(View.GONE);
		} else if(eViewState == ViewState.Updating) {
			mSwipeRefresh.setRefreshing(false);
    		mSwipeRefresh.setProgressViewOffset( false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    	    mSwipeRefresh.setRefreshing(true);			
			mviewHint.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
		} else if(eViewState == ViewState.Downloading) {
			mSwipeRefresh.setRefreshing(false);
			mviewHint.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
       // Each edit re-queries the database with the new text; it never starts a download.
       msFilter = s.toString();
       getAdapter().changeCursor(createCursor());
	}
}
