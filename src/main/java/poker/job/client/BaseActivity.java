/*
 * Base screen that binds to MainService through Messengers and passes each message the service
 * sends back to the handlers its subclasses register. doBindMainService creates the local
 * Messenger and binds. Once connected, the activity registers itself as a client, sends a
 * service-ready message to its own handlers and calls serviceStarted. Server replies arrive in
 * receivedResponce, where an expired session leads to logout: the service is told, stored
 * credentials and tournaments are wiped, and the app restarts at the login screen. onCreate
 * applies the saved language, and onDestroy releases the binding.
 */
package poker.job.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import poker.job.db.DBProvider;
import poker.job.models.IServiceBinder;
import poker.job.server.IResponse;
import poker.job.server.IServerListener;
import poker.job.server.Server;
import poker.job.service.MainService;

public class BaseActivity extends ActionBarActivity implements IServiceBinder, IServerListener {

	/**
	 * Created with the activity on the main thread, so runnables posted here run on the UI thread.
	 */
	protected Handler mHandler = new Handler();
	
	/**
	 * Receivers for every message the service sends back; subclasses add to this list through
	 * getHandlers.
	 */
	private ArrayList<Handler> maHandlers = new ArrayList<Handler>();
	private Messenger mMessenger = null;
	protected Messenger mMessengerService = null;
	/**
	 * Set when bindService is called and cleared on unbind, so the unbind steps run only once per
	 * bind.
	 */
	private boolean mIsBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before a subclass calls setContentView after super.onCreate, so layouts inflated
		// afterwards use the saved language.
		this.updateLocale();
		
		// setStatusBarColor exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21)
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_background));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// doUnbindMainService does nothing when no bind is active, so this is harmless for screens
		// that never bound.
		doUnbindMainService();
	}
	
	/**
	 * created for firing when Activity bind with service
	 * @param messenger (Service messenger)
	 * @throws RemoteException
	 */
	protected void serviceStarted(Messenger messenger) throws RemoteException
	{
		
	}
	
	@Override
	public Messenger getService()
	{
		return this.mMessengerService;
	}

	@Override
	public ArrayList<Handler> getHandlers()
	{
		return this.maHandlers;
	}
	
	/**
	 * Called with each server response; the check is posted to mHandler so the toast and
	 * navigation run on the UI thread whatever thread delivers the response. Only
	 * RESULT_SESSION_EXPIRED is acted on, and other codes are ignored here.
	 */
	@Override
	public void receivedResponce(final IResponse iresponse)
	{
		this.mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (iresponse.resultCode() == Server.RESULT_SESSION_EXPIRED)
				{
					Toast.makeText(BaseActivity.this, R.string.your_session_expired, Toast.LENGTH_SHORT).show();
					logout();
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The action-bar home button closes this screen.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Passes each message synchronously to every registered handler, in list order, by calling
	 * handleMessage directly rather than queueing it.
	 */
	class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			for (Handler handler : maHandlers)
				handler.handleMessage(msg);
		}
	}
	
	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			mMessengerService = new Messenger(service);
			try
			{
				Message msgAddClient = Message.obtain(null, MainService.MSG_REGISTER_CLIENT);
				Message msgServiceReady = Message.obtain(null, MainService.MSG_SERVICE_READY);
				// replyTo tells the service where to send replies, and those replies land in
				// IncomingHandler.
				msgAddClient.replyTo = mMessenger;
				mMessengerService.send(msgAddClient);
				// The ready message goes to this activity's own Messenger, so every registered
				// handler learns of the connection before serviceStarted runs.
				mMessenger.send(msgServiceReady);
				serviceStarted(mMessengerService);
			}
			catch (RemoteException e)
			{
				// In this case the service has crashed before we could even do
				// anything with it
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			// Cleared so later code, such as doUnbindMainService, sees the service is gone and
			// skips sending to it.
			mMessengerService = null;
		}
	};
	
	void doBindMainService()
	{
		// Created once and reused on rebinds, so the unregister message carries the same replyTo
		// that was registered.
		if (mMessenger == null)
		{
			mMessenger = new Messenger(new IncomingHandler());
		}
		// Bound through the application context, so the unbind must use that same context, as
		// doUnbindMainService does.
		getApplicationContext().bindService(new Intent(BaseActivity.this, MainService.class), mConnection, BIND_AUTO_CREATE);
		mIsBound = true;
		// Replies that the service's requests get reach receivedResponce, so an expired session
		// logs out.
		Server.setListener(this);
	}

	void doUnbindMainService()
	{
		if (mIsBound)
		{
			if (mMessengerService != null)
			{
				try
				{
					// The unregister message uses the same replyTo as the bind message. A
					// RemoteException is ignored because the binding is released right after.
					Message msg = Message.obtain(null, MainService.MSG_UNREGISTER_CLIENT);
					msg.replyTo = mMessenger;
					mMessengerService.send(msg);
				}
				catch (RemoteException e)
				{
				}
			}
			getApplicationContext().unbindService(mConnection);
			mIsBound = false;
		}
	}

	/**
	 * The service gets the token read before it is cleared. If that send throws, the local token,
	 * profile and tournaments stay as they were and no navigation happens.
	 */
	protected void logout()
	{
		try
		{
			Message msgLogout = Message.obtain(null, MainService.MSG_LOGOUT);
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			DBProvider dbProvider = new DBProvider(BaseActivity.this);
			bundle.putString(GlobalKeys.TOKEN, ProfileHelper.getToken(BaseActivity.this));
			msgLogout.setData(bundle);
			this.mMessengerService.send(msgLogout);
			ProfileHelper.setToken(this, null);
			ProfileHelper.deleteProfile(this);
			dbProvider.deleteTournaments();
			intent.setClass(BaseActivity.this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK with CLEAR_TASK empties the back stack, leaving the login screen as the
			// only activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			BaseActivity.this.startActivity(intent);
		}
		catch (RemoteException e)
		{
		}
	}
	
	public void updateLocale()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// With no saved choice the default is the current configuration's language, so the locale
		// stays unchanged.
		String sLang = preferences.getString(GlobalKeys.APP_LANG, this.getResources().getConfiguration().locale.getLanguage());
		Locale newLocale = new Locale(sLang);
		Resources res = this.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = newLocale;
		// Changes the configuration of this activity's Resources, so strings and layouts loaded
		// afterwards use the new locale.
		res.updateConfiguration(conf, dm);
	}
	
	/**
	 * Recreates the activity from its own intent, so onCreate, and with it updateLocale, runs
	 * again.
	 */
	protected void refresh()
	{
		Intent intent = this.getIntent();
		finish();
		startActivity(intent);
	}
}
