/*
 * Preference screen built from R.xml.settings, with live summaries for the tournament notification
 * mode and the app language. On every start it reads the default shared preferences, writes the
 * current summaries and attaches change listeners. A notification change only updates its summary.
 * A language change also applies the new locale to the app resources, sets
 * SettingsActivity.isNeedUpdateLang, and restarts the host activity so its screens rebuild in that
 * language.
 */
package poker.job.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import poker.job.client.R;
import poker.job.client.SettingsActivity;

public class SettingsFragment extends PreferenceFragment { 
	/**
	 * Assigned in onStart; null before then.
	 */
	SharedPreferences mPreferences = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.main_background)); 
        return view;
    }
	
	@Override
	public void onStart(){
		super.onStart();
		// Runs on every start, so summaries are rebuilt and listeners re-attached after each
		// return to the screen.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		initializePrefs();
		initLangs();
	}
	
	@SuppressWarnings("deprecation")
	private void initializePrefs(){
		final ListPreference listMode = (ListPreference)findPreference("TOURNAMENT_NOTIFICATION_MODE");
		// The stored value is a string index into the modes array; a missing value reads "0" and
		// shows the first mode. A non-numeric or out-of-range value throws here.
		int nIndex = Integer.parseInt(mPreferences.getString("TOURNAMENT_NOTIFICATION_MODE", "0"));
		String[] aModes = getResources().getStringArray(R.array.tournament_notification_modes);
		listMode.setSummary(aModes[nIndex]);
		listMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {  
            	// newValue is the chosen entry's value string, parsed as the same index; returning
            	// true lets the preference save it.
            	int nIndex = Integer.parseInt(newValue.toString());
            	String[] aModes = getResources().getStringArray(R.array.tournament_notification_modes);
            	listMode.setSummary(aModes[nIndex]);
                return true;
            }	
	 });
	}
	
	@SuppressWarnings("deprecation")
	void initLangs(){
		 final ListPreference listLang = (ListPreference)findPreference("APP_LANG");
		 String[] aLangsValues = getResources().getStringArray(R.array.availables_languages_values);
		 List<String> listValues = Arrays.asList(aLangsValues);
		 Locale currentLocale = getResources().getConfiguration().locale;
		 String sLang = mPreferences.getString("APP_LANG", currentLocale.getLanguage());
		 // A missing or empty stored language falls back to the device language. Example: stored
		 // "" on a French device gives "fr", and if "fr" is not in the values array the summary is
		 // left as it was.
		 sLang = sLang.equals("") ? currentLocale.getLanguage() : sLang;
		 int nIndex = listValues.indexOf(sLang);
		 if(nIndex > -1){
		     String[] aLangs = getResources().getStringArray(R.array.availables_languages);
		     listLang.setSummary(aLangs[nIndex]);
		 }
		 listLang.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	            @Override
	            public boolean onPreferenceChange(Preference preference, Object newValue) {  
	            	String[] aLangsValues = getResources().getStringArray(R.array.availables_languages_values);
	    			List<String> listValues = Arrays.asList(aLangsValues);
	            	// A value missing from the array is still saved, since true is returned, but
	            	// changes neither the summary nor the locale.
	            	int nIndex = listValues.indexOf(newValue.toString());
	            	if(nIndex>-1){
	            	   String[] aLangs = getResources().getStringArray(R.array.availables_languages);
	            	   listLang.setSummary(aLangs[nIndex]);
	            	   setLocale(aLangsValues[nIndex]);
	            	   SettingsActivity.isNeedUpdateLang = true;
	            	}
	                return true;
	            }	
		 });
	}
	
	/**
	 * Changes the locale of this fragment's Resources configuration in place. The activity is then
	 * finished and started again with its own intent, so its screens inflate in the new language.
	 */
	public void setLocale(String lang) {
        Locale newLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = newLocale;
        res.updateConfiguration(conf, dm);
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        startActivity(intent);
    }
}
