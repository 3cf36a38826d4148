/*
 * Preference screen for auto-kill options, the white list, rating and feedback. onCreate shows a
 * progress dialog, binds BackgroundService through the application context and starts
 * SettingsInfoLoader on a new thread. loadPreferences reads the preference keys from resources,
 * applies an AutoKillSettings object to the widgets and registers this activity as their listener,
 * and dismissProgressDialog closes the dialog. A change to the auto-kill interval is forwarded to
 * the service only when a purchase is recorded. The screen-on and screen-off toggles are saved
 * through AutoKillManager.
 */
package com.prinotix.tools.optimization.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.googleplay.prefs.BillingHelper;
import com.prinotix.tools.optimization.manager.AutoKillManager;
import com.prinotix.tools.optimization.model.AutoKillSettings;
import com.prinotix.tools.optimization.service.BackgroundService;
import com.prinotix.tools.optimization.service.ServiceBinder;
import com.prinotix.tools.optimization.util.CommonUtils;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {
	ProgressDialog progressDialog = null;
	String whiteAppKey;
	String marketRateKey;
	String feedbackKey;
	String autoKillKey;
	String screenOnKillKey;
	String screenOffKillKey;
	String versionKey;
	/**
	 * Holds the current auto-kill state. It must be non-null before a screen-on or screen-off
	 * click, because onPreferenceClick toggles it directly.
	 */
	AutoKillSettings killSettings;
	/**
	 * Shown as the summary of the version preference by loadPreferences.
	 */
	String versionName = "1.0";
	/**
	 * Null until the service connection supplies it; interval changes made before then are not
	 * forwarded to the service.
	 */
	ServiceBinder serviceBinder = null;
	Handler handler;
	private ServiceConnection serviceConnection;

	static void loadPreferences(SettingsActivity activity, AutoKillSettings settings) {
		activity.whiteAppKey = activity.getString(R.string.key_whiteapp_setup);
		activity.screenOnKillKey = activity.getString(R.string.key_screen_on_kill);
		activity.screenOffKillKey = activity.getString(R.string.key_screen_off_kill);
		activity.autoKillKey = activity.getString(R.string.key_auto_kill);
		activity.marketRateKey = activity.getString(R.string.key_market_rate);
		activity.feedbackKey = activity.getString(R.string.key_feedback);
		activity.versionKey = activity.getString(R.string.key_version);
		Preference whiteAppPreference = activity.findPreference(activity.whiteAppKey);
		CheckBoxPreference screenOnPreference = (CheckBoxPreference) activity.findPreference(activity.screenOnKillKey);
		CheckBoxPreference screenOffPreference = (CheckBoxPreference) activity
				.findPreference(activity.screenOffKillKey);
		ListPreference autoKillPreference = (ListPreference) activity.findPreference(activity.autoKillKey);
		Preference marketRatePreference = activity.findPreference(activity.marketRateKey);
		Preference feedbackPreference = activity.findPreference(activity.feedbackKey);
		Preference versionPreference = activity.findPreference(activity.versionKey);
		// With null settings the widgets keep their current state, but the listeners are still
		// attached.
		if (settings != null) {
			screenOnPreference.setChecked(settings.isScreenOnKill());
			screenOffPreference.setChecked(settings.isScreenOffKill());
			// A stored time of 0 or more is written as the list value, so 3 selects the entry
			// whose value is "3". A negative time selects index 6.
			if (settings.getAutoKillTime() >= 0) {
				autoKillPreference.setValue(String.valueOf(settings.getAutoKillTime()));
			} else {
				autoKillPreference.setValueIndex(6);
			}
		}
		versionPreference.setSummary(activity.versionName);
		whiteAppPreference.setOnPreferenceClickListener(activity);
		screenOnPreference.setOnPreferenceClickListener(activity);
		screenOffPreference.setOnPreferenceClickListener(activity);
		autoKillPreference.setOnPreferenceClickListener(activity);
		autoKillPreference.setOnPreferenceChangeListener(activity);
		marketRatePreference.setOnPreferenceClickListener(activity);
		feedbackPreference.setOnPreferenceClickListener(activity);
		versionPreference.setOnPreferenceClickListener(activity);
	}

	static void dismissProgressDialog(SettingsActivity activity) {
		// Skipped while the activity is finishing. The reference is cleared even if dismiss threw,
		// so onDestroy will not dismiss it again.
		if (activity.progressDialog != null && !activity.isFinishing()) {
			try {
				activity.progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.progressDialog = null;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.handler = new SettingsHandler(this);
		// Prevents showing a second dialog while one is already held.
		if ((this.progressDialog == null) && (!isFinishing())) {
			this.progressDialog = ProgressDialog.show(this, null, getString(R.string.initinprogress), true);
		}

		this.serviceConnection = new SettingsServiceConnection(this);
		Intent serviceIntent = new Intent(this, BackgroundService.class);
		// The binding is made on the application context, so unbinding must use the same context.
		getApplicationContext().bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);

		Thread loader = new Thread(new SettingsInfoLoader(this));
		loader.start();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate, made on the same application context.
		getApplicationContext().unbindService(this.serviceConnection);
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The value is parsed before the key check, so any preference wired to this listener must
		// hold integer values; loadPreferences registers only autoKillPreference. The number
		// serves as both the array index for the toast and the value sent to the service: 2 shows
		// intervals[2] and calls setAutoKillTime with 2.
		int index = Integer.parseInt(newValue.toString());

		if (preference.getKey().equals(this.autoKillKey)) {
			BillingHelper billingHelper = BillingChecker.getHelper(this,
					"com.prinotix.tools.optimization.iappay");
			if ((billingHelper != null) && (billingHelper.isPurchased())) {
				String[] intervals = getResources().getStringArray(R.array.update_interal_items);

				CommonUtils.showToastMessage(this, getString(R.string.updatetime) + intervals[index]);

				// Without a bound service, only the toast appears.
				if (this.serviceBinder != null)
					this.serviceBinder.getService().setAutoKillTime("time_auto_kill", index);
			} else {
				// Users without a purchase are moved back to index 6 and sent to the payment
				// screen.
				try {
					((ListPreference) preference).setValueIndex(6);
				} catch (Exception e) {
					e.printStackTrace();
				}
				CommonUtils.showToast(this, R.string.auto_kill_sumary);
				Intent payIntent = new Intent(this, PayIntroduceActivity.class);
				payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(payIntent);
			}
			// Returns true to accept the change for the auto-kill key; any other key is rejected
			// with false.
			return true;
		} else {
			return false;
		}
	}

	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals(this.whiteAppKey)) {
			Intent whiteListIntent = new Intent();
			whiteListIntent.setClass(getApplicationContext(), WhiteListActivity.class);
			startActivity(whiteListIntent);
		} else if (preference.getKey().equals(this.screenOnKillKey)) {
			// Flips killSettings, stores it as an int under its content-resolver key, then sets
			// the checkbox to match killSettings, which stays the source of truth instead of the
			// box's own toggle.
			this.killSettings.setScreenOnKill(!this.killSettings.isScreenOnKill());
			AutoKillManager.saveIntSetting(getContentResolver(), "is_open_screen_auto_kill",
					CommonUtils.boolToInt(this.killSettings.isScreenOnKill()));
			((CheckBoxPreference) preference).setChecked(this.killSettings.isScreenOnKill());
		} else if (preference.getKey().equals(this.screenOffKillKey)) {
			this.killSettings.setScreenOffKill(!this.killSettings.isScreenOffKill());
			AutoKillManager.saveIntSetting(getContentResolver(), "is_close_screen_auto_kill",
					CommonUtils.boolToInt(this.killSettings.isScreenOffKill()));
			((CheckBoxPreference) preference).setChecked(this.killSettings.isScreenOffKill());
		} else if (preference.getKey().equals(this.marketRateKey)) {
			// Tries a market: URI first. If no app handles it, falls back to the store's web page;
			// a second failure is only logged.
			Uri marketUri = Uri.parse("market://details?id=" + "com.prinotix.tools.optimization");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

			try {
				startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				try {
					Uri webUri = Uri.parse(
							"https://play.google.com/store/apps/details?id=com.prinotix.tools.optimization&feature=search_result#?t=W10.");
					Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
					webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(webIntent);
				} catch (ActivityNotFoundException webError) {
					webError.printStackTrace();
				}
			}

		} else if (preference.getKey().equals(this.feedbackKey)) {
			try {
				// Sends a message with the feedback address, a subject from resources and a blank
				// body. If no app handles it, falls back to the store's web page, as the rating
				// entry does.
				Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
				feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
				feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.finalkiller_feedback));
				feedbackIntent.putExtra(Intent.EXTRA_TEXT, "\n\n");
				feedbackIntent.setType("plain/text");
				startActivity(feedbackIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				try {
					Uri webUri = Uri.parse(
							"https://play.google.com/store/apps/details?id=com.prinotix.tools.optimization&feature=search_result#?t=W10.");
					Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
					webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(webIntent);
				} catch (ActivityNotFoundException webError) {
					webError.printStackTrace();
				}
			}
		}

		// Every click is reported as handled.
		return true;
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
