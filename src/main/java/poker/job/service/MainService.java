/*
 * Runs download and notification jobs for bound clients. Clients bind, register a reply Messenger
 * and send request codes, which IncomingHandler turns into IRunnable jobs on one shared thread
 * pool. When a job finishes, the pool's afterExecute hook sends that job's completion message to
 * every registered client and drops any client whose Messenger has died. Jobs carry an ID so the
 * same request is not queued twice. A separate delayed list holds jobs that must wait until no
 * tracked job is pending.
 */
package poker.job.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import poker.job.models.RatingPeriodType;

public class MainService extends IntentService {
	public static final String PROFILE_ID = "TOKEN_AUTH";
	public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_DOWNLOAD_PROFILE = 3;
    public static final int MSG_SERVICE_READY = 4;
    public static final int MSG_DOWNLOAD_PROFILE_COMPLETE = 5;
    public static final int MSG_LOGOUT = 6;
    public static final int MSG_DOWNLOAD_TOURNAMENT_COMPLETE = 7;
    public static final int MSG_DOWNLOAD_RATING_LIST_COMPLETE = 8;
    public static final int MSG_DOWNLOAD_RATING_PROFILE = 9;
    public static final int MSG_DOWNLOAD_RATING_PROFILE_COMPLETE = 10;
    public static final int MSG_DOWNLOAD_NEWS_COMPLETE = 11;

    public static final int MSG_START_PLANNER_NOTIFICATIONS = 12;
    public static final int MSG_DOWNLOAD_AWARDS = 13;
    public static final int MSG_DOWNLOAD_AWARDS_COMPLETE = 14;

    public static final int MSG_DOWNLOAD_TOURNAMENT = 100;
    public static final int MSG_DOWNLOAD_RATING_LIST = 20000;
    public static final int MSG_DOWNLOAD_NEWS = 30000;

    /**
     * Registered reply Messengers are added on the handler thread and read from pool threads in
     * notifyAllClients, so the list is wrapped as a synchronized list.
     */
    List<Messenger> mClients = Collections.synchronizedList(new ArrayList<Messenger>());
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    private IBinder miBinder = null;
    PJPoolExecutor mExecutor = new PJPoolExecutor();

	public MainService() {
		super("MainService");
	}

	/**
	 * Started intents do no work here; every request arrives through the bound Messenger.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
	}
	
	@Override
    public IBinder onBind(Intent intent) {
        // The binder is created once and reused, so every client talks to the same Messenger and
        // handler.
        if(miBinder == null)
            miBinder = mMessenger.getBinder();
        return miBinder;
    }
        
	@SuppressLint("HandlerLeak") class IncomingHandler extends Handler 
	{
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
	            case MSG_REGISTER_CLIENT:
	            	mClients.add(msg.replyTo);
	                break;
	            case MSG_UNREGISTER_CLIENT:
	                mClients.remove(msg.replyTo);
	               break;
	            case MSG_DOWNLOAD_PROFILE:
	            	long profileId = msg.getData().getLong(PROFILE_ID);
	            	
	            	mExecutor.executeIRunnable(new DownloadProfile(profileId, getApplicationContext()));
	            	break;
	            case MSG_LOGOUT:
	            	String sToken = msg.getData().getString("TOKEN");

	            	mExecutor.executeIRunnable(new LogoutRunnable(sToken, getApplicationContext()));
	            	// The KEY_TOURNAMENTS preferences are cleared at once on the handler thread,
	            	// while the logout job itself runs later on the pool.
	            	SharedPreferences preferenses = getApplicationContext().getSharedPreferences("KEY_TOURNAMENTS", Activity.MODE_PRIVATE);
	            	SharedPreferences.Editor editor = preferenses.edit();
	            	editor.clear();
	            	editor.commit();
	            	break;
	            case MSG_DOWNLOAD_TOURNAMENT:
	            	int nWeekNumber = msg.getData().getInt("WEEK_NUMBER");
	            	int nYearNumber = msg.getData().getInt("YEAR_NUMBER");
	            	
	            	mExecutor.executeIRunnable(new DownloadTournament(nWeekNumber, nYearNumber, getApplicationContext()));
	            	break;
	            case MSG_DOWNLOAD_RATING_LIST:
	            	// The period arrives as an ordinal. A missing key reads as 0 and picks the
	            	// first RatingPeriodType, and an index outside the enum throws here.
	            	RatingPeriodType ratingPeriodType = RatingPeriodType.values()[msg.getData().getInt("RATING_PERIOD_TYPE")];
	            	int nSkip = msg.getData().getInt("RATING_SKIP");
	            	mExecutor.executeIRunnable(new DownloadRatings(ratingPeriodType, getApplicationContext(), nSkip));
	            	break;
	            case MSG_DOWNLOAD_RATING_PROFILE:
	            	String sUserName = msg.getData().getString("userName");
	            	mExecutor.executeIRunnable(new DownloadRatingProfile(sUserName, getApplicationContext()));
	            	break;
	            case MSG_DOWNLOAD_NEWS:
	            	int nSkipNews = msg.getData().getInt("NEWS_SKIP");
	            	mExecutor.executeIRunnable(new DownloadNews(nSkipNews, getApplicationContext()));
	            	break;
	            case  MSG_START_PLANNER_NOTIFICATIONS:
	            	mExecutor.executeIRunnable(new NotificationTournamentPlanner(getApplicationContext()));
	            	break;
				case MSG_DOWNLOAD_AWARDS:
					mExecutor.executeIRunnable(new DownloadProfileAwards(getApplicationContext()));
	            default:
	               break;
            }
        }
    }
	
	/**
	 * Sends each client a copy of msg, since one Message object cannot be sent more than once. The
	 * loop runs backwards so that removing a dead client by index does not skip the next one. The
	 * list stays locked for the whole loop because iterating a synchronized list still needs
	 * manual locking.
	 */
	private void notifyAllClients(Message msg) 
	{
		synchronized (mClients)
		{
			for (int nIndex = mClients.size() -1; nIndex >= 0; nIndex--)
			{
			    try 
			    {
			        mClients.get(nIndex).send(Message.obtain(msg));
			    } 
			    catch (RemoteException e) 
			    {
			        mClients.remove(nIndex);
			    }
			}
		}
	}
	
	@Override
    public void onDestroy() 
    {
		// Queued jobs are dropped and running ones are interrupted, so the dropped jobs never send
		// completion messages.
		mExecutor.shutdownNow();
		super.onDestroy();
    }
	
	/**
	 * The pool has 5 core threads, at most 20 threads and a 128-slot queue. Jobs start queuing
	 * once 5 threads are busy, and extra threads start only when the queue is full. Past 20
	 * threads plus 128 queued jobs, the RejectionHandler receives the job.
	 */
	class PJPoolExecutor extends ThreadPoolExecutor
	{
		Handler mHandler = new Handler();
		
		/**
		 * Maps the IDs of submitted jobs that have not finished. An empty map is the condition
		 * that lets delayed jobs start.
		 */
		Map<Long, Runnable> mRunnables = Collections.synchronizedMap(new HashMap<Long, Runnable>());
		ArrayList<IRunnable> mDelayRunnables = new ArrayList<IRunnable>();
		
	    public PJPoolExecutor() 
	    {
			super(5, 20, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new RejectionHandler());
		}
	    
	    /**
	     * Checks for duplicates only among jobs still waiting in the queue, not among running
	     * ones, so a repeated request for a running job still executes. Two null IDs count as
	     * equal. Every queued job is treated as an IRunnable, since this method is the only place
	     * that submits work.
	     */
	    public void executeIRunnable(IRunnable irunnable)
	    {
	    	boolean bIsQueued = false;
	    	Iterator<Runnable> iter = getQueue().iterator();
	    	 
	    	while(iter.hasNext())
	    	{
	    		Runnable runnable = iter.next();
	    		Long nId = ((IRunnable) runnable).getId();
	    		
	    		if (nId == null ? irunnable.getId() == null : nId.equals(irunnable.getId()))
	    		{
	    			bIsQueued = true;
	    			break;
	    		}
	    	}
	    	
	    	if (!bIsQueued)
	    	{
	    		mRunnables.put(irunnable.getId(), irunnable);
	    		execute(irunnable);
	    	}
	    }
	    
	    /**
	     * Runs the job at once when no tracked job is pending; otherwise it parks the job until a
	     * later afterExecute finds the map empty. It shares the executor's lock with executeDelay.
	     */
	    public synchronized void delayExecute(IRunnable irunnable)
	    {
	    	if (mRunnables.size() == 0)
	    		executeIRunnable(irunnable);
	    	else
	    		mDelayRunnables.add(irunnable);
	    }
	    
		/**
		 * Runs on the worker thread after each job, including a job that threw. The completion
		 * message goes out before the job's ID is removed, and then one delayed job may start.
		 */
		@Override
		protected void afterExecute(Runnable r, Throwable t) 
		{
			super.afterExecute(r, t);
			if (r != null && r instanceof IRunnable)
			{
				IRunnable irunnable = (IRunnable) r;
				if (irunnable.compliteMessage() != null)
					notifyAllClients(irunnable.compliteMessage());
				
				mRunnables.remove(irunnable.getId());
			}
			
			executeDelay();
		}
		
		/**
		 * Starts only the oldest delayed job, and only when no tracked job remains. The next
		 * delayed job starts when this one's afterExecute calls back here.
		 */
		private synchronized void executeDelay()
		{
			if (mRunnables.size() == 0 && mDelayRunnables.size() > 0)
			{
				IRunnable run = mDelayRunnables.get(0);
				executeIRunnable(run);
				mDelayRunnables.remove(0);
			}
		}
	}
	
	public class RejectionHandler implements RejectedExecutionHandler 
	{
	    /**
	     * A rejected job is only logged and never runs, so clients get no completion message for
	     * it.
	     */
	    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) 
	    {
	        Log.e("FXFARM", "Не возможно выполнить поток");
	    }
	}
}
