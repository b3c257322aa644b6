/*
 * Fragments attach to an activity that implements IServiceBinder and add their handler to its
 * handler list, then take it off again on detach. The base handler reacts to MSG_SERVICE_READY: if
 * a subclass set mNeedExecService because the service was not bound yet, it clears the flag and
 * calls executeAfterServiceConnected once. getHandler runs during onAttach, so a subclass that
 * overrides it to build its handler lazily gets that handler registered.
 */
package poker.job.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import poker.job.db.DBProvider;
import poker.job.models.IServiceBinder;
import poker.job.service.MainService;

public abstract class BaseFragment extends Fragment {
	
	protected IServiceBinder mIServiceBinder = null;
	protected Handler mHandler = null;
	protected DBProvider mDBProvider = null;
	protected SharedPreferences mPreferences = null;
	protected SharedPreferences.Editor mPrefEditor = null;
	
	/**
	 * Set by subclasses when a request could not be sent; only the MSG_SERVICE_READY branch clears
	 * it.
	 */
	protected boolean mNeedExecService = false;
	
	protected enum ViewState {
		Updating,
		StandBy,
		Downloading
	}
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof IServiceBinder) {
			mIServiceBinder = (IServiceBinder)activity;
			mIServiceBinder.getHandlers().add(getHandler());
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach(); 
			if (mIServiceBinder != null) {
				// This matches the add in onAttach only while getHandler keeps returning the same
				// instance, which subclasses do by caching mHandler.
				mIServiceBinder.getHandlers().remove(getHandler());
			}
	}
	
	protected class BaseIncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
    		switch (msg.what) {
			// service connected
			case MainService.MSG_SERVICE_READY:
				if (mIServiceBinder != null && mIServiceBinder.getService() != null)
					if (mNeedExecService) {
						mNeedExecService = false;
						executeAfterServiceConnected();
					}
				break;
			default:
				super.handleMessage(msg);
			}  		
		}
	}
	
	public Handler getHandler() {
		return mHandler;
	}
	
	protected abstract void executeAfterServiceConnected();

}
