/*
 * Shows another player's rating profile through CabinetFragment's profile screen, with financial
 * information switched off. The nickname comes from the userName extra of the launching intent,
 * which RatingFragment sets on a list click. reloadProfile asks the service for that nickname.
 * IncomingHandlerEx relabels the answer as an ordinary profile completion and passes it to the
 * parent handler only when it names the same player.
 */
package poker.job.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import poker.job.client.ProfileHelper;
import poker.job.models.ProfilePJ;
import poker.job.service.MainService;

public class RatingProfileFragment extends CabinetFragment {

	private String msNickName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so the inherited screen hides financial fields for other
		// players.
		mbIsShowFinancialInformation = false;
		// The host activity's intent must carry extras with userName; with no extras this call
		// throws.
		msNickName = getActivity().getIntent().getExtras().getString("userName");
	}
	
	@Override
	protected ProfilePJ getProfile() {
		// Profile data is looked up by nickname through ProfileHelper, not taken from the user's
		// own cabinet.
		return ProfileHelper.getRatingProfile(getActivity(), msNickName);
	}
	
	@Override
	protected void reloadProfile() {
		if(mIServiceBinder != null && mIServiceBinder.getService() != null) {
			Message msg = new Message();
			Bundle params = new Bundle();	
			// This asks the service for this nickname's rating profile.
			msg.what = MainService.MSG_DOWNLOAD_RATING_PROFILE;
			params.putString("userName", msNickName);
			msg.setData(params);
			try {
				mIServiceBinder.getService().send(msg); 
			} catch (RemoteException e) {}
		} else {
			// Without a bound service nothing is sent; the flag records that the request is still
			// owed.
			mNeedExecService = true;
		}	
	}
	
	@Override
	public Handler getHandler() {
		if(mHandler == null) {
			mHandler = new IncomingHandlerEx();
		}
		return mHandler;
	}
	
	/**
	 * Extends the parent's handler so that every other message keeps the cabinet behaviour.
	 */
	protected class IncomingHandlerEx extends IncomingHandler {
		@Override
        public void handleMessage(Message msg) {        
            switch (msg.what) {
	            case MainService.MSG_DOWNLOAD_RATING_PROFILE_COMPLETE:
	            	// rating profile answer is handled as a regular profile answer
	            	msg.what = MainService.MSG_DOWNLOAD_PROFILE_COMPLETE;
	            	// msg.what is rewritten before this check, and answers for any other nickname
	            	// are dropped.
	            	if(msNickName.equals(msg.getData().getString("userName"))) {
	            		super.handleMessage(msg);
	            	}
	                break;
	            default:
		        	super.handleMessage(msg);
	            }
	        } 
	}
}
