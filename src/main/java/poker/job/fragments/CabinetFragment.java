/*
 * Shows the user's cabinet: nick, status, activity stars and year/month/week ratings, plus
 * optional finance, bonus and award views. When a non-empty TOKEN is stored in the "KEY_TOKEN"
 * preferences, onActivityCreated fills the views from the stored profile, or asks the service to
 * download it. The service answers through IncomingHandler with profile-complete and
 * awards-complete messages, and each answer re-reads the stored profile and refreshes the views. A
 * request made before the service is bound is deferred through mNeedExecService and sent again by
 * executeAfterServiceConnected. setViewState switches between the hint, the info panel and the
 * loading spinner.
 */
package poker.job.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import poker.job.client.FragentViewCreate;
import poker.job.client.FragmentsHelper;
import poker.job.client.ProfileHelper;
import poker.job.client.R;
import poker.job.db.DBProvider;
import poker.job.models.ProfilePJ;
import poker.job.models.ProfileStatusHelper;
import poker.job.service.MainService;

public class CabinetFragment extends BaseFragment {
			
	/**
	 * Argument key; when it is false, the finance, bonus and award sections are hidden and fillUI
	 * skips them.
	 */
	public static final String ARG_IS_SHOW_FINANCE = "ARG_IS_SHOW_FINANCE";
					
	View mviewRoot;
	SwipeRefreshLayout mSwipeRefresh = null;
	View mviewHint = null;
	View mviewInfo = null;
	/**
	 * Starts as Hint; the refresh listener hides the hint only while this state holds.
	 */
	ViewStateCabinet mCurrentState = ViewStateCabinet.Hint;
	
	public TextView mtxtviewNick = null;
	public TextView mtxtviewStatus = null;
	public ImageView mimgviewStatus = null;
	public ImageView mimgviewActivity = null;
	public TextView mtxtviewRatingYear = null;
	public TextView mtxtviewRatingMonth = null;
	public TextView mtxtviewRatingWeek = null;
	public TextView mtxtviewBalance = null;
	public TextView mtxtviewRealPooints = null;
	public TextView mtxtviewBonus = null;
	public ImageView mimgviewAwards = null;
	
	private boolean mbIsNeedLoadAwards = false;
	
	protected boolean mbIsShowFinancialInformation = true;
	
	ArrayList<Integer> maActivityStars = new ArrayList<Integer>();
	ArrayList<Integer> maAwardsCrowns = new ArrayList<Integer>();
	
	/**
	 * The lists are indexed directly by profile.Activity and profile.Awards, so the usable values
	 * are 0 to 4 for activity and 0 to 3 for awards.
	 */
	public CabinetFragment() {
		maActivityStars.add(R.drawable.activity_0);
		maActivityStars.add(R.drawable.activity_1);
		maActivityStars.add(R.drawable.activity_2);
		maActivityStars.add(R.drawable.activity_3);
		maActivityStars.add(R.drawable.activity_4);
		
		maAwardsCrowns.add(R.drawable.awards_0);
		maAwardsCrowns.add(R.drawable.awards_1);
		maAwardsCrowns.add(R.drawable.awards_2);
		maAwardsCrowns.add(R.drawable.awards_3);
	}
			
	public static CabinetFragment newInstance(boolean isSHowFinance) {
		CabinetFragment fragment = new CabinetFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_IS_SHOW_FINANCE, isSHowFinance);		
		fragment.setArguments(args);
		return fragment;
	}
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// When arguments exist but lack the key, getBoolean returns false and finance is
			// hidden; with no arguments at all, the field default true is kept.
			mbIsShowFinancialInformation = getArguments().getBoolean(ARG_IS_SHOW_FINANCE);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// DB and preferences are created at attach time so that mPreferences exists before
		// onActivityCreated and reloadProfile read it.
		mDBProvider = new DBProvider(activity);
		mPreferences = getActivity().getSharedPreferences("KEY_TOKEN", Context.MODE_PRIVATE);
		mPrefEditor = mPreferences.edit();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
		// Hands the current mviewRoot and a factory to FragmentsHelper.createView; the factory is
		// what fills every view field that fillUI and setViewState use later.
		return FragmentsHelper.createView(mviewRoot, new FragentViewCreate() {
			@Override
			public View create() {
		Date currentDate = new Date();
		Calendar calendarGivenDate = Calendar.getInstance();
		
		mviewRoot = inflater.inflate(R.layout.fragment_cabinet, container, false);
		mSwipeRefresh = (SwipeRefreshLayout)mviewRoot.findViewById(R.id.cabinet_swiperefresh);
		mviewHint = mviewRoot.findViewById(R.id.cabinet_hint);
		mviewInfo = mviewRoot.findViewById(R.id.cabinet_info);

		mtxtviewNick = (TextView)mviewRoot.findViewById(R.id.cabinet_nick);
		mtxtviewStatus = (TextView)mviewRoot.findViewById(R.id.cabinet_status);
		mimgviewStatus = (ImageView)mviewRoot.findViewById(R.id.cabinet_status_image);
		mimgviewActivity = (ImageView)mviewRoot.findViewById(R.id.cabinet_activity);
		mtxtviewRatingYear = (TextView)mviewRoot.findViewById(R.id.cabinet_year_rating);
		mtxtviewRatingMonth = (TextView)mviewRoot.findViewById(R.id.cabinet_month_rating);
		mtxtviewRatingWeek = (TextView)mviewRoot.findViewById(R.id.cabinet_week_rating);
		mtxtviewBalance = (TextView)mviewRoot.findViewById(R.id.cabinet_balance);
		mtxtviewRealPooints = (TextView)mviewRoot.findViewById(R.id.cabinet_real_points);
		mtxtviewBonus = (TextView)mviewRoot.findViewById(R.id.cabinet_my_bonus);
		mimgviewAwards = (ImageView)mviewRoot.findViewById(R.id.cabinet_awards);
		
		// The calendar is pinned to the same instant as currentDate, so the week number and the
		// year label refer to the same moment.
		calendarGivenDate.setTimeInMillis(currentDate.getTime());

		
		String sCurrentYear = DateFormat.format("yyyy",currentDate).toString();
		String sCurrentWeek = String.valueOf( calendarGivenDate.get(Calendar.WEEK_OF_YEAR));
		
		//Month names from resources override the locale's ones
		String sCurrentMonth = new SimpleDateFormat("MMMM yyyy").format(currentDate);
		// Month names come from the resource array only when it has entries; otherwise the
		// default-locale names from the line above stay.
		if (getResources().getStringArray(R.array.monthes).length > 0) {
			DateFormatSymbols monthSymbols = new DateFormatSymbols();
			monthSymbols.setMonths(getResources().getStringArray(R.array.monthes));
			sCurrentMonth = new SimpleDateFormat("MMMM yyyy", monthSymbols).format(currentDate);
		}
		
								
		((TextView)mviewRoot.findViewById(R.id.cabinet_year)).setText(sCurrentYear + " " + getString(R.string.quarter) + " " + String.valueOf((new GregorianCalendar().get(Calendar.MONTH) / 3) + 1));
		((TextView)mviewRoot.findViewById(R.id.cabinet_month)).setText(sCurrentMonth);
		((TextView)mviewRoot.findViewById(R.id.cabinet_week)).setText(getString(R.string.week) + " " + sCurrentWeek);
		
		if (!mbIsShowFinancialInformation) {
			mviewRoot.findViewById(R.id.cabinet_finance_container).setVisibility(View.GONE);
			mviewRoot.findViewById(R.id.cabinet_my_awards).setVisibility(View.GONE);
			mviewRoot.findViewById(R.id.cabinet_my_awards_line).setVisibility(View.GONE);
			mviewRoot.findViewById(R.id.cabinet_my_bonus_container).setVisibility(View.GONE);
			mviewRoot.findViewById(R.id.cabinet_my_bonus_container_line).setVisibility(View.GONE);
		}
		
		mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				// A pull-to-refresh re-requests the profile; if the service is not bound, the
				// request is deferred until MSG_SERVICE_READY.
				reloadProfile();
				if (mCurrentState == ViewStateCabinet.Hint)
					mviewHint.setVisibility(View.INVISIBLE);
			}
		});
		
		return mviewRoot;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		
		// When TOKEN is missing, getString returns the empty default and no profile is shown or
		// requested.
		String tokenAuth = mPreferences.getString("TOKEN", "");
		
		if (!tokenAuth.isEmpty()) {
			ProfilePJ profile = getProfile();
			if (profile != null) {
				fillUI(profile);
				setViewState(ViewStateCabinet.Info);
			} else {
				reloadProfile();
				// With no stored profile, both panels stay hidden and the spinner runs until
				// MSG_DOWNLOAD_PROFILE_COMPLETE arrives.
				setViewState(ViewStateCabinet.LoadingEmpty);
			}
		}
	}
	
	protected ProfilePJ getProfile() {
		return ProfileHelper.getProfile(getActivity());
	}
	
	/**
	 * Copies the stored profile into the views. It is called on startup and after each profile
	 * download, and it may also start an award download.
	 */
	private void fillUI(ProfilePJ profile) {
		mtxtviewNick.setText(profile.Nick);
		mtxtviewStatus.setText(ProfileStatusHelper.getInfo(profile.Status).Title);
		mimgviewStatus.setImageResource(ProfileStatusHelper.getInfo(profile.Status).ImageRes);
		mimgviewActivity.setImageResource(maActivityStars.get(profile.Activity));
		
		// A rating of -1 means no value and is shown as "--".
		if (profile.RatingYear != -1)
			mtxtviewRatingYear.setText(String.valueOf(profile.RatingYear));
		else
			mtxtviewRatingYear.setText("--");
		
		if (profile.RatingMonth != -1)
			mtxtviewRatingMonth.setText(String.valueOf(profile.RatingMonth));
		else
			mtxtviewRatingMonth.setText("--");
		
		if (profile.RatingWeek != -1)
			mtxtviewRatingWeek.setText(String.valueOf(profile.RatingWeek));
		else
			mtxtviewRatingWeek.setText("--");
		
		if (mbIsShowFinancialInformation) {
			// A fixed US currency format is used, so a numeric Balance of 1234.5 is shown as
			// $1,234.50 whatever the device locale.
			NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
			mtxtviewBalance.setText(format.format(profile.Balance));
			mtxtviewRealPooints.setText(profile.RealPooints);
			
			// A null AwardsDate means no award data yet: the bonus shows "--" and the first crown
			// is used.
			if (profile.AwardsDate != null) {
				mtxtviewBonus.setText(profile.Bonus + " SP");
				mimgviewAwards.setImageResource(maAwardsCrowns.get(profile.Awards));
			} else {
				mtxtviewBonus.setText("--");
				mimgviewAwards.setImageResource(R.drawable.awards_0);
			}		
			
			if (profile.IsNeedUpdateAwards()) {
				//download awards
				if (mIServiceBinder != null && mIServiceBinder.getService() != null) {
					// MSG_DOWNLOAD_AWARDS requests the award download. If the service is unbound,
					// the request is remembered for executeAfterServiceConnected. A
					// RemoteException drops it silently.
					Message msg = new Message();
					msg.what = MainService.MSG_DOWNLOAD_AWARDS;
					try {
						mIServiceBinder.getService().send(msg);
					} catch (RemoteException e) {}
				} else {
					// mNeedExecService makes the base handler call executeAfterServiceConnected,
					// and mbIsNeedLoadAwards tells that method to also request awards.
					mbIsNeedLoadAwards = true;
					mNeedExecService = true;
				}

			}
		}
	}

	@Override
	protected void executeAfterServiceConnected() {
		reloadProfile();
		if (mbIsNeedLoadAwards) {
			// The flag is cleared before sending, so a failed send is not retried.
			mbIsNeedLoadAwards = false;
			try {
				Message msg = new Message();
				// download awards
				msg.what = MainService.MSG_DOWNLOAD_AWARDS;
				mIServiceBinder.getService().send(msg);
			} catch (RemoteException e) {}
		}
		
	}
	
	/**
	 * Sends MSG_DOWNLOAD_PROFILE when the service is bound; otherwise it only sets
	 * mNeedExecService, so the reload runs on MSG_SERVICE_READY.
	 */
	protected void reloadProfile() {
		if (mIServiceBinder != null && mIServiceBinder.getService() != null) {
			Message msg = new Message();
			Bundle params = new Bundle();
			// download profile
			msg.what = MainService.MSG_DOWNLOAD_PROFILE;
			// The request carries the stored TOKEN_AUTH, or -1 when that key is absent.
			params.putLong("TOKEN_AUTH", mPreferences.getLong("TOKEN_AUTH", -1));
			msg.setData(params);
			try {
				mIServiceBinder.getService().send(msg);
			} catch (RemoteException e) {}
		} else {
			mNeedExecService = true;
		}
	}
	
	private enum ViewStateCabinet {
		LoadingEmpty,
		LoadingInfo,
		Info,
		Hint
	}
	
	/**
	 * Always stops the spinner first, so the two loading states restart it and the other states
	 * leave it off; the state is then recorded for the refresh listener.
	 */
	void setViewState(ViewStateCabinet state) {
		mSwipeRefresh.setRefreshing(false);
		if (state == ViewStateCabinet.Hint) {
			mviewHint.setVisibility(View.VISIBLE);
			mviewInfo.setVisibility(View.INVISIBLE);
		} else if (state == ViewStateCabinet.Info) {
			mviewHint.setVisibility(View.INVISIBLE);
			mviewInfo.setVisibility(View.VISIBLE);
		} else if (state == ViewStateCabinet.LoadingEmpty) {
			mviewHint.setVisibility(View.INVISIBLE);
			mviewInfo.setVisibility(View.INVISIBLE);
			
			// Converts 24 dp to pixels for the spinner's end offset; on a screen with a density of
			// 2 this is 48 px.
			mSwipeRefresh.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(
		            TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
		                    .getDisplayMetrics()));
		    mSwipeRefresh.setRefreshing(true);
		} else if (state == ViewStateCabinet.LoadingInfo) {
			mviewHint.setVisibility(View.INVISIBLE);
			mviewInfo.setVisibility(View.VISIBLE);
			mSwipeRefresh.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(
		            TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
		                    .getDisplayMetrics()));
		    mSwipeRefresh.setRefreshing(true);
		}
		mCurrentState = state;
	}
	
	@Override
	public Handler getHandler() {
		if (mHandler == null) {
			mHandler = new IncomingHandler();
		}
		return mHandler;
	}
	
	protected class IncomingHandler extends BaseIncomingHandler {
    	
		@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			// profile downloaded
			case MainService.MSG_DOWNLOAD_PROFILE_COMPLETE:				
				boolean bIsHaveError = msg.getData().getBoolean("IS_HAVE_ERROR");
				if (bIsHaveError) {
					// The error is shown as a toast, but the code still falls through and shows
					// whatever profile is stored, so an older profile can stay visible.
					Toast.makeText(getActivity(), msg.getData().getString("ERROR_MESSAGE"), Toast.LENGTH_SHORT).show();
				} 
					ProfilePJ profile = getProfile();
					if (profile != null) {
						fillUI(profile);
						setViewState(ViewStateCabinet.Info);
					} else {
						// With no stored profile after a download, the hint is shown instead of an
						// empty info panel.
						setViewState(ViewStateCabinet.Hint);
					}
				
				break;
			// awards downloaded
			case MainService.MSG_DOWNLOAD_AWARDS_COMPLETE:
				boolean isUpdated = msg.getData().getBoolean("IS_AWARDS_UPDATED");
				// Only the bonus and crown are refreshed, and only when the service reports a
				// change and the profile now has an AwardsDate.
				if (isUpdated) {
					ProfilePJ updatedProfile = getProfile();
					if (updatedProfile != null) {
						if (updatedProfile.AwardsDate != null) {
							mtxtviewBonus.setText(updatedProfile.Bonus + " SP");
							mimgviewAwards.setImageResource(maAwardsCrowns.get(updatedProfile.Awards));
						}
					}
				}
				break;
			default:
				// Other messages, including MSG_SERVICE_READY, go to the base handler.
				super.handleMessage(msg);
			}
    	}
    }

}
