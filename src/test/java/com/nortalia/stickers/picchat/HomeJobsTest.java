/*
 * Drives the home screen and its settings screen under Robolectric the way a user would, then
 * checks the dialogs, started intents, alarms, notifications, toasts and preferences that result.
 * Each test seeds the default shared preferences, chiefly the run counter "appRunCounter", before
 * launch builds a fresh home activity, so its startup code reads the seeded state. Each button
 * click is followed by idling the main looper, so the work the click posts has run before the
 * shadows are asked what happened.
 */
package com.nortalia.stickers.picchat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The home-screen and settings jobs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
        // Granted up front so the home screen makes no permission request in tests about other
        // jobs; the permission test denies it again before launching.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void thirdLaunchShowsRateDialogWhoseButtonsRateGiveFeedbackOrWait() {
        // Two earlier runs are seeded and the launch itself raises the counter by one (StartTest
        // sees 0 become 1), so this is run three, the run that should bring up the rating dialog.
        SnapHomeScreen home = launch(2);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("PicChat Stickers", ((TextView) rate.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        assertTrue(messageOf(rate).contains("If you enjoy using PicChat Stickers, please take a moment to rate it."));

        // Neutral is the feedback choice; idling lets the click's handling run before the started
        // activity is read.
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The started intent is a chooser, so the email intent with its type, recipient and
        // subject is the one wrapped in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{home.getString(R.string.email_id)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback for PicChat Stickers", email.getStringExtra(Intent.EXTRA_SUBJECT));

        rate.show();
        // A button click dismisses the dialog, which is why it is shown again on the same instance
        // before each further button is tried.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());
        // Negative means later: it only dismisses the dialog and leaves "rated" unset.
        assertFalse(prefs.getBoolean("rated", false));

        rate.show();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positive stores "rated" as true and opens the store's details page for the app's own
        // package.
        assertTrue(prefs.getBoolean("rated", false));
        assertEquals("market://details?id=com.nortalia.stickers.picchat",
                shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void launchRulesPickRateOrMoreAppsDialog() {
        launch(0);
        assertNull(ShadowDialog.getLatestDialog());
        // Three seeded runs make this run four, which brings the more-apps dialog instead of the
        // rating one.
        launch(3);
        AlertDialog moreApps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("I'm sure, you would love these free apps, Give it a try!",
                messageOf(moreApps));
        moreApps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.more_app_bitly),
                shadowOf(app).getNextStartedActivity().getData().toString());

        // Eleven seeded runs make run twelve, which asks for a rating again.
        launch(11);
        AlertDialog twelfth = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(messageOf(twelfth).contains("rate it"));

        prefs.edit().putBoolean("rated", true).commit();
        // Clearing the dialog record means a null below proves run three showed nothing, rather
        // than returning the run-twelve dialog.
        ShadowDialog.reset();
        launch(2);
        assertNull(ShadowDialog.getLatestDialog());
        // With "rated" true, run twelve falls back to the more-apps dialog.
        launch(11);
        assertTrue(messageOf(ShadowDialog.getLatestDialog()).contains("free apps"));
    }

    @Test
    public void storagePermissionIsRequestedAndDenialShowsToast() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With write access denied, the home screen must request both read and write storage
        // permissions on create.
        SnapHomeScreen home = launch(0);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Results are fed in directly with request code 1: a grant shows no toast, a denial shows
        // the not-granted message.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A freshly launched activity has its own shadow, so a null last request shows that
        // nothing is asked once write access is granted.
        assertNull(shadowOf(launch(0)).getLastRequestedPermission());
    }

    @Test
    public void firstLaunchSchedulesReminderWhoseNotificationOpensHome() throws Exception {
        // The first launch must schedule a repeating wake-up alarm every three days, first firing
        // today at 20:15, whose pending intent targets SnapAlarmReceiver.
        launch(0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY * 3, alarm.getIntervalMs());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, first.get(Calendar.MINUTE));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));
        assertEquals(SnapAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        launch(0);
        // A second launch still leaves one scheduled alarm, so starting again adds no second
        // reminder.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Sending the pending intent delivers the broadcast to the receiver; after idling, the
        // first posted notification must open the home screen.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(SnapHomeScreen.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void changeLogShowsWhenPlayStoreIsInstalled() {
        // No store package is installed yet, so DeviceUtils.isPlayStoreInstalled returns false and
        // no change log appears.
        launch(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        // Registering a PackageInfo with that name makes getPackageInfo succeed, so
        // isPackageInstalled returns true and the next launch shows the change log.
        shadowOf(app.getPackageManager()).installPackage(playStore);
        launch(0);
        android.app.AlertDialog changeLog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("What's New v1.0", shadowOf(changeLog).getTitle());
        // The change log body is HTML handed to a WebView through loadData, so the shadow's last
        // load data holds the markup checked below.
        String html = shadowOf((WebView) shadowOf(changeLog).getView()).getLastLoadData().data;
        assertTrue(html.contains("<h1>Release: 1.0</h1><ul><li>Stickers to share on WhatsApp, Facebook and Messenger</li>"
                + "<li>Favourites and snap codes</li></ul>"));
    }

    @Test
    public void settingsButtonOpensSettingsWhosePreferencesWork() {
        prefs.edit().putBoolean("checkbox_preference", true).commit();
        SnapHomeScreen home = launch(0);
        home.findViewById(R.id.setting_button).performClick();
        SnapSettingActivity settings = Robolectric.buildActivity(SnapSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertFalse(((CheckBoxPreference) settings.findPreference("checkbox_preference")).isChecked());

        // Item 0 toggles "disableLink"; each read uses the opposite default, so the checks pass
        // only if the click really stored false, then true.
        ListView list = settings.getListView();
        list.performItemClick(null, 0, 0);
        assertFalse(prefs.getBoolean("disableLink", true));
        list.performItemClick(null, 0, 0);
        assertTrue(prefs.getBoolean("disableLink", false));

        // Items 1 and 2 repeat the feedback email and store page; item 3 opens SnapWebActivity,
        // which loads the privacy policy URL resource into webView1.
        list.performItemClick(null, 1, 1);
        Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Feedback for PicChat Stickers", email.getStringExtra(Intent.EXTRA_SUBJECT));
        list.performItemClick(null, 2, 2);
        assertEquals("market://details?id=com.nortalia.stickers.picchat",
                shadowOf(settings).getNextStartedActivity().getData().toString());

        list.performItemClick(null, 3, 3);
        SnapWebActivity policy = Robolectric.buildActivity(SnapWebActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.privacy_policy_url),
                shadowOf((WebView) policy.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void firstBackOnHomeTriesInterstitialSecondCloses() {
        SnapHomeScreen home = launch(0);
        // The first back press keeps the activity running; only the second finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * The framework and support AlertDialog both show their message in a TextView with the
     * platform id android.R.id.message, so one helper serves both.
     */
    private static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * previousRuns is the counter the activity finds before counting its own start; commit writes
     * synchronously, so the value is in place before onCreate reads it.
     */
    private SnapHomeScreen launch(int previousRuns) {
        prefs.edit().putInt("appRunCounter", previousRuns).commit();
        return Robolectric.buildActivity(SnapHomeScreen.class).setup().get();
    }
}
