package com.nortalia.stickers.picchat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nortalia.stickers.picchat.util.DeviceUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.mopub.mobileads.MoPubView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Calendar;

/**
 * The home screen loads banner, interstitial and icon ads, registers the repeating alarm once, and
 * counts launches to choose a rating or more apps dialog. It also asks for storage permission when
 * it is missing.
 */
public class SnapHomeScreen extends Activity {

    private StartAppAd startAppAd = new StartAppAd(this);
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    private ImageLoader imageLoader;
    private SharedPreferences preferences;
    private int backPressCount;
    private MoPubView roundedIconAdView;//mopub adview rounded icon ad
    private MoPubView roundedIconAdView1;//mopub adview rounded icon ad 1
    private MoPubView roundedIconAdView2;//mopub adview rounded icon ad 2
    private PlusOneButton plusOneButton;

    private static String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected void onResume() {
        super.onResume();
        super.onResume();
        startAppAd.onResume();
        // Runs on every resume with this app's store page, built from the package name, and
        // request code 0.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getPackageName(), 0);
    }

    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return super.dispatchGenericMotionEvent(ev);
    }

    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return super.dispatchTrackballEvent(ev);
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void closeContextMenu() {
        super.closeContextMenu();
    }

    public ComponentName getComponentName() {
        return super.getComponentName();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.christmas_home_screen);
        // Starts loading the shared interstitial that SnapShareStickerFragmentActivity later shows
        // and reloads.
        InterstitialAdHelper.loadInterstitial(this);

        StartAppSDK.init(this, getResources().getString(R.string.startapp_dev_id), getResources().getString(R.string.startapp_app_id), false);
        StartAppAd.disableSplash();
        imageLoader = ImageLoader.getInstance();//getting the image loader instance
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));//initalize imageloader
        //load next ad
        startAppAd.loadAd();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //applovin initlialize
        AppLovinSdk.initializeSdk(this);
        //initializing plusone button
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        //Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
        //load the interstitial ad
        loadInterstitialAd();

        bannerAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);//getting preferences
        // "alarmset" means the repeating alarm is registered only on the first launch that finds
        // the flag false. The flag is committed before scheduleAlarm runs, so if scheduling throws
        // it is not retried on later launches.
        boolean alarmset = prefs.getBoolean("alarmset",false);//stroing the value in a variale
        if(!alarmset){//checking if is false

            SharedPreferences.Editor editor = prefs.edit();//editing the preferences data

            editor.putBoolean("alarmset",true);//editing value into variable

            editor.commit();// commiting data

            scheduleAlarm();//method to start alarm
        }

        if (DeviceUtils.isPlayStoreInstalled(this)) {
            new ChangeLogDialog(this).showChangeLog();
        }

        ImageView settingButton = (ImageView) this.findViewById(R.id.setting_button);

        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(SnapHomeScreen.this, SnapSettingActivity.class);
                startActivity(intent);
            }
        });

        // The counter is incremented before showRatingOrMoreApps reads it, so the first launch is
        // seen as run 1, not 0. The commit is synchronous, so the read below sees the new value.
        incrementRunCounter();
        showRatingOrMoreApps();
        setupMoPubIcon();
        setupMoPubIcon1();
        setupMoPubIcon2();
        //requesting storage permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission(SnapHomeScreen.this);
        }
    }

    /**
     * this method requests storage permission if not granted
     */
    private void requestStoragePermission(final Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    /**
     * this method handles requestpermission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result is checked, and that is READ_EXTERNAL_STORAGE as ordered
                // in permissions. An empty result array also shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//if permission granted
                } else {// show toast message to user
                    Toast.makeText(this, getString(R.string.permission_not_granted_msg), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * This method show rounded icon ad on screen
     */
    private void setupMoPubIcon() {//setuping mopub rounded icon ad
        roundedIconAdView = (MoPubView) findViewById(R.id.moPub_Rounded_Icon);
        //setting the ad unit id
        roundedIconAdView.setAdUnitId(getResources().getString(R.string.mopub_roundedIcon_id));
        //loading the ad
        roundedIconAdView.loadAd();
    }

    /**
     * This method show rounded icon ad on screen
     */
    private void setupMoPubIcon1() {//setuping mopub rounded icon ad
        roundedIconAdView1 = (MoPubView) findViewById(R.id.moPub_Rounded_Icon1);
        //setting the ad unit id
        roundedIconAdView1.setAdUnitId(getResources().getString(R.string.mopub_roundedIcon_id1));
        //loading the ad
        roundedIconAdView1.loadAd();
    }

    /**
     * This method show rounded icon ad on screen
     */
    private void setupMoPubIcon2() {//setuping mopub rounded icon ad
        roundedIconAdView2 = (MoPubView) findViewById(R.id.moPub_Rounded_Icon2);
        //setting the ad unit id
        roundedIconAdView2.setAdUnitId(getResources().getString(R.string.mopub_roundedIcon_id2));
        //loading the ad
        roundedIconAdView2.loadAd();
    }



    /**
     * Method which increments the app run counter
     * every time app is launched
     */
    private void incrementRunCounter() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);//getting preferences
        int runCount = prefs.getInt("appRunCounter", 0);//stroing the value in a variale
        //increments the run count
        SharedPreferences.Editor editor = prefs.edit();//editing the preferences data
        editor.putInt("appRunCounter", runCount + 1);//editing value into variable
        editor.commit();// commiting data
    }

    /**
     * Method to show rating or more apps dialog
     * it shows the rating dialog every 3rd time and more apps dialog evertyime app count is multiple of 4
     */
    private void showRatingOrMoreApps() {
        //get the value of app run count from sharared preferences
        int runCount = preferences.getInt("appRunCounter", 0);
        //if the value is multiple of 3 and app has not been rated then show rating dialog
        if (runCount % 3 == 0 && !preferences.getBoolean("rated", false)) {
            showRateDialog();
        } else if (runCount % 4 == 0) {//else if the value of run count is multiple of 4 then show more apps dialog
            showMoreAppsDialog();
        }
    }

    /**
     * Method which shows more apps dialog
     */
    @SuppressLint("NewApi")
    private void showMoreAppsDialog() {
        android.support.v7.app.AlertDialog.Builder builder;//declaring empty variable
        //If android version is API level 11 i.e. Android 3.0 or above then use the themed builder for the dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        } else {
            builder = new android.support.v7.app.AlertDialog.Builder(this);
        }
        //setting dialog details
        builder.setMessage("I'm sure, you would love these free apps, Give it a try!");
        //setting the positive button action
        builder.setPositiveButton("Let's Try", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//Overriding the positive button action
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SnapHomeScreen.this.getString(R.string.more_app_bitly)));
                startActivity(intent);// starting intent
            }
        });
        //setting the negative button action
        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Overriding the negative method
            }
        });
        //creating the dialog
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();//Showing the dialog
    }

    /**
     * The dialog cannot be cancelled, so one of the three buttons must be chosen. Only "Love it!"
     * sets "rated", which stops later rating prompts. "Later" and "Needs Work" leave the flag
     * unset, so the prompt returns on the next multiple of three.
     */
    public void showRateDialog() {//Show dialog
        try {
            final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alertDialogBuilder.setIcon(R.drawable.icon);
            alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
            String message = "We are constantly working to improve this app for you. \n" +
                    "If you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate it. Thank You!";
            alertDialogBuilder.setMessage(message).setCancelable(false).setNegativeButton("Later",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).setNeutralButton("Needs Work", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{getString(R.string.email_id)});
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            "Feedback for " + getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(intent, "Choose"));
                    dialog.cancel();
                }
            }).setPositiveButton("Love it!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // "rated" is committed before the store is opened, so it stays set whatever
                    // happens with the intent.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("rated", true);
                    editor.commit();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                    dialog.cancel();
                }
            });
            android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }


    /**
     * The first trigger is today at 20:15 local time, and seconds and milliseconds are kept from
     * now. Called at 09:30:42, it first fires at 20:15:42 and then about every three days. If
     * 20:15 has already passed, the trigger time is in the past, so the alarm manager delivers it
     * right away.
     */
    public void scheduleAlarm() {
        // Construct an intent that will execute the AlarmReceiver
        Intent intent = new Intent(this, SnapAlarmReceiver.class);
        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(this, 0,intent, 0);
        // Setup periodic alarm every 3days
        AlarmManager service = (AlarmManager) getSystemService(ALARM_SERVICE);
        // first trigger today at 20:15
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 20);
        cal.set(Calendar.MINUTE, 15);
        // Set inexact repeating alarms every three days
        service.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 3, pIntent);
    }

    protected void onPause() {
        super.onPause();
        startAppAd.onPause();

    }

    /**
     * All three icon views are assigned only in onCreate, so these calls rely on onCreate having
     * reached setupMoPubIcon2.
     */
    protected void onDestroy() {
        roundedIconAdView.destroy();
        roundedIconAdView1.destroy();
        roundedIconAdView2.destroy();
        super.onDestroy();
    }

    public void showInterstitial() {
        //initalizing  applovin sdk
        AppLovinSdk.initializeSdk(this);
        // Ad sources are tried in a fixed order: the Google interstitial, then AppLovin, then
        // StartApp. At most one is shown, and nothing is shown when none is ready.
        if(interstitialAd.isLoaded()){//if interstitial ad is loaded
            interstitialAd.show();//showing the interestial ad
        }else if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {//if applovin interestial ad is ready to display
            AppLovinInterstitialAd.show(this);//show applovin interestial ad
        }else if(startAppAd.isReady()){
            startAppAd.loadAd();
            startAppAd.showAd();
        }
    }

    /**
     * The first back press only tries an interstitial and stays on this screen. Every later press
     * falls through to the default back handling. The counter is never reset, so only a new
     * instance of this activity starts again at zero.
     */
    public void onBackPressed() {
        backPressCount++;
        if(backPressCount==1){
           showInterstitial();
        }else{
        super.onBackPressed();
        }
    }

    /**
     * The sticker screen is started first, and any ready StartApp ad is shown over it. The next
     * StartApp ad is then loaded and "startAppAdShown" is recorded.
     */
    public void tap(View view) {
        //getting shared preference object
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);//getting preferences
        Intent startIntent = new Intent(this, SnapStickerScreen.class);
        startIntent.putExtra("type","stickers");
        startActivity(startIntent);
        if (startAppAd.isReady()) {//if the ad is ready to display
            startAppAd.showAd();
            startAppAd.loadAd();
            SharedPreferences.Editor editor = prefs.edit();//editing the preferences data
            editor.putBoolean("startAppAdShown",true);//editing value into variable
            editor.commit();// commiting data
        }
    }

    public void closeOptionsMenu() {
        super.closeOptionsMenu();
    }

    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

}
