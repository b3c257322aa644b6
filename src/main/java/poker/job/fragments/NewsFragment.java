/*
 * Lists news stored by DBProvider through a NotificationAdapter and fetches more from the service
 * as the user scrolls to the end. A pull-to-refresh deletes the stored news and downloads them
 * again. Each download request sends the stored count as NEWS_SKIP. MSG_DOWNLOAD_NEWS_COMPLETE
 * swaps in a fresh cursor and returns the view to StandBy. Tapping a row toggles its expanded flag
 * in the DB and requeries. On startup, the LAST_UPDATE time in the "KEY_NEWS" preferences stops a
 * download when the list is empty but was updated within the last day.
 */
package poker.job.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Date;

import poker.job.adapters.NotificationAdapter;
import poker.job.client.FragentViewCreate;
import poker.job.client.FragmentsHelper;
import poker.job.client.R;
import poker.job.db.DBProvider;
import poker.job.db.NewsMetaData;
import poker.job.models.INewsItem;
import poker.job.models.NewsItem;
import poker.job.service.MainService;

public class NewsFragment extends BaseFragment {
	
	private ListView mList;
	private SwipeRefreshLayout mSwipeRefresh;
	private View mviewRoot, mviewHint;
	private View mProgress = null;
	/**
	 * Downloading blocks further paging requests from the scroll listener until
	 * MSG_DOWNLOAD_NEWS_COMPLETE sets StandBy.
	 */
	BaseFragment.ViewState mState = BaseFragment.ViewState.StandBy;
		
	NotificationAdapter mAdapter;
		
	public static NewsFragment newInstance() {
		return new NewsFragment();
	}
		
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
		return FragmentsHelper.createView(mviewRoot, new FragentViewCreate() {
			@Override
			public View create() {
		
				mviewRoot = inflater.inflate(R.layout.fragment_news, container, false);
				mSwipeRefresh = (SwipeRefreshLayout)mviewRoot.findViewById(R.id.fragment_swiperefresh);
				mList = (ListView)mviewRoot.findViewById(R.id.fragment_news_list);
				mviewHint = mviewRoot.findViewById(R.id.fragment_hint);
				mProgress = mviewRoot.findViewById(R.id.fragment_news_progress);

				mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						//Expand text
						NewsItem newsItem = (NewsItem)view.getTag();
						// The expanded flag is saved to the DB and the list is rebuilt from a new
						// cursor, so the change survives a requery.
						newsItem.IsExpanded = !newsItem.IsExpanded;
						mDBProvider.updateNews(newsItem);
						getAdapter().changeCursor(getCursor());
					}
				});
				mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Deleting first makes the next NEWS_SKIP 0, so the service starts again
						// from the first item.
						mDBProvider.deleteNews();
						downloadNews();
						setViewState(ViewState.Updating);
					}
				});

				mList.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
										 int visibleItemCount, int totalItemCount) {
						// True when the last visible row is within one of the end: first 10,
						// visible 5, total 15 gives 16 > 15. This is also true for an empty list.
						// The Downloading check stops repeated requests until
						// MSG_DOWNLOAD_NEWS_COMPLETE returns to StandBy.
						if (firstVisibleItem + 1 + visibleItemCount > totalItemCount && mAdapter != null) {

							if (mState != ViewState.Downloading) {
								downloadNews();
								setViewState(ViewState.Downloading);
							}
						}
					}
				});
				return mviewRoot;
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		
		// Created here, after onCreateView, so the listeners that use mDBProvider work only once
		// this has run, which is before any user input.
		mDBProvider = new DBProvider(getActivity());
		mPreferences = getActivity().getSharedPreferences("KEY_NEWS", Context.MODE_PRIVATE);		
		Cursor cursor = getCursor();
		// The first getAdapter call builds the adapter with its own cursor; the local cursor is
		// then either closed or swapped in below.
		mList.setAdapter(getAdapter());
		
		// A download starts only when the DB is empty and there was no update in the last day; a
		// LAST_UPDATE of 0, meaning never, always downloads.
		if (cursor.getCount() == 0 && !isUpdateLastDay()) {
			//Load from web
			cursor.close();
			downloadNews();
			setViewState(ViewState.Downloading);
		} else {
			getAdapter().changeCursor(cursor);
			getAdapter().notifyDataSetChanged();
			setViewState(ViewState.StandBy);
		}
	}
	
	private boolean isUpdateLastDay() {
		// 0 is the default and means no update was ever recorded.
		long lastUpdate = mPreferences.getLong("LAST_UPDATE", 0);
		if (lastUpdate != 0) {
			Date currentDate = new java.util.Date();
			// 86400000 ms is 24 h; a last update 23 h ago returns true, so an empty list shows the
			// hint instead of downloading.
			if (currentDate.getTime() - lastUpdate <= 86400000) //24*3600*1000
				return true;
		}
		return false;
	}
	
	private void downloadNews() {
		if (mIServiceBinder != null && mIServiceBinder.getService() != null) {
			Message msg = new Message();
			Bundle params = new Bundle();
			// download news, skipping the ones already stored
			msg.what = MainService.MSG_DOWNLOAD_NEWS;
			Cursor cursor = mDBProvider.getNews();
			// The skip count is the number of stored rows: with 20 stored, the service is asked to
			// skip 20.
			params.putInt("NEWS_SKIP", cursor.getCount());
			cursor.close();
			msg.setData(params);
			try {
				mIServiceBinder.getService().send(msg);
			} catch (RemoteException e) {}
		} else {
			// Unbound service: the request is replayed by executeAfterServiceConnected on
			// MSG_SERVICE_READY.
			mNeedExecService = true;
		}
	}
	
	private NotificationAdapter getAdapter() {
		if (mAdapter == null) {
			// Each cursor row is turned into an item by NewsMetaData.getFromCursor.
			mAdapter = new NotificationAdapter(getActivity(), getCursor(), R.drawable.ic_news) {
                @Override
                public INewsItem getItem(Cursor cursor) {
                    return NewsMetaData.getFromCursor(cursor);
                }
            };
		}
		return mAdapter;
	}
	
	void setViewState(ViewState state) {
		// The hint is shown only when the DB has no news, which needs a fresh count query.
		if (state == ViewState.StandBy) {
			mSwipeRefresh.setRefreshing(false);
			mList.setVisibility(View.VISIBLE);
			Cursor cursor = mDBProvider.getNews();
			mviewHint.setVisibility(cursor.getCount() > 0 ? View.GONE : View.VISIBLE);
			cursor.close();
			mProgress.setVisibility(View.GONE);
		} else if (state == ViewState.Updating) {
			mSwipeRefresh.setRefreshing(false);
			// Moves the top refresh spinner 24 dp down before it is shown again.
			mSwipeRefresh.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
							.getDisplayMetrics()));
			mSwipeRefresh.setRefreshing(true);		
			mviewHint.setVisibility(View.GONE);	
			mProgress.setVisibility(View.GONE);
		}
		else if (state == ViewState.Downloading) {
			// Paging shows the separate progress view rather than the refresh spinner.
			mSwipeRefresh.setRefreshing(false);
			mviewHint.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mList.setVisibility(View.VISIBLE);
		}
		mState = state;
	}
	
	private Cursor getCursor() {
		return mDBProvider.getNews();
	}

	@Override
	protected void executeAfterServiceConnected() {
		downloadNews();		
	}

	/**
	 * Handle downloaded news
	 */
	private class IncomingHandler extends BaseIncomingHandler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// news downloaded
				case MainService.MSG_DOWNLOAD_NEWS_COMPLETE:
					// Requeries the DB so that rows saved by the service appear.
					getAdapter().changeCursor(getCursor());
					setViewState(ViewState.StandBy);
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}

	@Override
	public Handler getHandler() {
		// Cached so that the same handler is registered in onAttach and removed in onDetach.
		if (mHandler == null) {
			mHandler = new IncomingHandler();
		}
		return mHandler;
	}

}
