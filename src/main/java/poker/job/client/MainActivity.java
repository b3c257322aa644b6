/*
 * Shows the main screen's four tab fragments in one container, and a bottom bar grid switches
 * between them. onCreate builds the fragments once into maTabs in the bar's item order, so a bar
 * position indexes the array, and replace() puts back the same fragment object each time. The
 * launch intent picks the first tab: tournaments when IS_FROM_NOTIFICATION is true, else the
 * cabinet. Once the service is bound, serviceStarted asks it to start planning notifications. The
 * rating filter is only stored here, through getRatingFilter and setRatingFilter.
 */
package poker.job.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import poker.job.adapters.BottomBarAdapter;
import poker.job.fragments.CabinetFragment;
import poker.job.fragments.NewsFragment;
import poker.job.fragments.RatingsContainerFragment;
import poker.job.fragments.TournamentsContainerFragment;
import poker.job.models.IRatingsFilter;
import poker.job.service.MainService;

/**
 * The main screen: the cabinet, tournaments, ratings and news tabs over a bottom bar. Each tab's
 * fragment is made once and kept, so it keeps its view when it is shown again.
 */
public class MainActivity extends BaseActivity
{
	/**
	 * Boolean extra read in onCreate; when absent it counts as false, which opens the cabinet.
	 */
	public static final String IS_FROM_NOTIFICATION = "IS_FROM_NOTIFICATION";

	/**
	 * Position of TournamentsContainerFragment in maTabs and in the bottom bar.
	 */
	private static final int TAB_TOURNAMENTS = 1;

	private BottomBarAdapter mBottomBarAdapter;
	private Fragment[] maTabs;
	/**
	 * Null until setRatingFilter is called.
	 */
	private IRatingsFilter mRatingFilter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The order follows BottomBarAdapter's tabs.
		maTabs = new Fragment[] { CabinetFragment.newInstance(true), new TournamentsContainerFragment(), new RatingsContainerFragment(), NewsFragment.newInstance() };
		mBottomBarAdapter = new BottomBarAdapter(this);
		GridView bottomBar = (GridView) findViewById(R.id.main_bottom_bar);
		bottomBar.setAdapter(mBottomBarAdapter);
		bottomBar.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectTab(position);
			}
		});

		// Binding starts here; the planner request is sent later from serviceStarted, not from
		// onCreate.
		doBindMainService();
		// A tap on a tournament notification opens the tournaments tab.
		selectTab(getIntent().getBooleanExtra(IS_FROM_NOTIFICATION, false) ? TAB_TOURNAMENTS : 0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// SettingsActivity sets this flag on a language change. Clearing it before refresh keeps a
		// later onResume from refreshing again.
		if (SettingsActivity.isNeedUpdateLang)
		{
			SettingsActivity.isNeedUpdateLang = false;
			refresh();
		}
	}

	/**
	 * nIndex must lie within maTabs, 0 to 3; a larger one throws ArrayIndexOutOfBoundsException
	 * after the bar has already been marked.
	 */
	void selectTab(int nIndex)
	{
		mBottomBarAdapter.setSelected(nIndex);
		// replace() swaps out whatever the container holds. Because maTabs keeps each fragment, a
		// tab shown again reuses the same instance.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, maTabs[nIndex]).commit();
	}

	/**
	 * Starts the tournament notification planner once the service is there.
	 */
	@Override
	protected void serviceStarted(Messenger messenger) throws RemoteException
	{
		messenger.send(Message.obtain(null, MainService.MSG_START_PLANNER_NOTIFICATIONS));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
			case R.id.action_logout:
				logout();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public IRatingsFilter getRatingFilter()
	{
		return mRatingFilter;
	}

	public void setRatingFilter(IRatingsFilter filter)
	{
		mRatingFilter = filter;
	}
}
