/*
 * Login screen that checks the nickname and password fields, then runs the login request on a
 * background AsyncTask while a progress view replaces the form. A stored token skips the form and
 * opens MainActivity at once. On success the returned token is saved through ProfileHelper and
 * MainActivity opens. A failure marks the password field, and an exception result shows its
 * description in a toast. A non-null mAuthTask means a request is in flight and blocks further
 * attempts until the task ends or is cancelled.
 */
package poker.job.client;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import poker.job.server.LoginResponse;
import poker.job.server.Server;

public class LoginActivity extends BaseActivity
{

	private static final String[] DUMMY_CREDENTIALS = { "foo@example.com:hello", "bar@example.com:world" };

	private UserLoginTask mAuthTask = null;

	// UI references.
	private EditText mNickView;
	private EditText mPasswordView;
	private View mProgressView;
	private View mLoginFormView;
	
	// server instance
	Server mServer = null;
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (Build.VERSION.SDK_INT >= 21)
			getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_background));
		
		mNickView = (EditText) findViewById(R.id.email);
		populateAutoComplete();

		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
			{
				// Both the login IME action and a plain Enter key (IME_NULL) submit the form.
				if (id == R.id.login || id == EditorInfo.IME_NULL)
				{
					attemptLogin();
					return true;
				}
				return false;
			}
		});

		Button emailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
		emailSignInButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				attemptLogin();
			}
		});

		mLoginFormView = findViewById(R.id.login_form);
		mProgressView = findViewById(R.id.login_progress);
		mServer = new Server(this);
		
		// A saved token counts as a logged-in session: MainActivity opens in a new task that
		// clears this screen from the back stack, and the server is not contacted.
		if (ProfileHelper.getToken(LoginActivity.this) != null)
		{
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			LoginActivity.this.startActivity(intent);
		}
	}
	
	private void test()
	{
		Message m = Message.obtain(mHandler, null);
		m.what = 213;
		m.obj = "war";
		mHandler.sendMessageDelayed(m, 100000L);
		m = Message.obtain(mHandler, null);
		m.what = 213;
		m.obj = "peace";
		mHandler.sendMessageDelayed(m, 100000L);
		m = Message.obtain(mHandler, null);
		m.what = 213;
		mHandler.sendMessageDelayed(m, 100000L);
		mHandler.removeMessages(213);
		mHandler.hasMessages(213);
		mHandler.removeMessages(213);
	}

	private void populateAutoComplete()
	{}

	public void attemptLogin()
	{
		// Taps are ignored while a login task runs, so each attempt sends one request.
		if (mAuthTask != null) return;
		// Reset errors.
		mNickView.setError(null);
		mPasswordView.setError(null);
		// Store values at the time of the login attempt.
		String sNickname = mNickView.getText().toString();
		String password = mPasswordView.getText().toString();
		// cancel and focusView collect the outcome of both checks. The nickname is checked after
		// the password, so when both fail, for example both empty, both fields show errors and
		// focusView ends on the nickname field.
		boolean cancel = false;
		View focusView = null;
		// Check for a valid password.
		if (TextUtils.isEmpty(password))
		{
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		}
		else if (!isFieldValid(password))
		{
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}
		// Check for a valid nickname.
		if (TextUtils.isEmpty(sNickname))
		{
			mNickView.setError(getString(R.string.error_field_required));
			focusView = mNickView;
			cancel = true;
		}
		else if (!isFieldValid(sNickname))
		{
			mNickView.setError(getString(R.string.nick_is_to_short));
			focusView = mNickView;
			cancel = true;
		}
		if (cancel)
		{
			// There was an error; don't attempt login and focus the first form field with an error.
			focusView.requestFocus();
		}
		else
		{
			// The form is hidden before the task starts, so the user sees progress for the whole
			// request.
			showProgress(true);
			mAuthTask = new UserLoginTask(sNickname, password);
			mAuthTask.execute((Void) null);
		}
	}

	private boolean isEmailValid(String email)
	{
		return email.contains("@");
	}

	private boolean isFieldValid(String field)
	{
		return field.length() >= 0;
	}

	/**
	 * From API 13 the form and the progress view fade over the system short animation time, and
	 * each view's visibility is set again when its fade ends. Older versions only switch
	 * visibility.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
		}
		else
		{
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	private void addEmailsToAutoComplete(List<String> emailAddressCollection)
	{
		new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_dropdown_item_1line, emailAddressCollection);
	}

	private interface ProfileQuery
	{
		String[] PROJECTION = { ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.IS_PRIMARY, };

		int ADDRESS = 0;
		int IS_PRIMARY = 1;
	}

	/**
	 * Runs the login off the UI thread. onPostExecute and onCancelled run back on the UI thread,
	 * which is why they can touch views and reset mAuthTask.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, LoginResponse>
	{

		private final String mNickname;
		private final String mPassword;

		UserLoginTask(String nickname, String password)
		{
			mNickname = nickname;
			mPassword = password;
		}

		@Override
		protected LoginResponse doInBackground(Void... params)
		{
			LoginResponse loginResponse = null;
			try
			{
				// Waits two seconds before the request; an interruption during the wait skips the
				// request and returns null.
				Thread.sleep(2000);
				loginResponse = mServer.login(mNickname, mPassword);
			}
			catch (InterruptedException e)
			{
			}
			return loginResponse;
		}

		@Override
		protected void onPostExecute(LoginResponse response)
		{
			// Cleared first so a new attempt is allowed whatever the result.
			mAuthTask = null;
			showProgress(false);
			// Result codes other than SUCCESS, FAILURE and EXCEPTION change nothing beyond showing
			// the form again.
			if (response.resultCode() == Server.RESULT_SUCCESS)
			{
				Intent intent = new Intent();
				// The token is saved before MainActivity starts, so later launches find it and
				// skip the form.
				ProfileHelper.setToken(LoginActivity.this, response.token());
				intent.setClass(LoginActivity.this, MainActivity.class);
				// Finishing removes the login screen, so Back from MainActivity does not return
				// here.
				LoginActivity.this.finish();
				LoginActivity.this.startActivity(intent);
			}
			else if (response.resultCode() == Server.RESULT_FAILURE)
			{
				mPasswordView.setError(getString(R.string.incorrect_password_nick));
				mPasswordView.requestFocus();
			}
			else if (response.resultCode() == Server.RESULT_EXCEPTION)
				Toast.makeText(LoginActivity.this, response.resultDescription(), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onCancelled()
		{
			// Cancellation also restores the form and allows a new attempt.
			mAuthTask = null;
			showProgress(false);
		}
	}

}
