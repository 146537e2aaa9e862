/*
 * Settings screen built from an XML preference resource, with a banner ad loaded below it. Each
 * preference looked up here sends its clicks to onPreferenceClick, which mirrors the checkbox into
 * an inverted "disableLink" flag or opens a feedback email, the store listing or SnapWebActivity.
 * A stored "firsttimestatus" flag makes the first visit start with the checkbox cleared.
 */
package com.nortalia.stickers.picchat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SnapSettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    private SharedPreferences prefs;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before findPreference can look up any of the keys
        // below.
        addPreferencesFromResource(R.xml.preference);
        setContentView(R.layout.ad_layout);

        mAdView = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean firsttime = prefs.getBoolean("firsttimestatus", false); //Checking weather it is the first time or not.
        // Runs once per install: setChecked(false) also stores false under "checkbox_preference",
        // so later reads of that key start from unchecked.
        if (!firsttime) {
            //Setting firsttimestatus to true.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firsttimestatus", true);
            editor.commit();

            //Unchecking the checkbox preference on the first launch

            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("checkbox_preference");
            checkBoxPreference.setChecked(false);
        }
        CheckBoxPreference myPref = (CheckBoxPreference) findPreference("checkbox_preference");
        myPref.setOnPreferenceClickListener(this);
        Preference myPrefContact = findPreference("prefcontactus");
        myPrefContact.setOnPreferenceClickListener(this);
        Preference myPrefRate = findPreference("prefrateus");
        myPrefRate.setOnPreferenceClickListener(this);
        Preference myPrefPolicy = findPreference("prefpolicy");
        myPrefPolicy.setOnPreferenceClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean onPreferenceClick(Preference preference) {

        String key = preference.getKey();

        if (key.equals("checkbox_preference")) {
            // The checkbox has already toggled and saved its new state when this listener runs, so
            // the stored value is the state just chosen. "disableLink" is kept as its opposite,
            // e.g. checked (true) gives disableLink false.
            boolean checkStatus = prefs.getBoolean("checkbox_preference", false);
            if (checkStatus) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("disableLink", false);
                editor.commit();

            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("disableLink", true);
                editor.commit();
            }
        } else if (key.equals("prefcontactus")) {
            sendFeedbackEmail();
        } else if (key.equals("prefrateus")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } else if (key.equals("prefpolicy")) {
            Intent intent = new Intent(this, SnapWebActivity.class);
            startActivity(intent);
        }
        // Returning false leaves the click unconsumed for every key.
        return false;
    }

    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The rfc822 type narrows the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_id)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Choose"));
    }
}
