/*
 * Shows a screen of animated image buttons, one per category, for either stickers or cards,
 * depending on the intent's "type" extra. onCreate loads banner ads and may show one interstitial,
 * alternating between two ad networks. It records whether two companion packages are installed,
 * builds the buttons, fills the category arrays that clicks index into, and starts a background
 * thread that reveals the buttons one by one through animHandler. Install flags in the default
 * shared preferences decide whether the buttons at positions 6 and 7 use locked artwork. refresh
 * restarts the activity with its own intent, so all of this runs again.
 */
package com.nortalia.stickers.picchat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressWarnings({ "deprecation", })
public class SnapStickerScreen extends android.support.v7.app.AppCompatActivity implements
		OnClickListener , Refreshable {

	
	private AdView adView;
	String[] categoryNames;
	String type;
	private SharedPreferences prefs;

	private Toolbar toolbar;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		adView.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public MenuInflater getMenuInflater() {
		return super.getMenuInflater();
	}

	ImageButton[] buttons;
	int[] stickerCounts;
	int[] finalStickerCounts;
	int nextButtonId = 1;
	// Static, so the value from the latest createButtons call is shared by every instance;
	// animRunnable and loadCategoryData loop up to it.
	public static int buttonCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.christmas_stickers_sreen);
		// -- Setting up Ads-------
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequestBottom = new AdRequest.Builder().build();
		adView.loadAd(adRequestBottom);
		SnapPackageInstallReciever.registerListener(SnapStickerScreen.this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The interstitial logic runs only while startAppAdShown is false. The show_interstitial
		// flag flips on each pass and decides which network is tried first. When it was true, the
		// InterstitialAdHelper ad is preferred and AppLovin is the fallback; when it was false,
		// the order is reversed.
		if(!prefs.getBoolean("startAppAdShown", false)){
		if (prefs.getBoolean("show_interstitial", false)) {
			Editor editor = prefs.edit();
			editor.putBoolean("show_interstitial", false);
			editor.commit();

			if (InterstitialAdHelper.isInterstitialLoaded()) {
				InterstitialAdHelper.showInterstitial();
				// showInterstitial clears the helper's ad, so a fresh one is requested right away
				// for the next visit.
				InterstitialAdHelper.loadInterstitial(this);
			} else {
				if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
					AppLovinInterstitialAd.show(this);
				}
			}
		} else {

			Editor editor = prefs.edit();
			editor.putBoolean("show_interstitial", true);
			editor.commit();

			if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
				AppLovinInterstitialAd.show(this);
			} else {
				if (InterstitialAdHelper.isInterstitialLoaded()) {
					InterstitialAdHelper.showInterstitial();
					InterstitialAdHelper.loadInterstitial(this);
				}
			}
		}
		Editor editor = prefs.edit();
		editor.putBoolean("startAppAdShown", false);
		editor.commit();
		}
		AppLovinSdk.initializeSdk(this);

		// Both flags are only ever set to true, so once both packages have been found the
		// installed-package scan is skipped from then on.
		if (!(prefs.getBoolean("FIRST_APP_INSTALLED", false) && prefs
				.getBoolean("SEC_APP_INSTALLED", false))) {
			checkInstalledApps(); // -- Getting installed Apps---
		}

		type = getIntent().getStringExtra("type");
		// createButtons must run first: loadCategoryData tags the buttons array it allocates, and
		// the animation thread reads the buttonCount it sets.
		createButtons(type);
		loadCategoryData(type);

		// The thread only posts messages; animHandler does the view work on the thread that
		// created it.
		Thread thread = new Thread(animRunnable);
		thread.start();

		adView.loadAd(new AdRequest.Builder().build());

		setupToolbar();

	}

	/**
	 * This method is used to setup the toolbar
	 */
	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Category Screen");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
	}

	/**
	 * This method is used to check installed apps
	 */
	@SuppressWarnings("static-access")
	private void checkInstalledApps() {
		if (isAppInstalled("com.mantra.pipcamera.effect")) {
			Editor editor = prefs.edit();
			editor.putBoolean("FIRST_APP_INSTALLED", true);
			editor.commit();
		}
		if (isAppInstalled("com.topapps.photo.blur")) {
			Editor editor = prefs.edit();
			editor.putBoolean("SEC_APP_INSTALLED", true);
			editor.commit();
		}

	}

	@Override
	public android.support.v7.app.ActionBar getSupportActionBar() {
		return super.getSupportActionBar();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder fragment) {
		super.onCreateSupportNavigateUpTaskStack(fragment);
	}

	// Each button's tag is its position, which openStickerCategory uses to index categoryNames and
	// stickerCounts.
	private void loadCategoryData(String type) {
		if (type.equals("stickers")) {
			categoryNames = getResources().getStringArray(
					R.array.Stickers_categories);
			stickerCounts = getResources().getIntArray(R.array.no_of_stickers);
			for (int i = 0; i < buttonCount; i++) {
				buttons[i].setTag(i);
			}
		} else {
			categoryNames = getResources().getStringArray(
					R.array.cards_image_prefixs);
			stickerCounts = getResources().getIntArray(
					R.array.cards_image_numbers);
			for (int i = 0; i < buttonCount; i++) {
				buttons[i].setTag(i);
			}
		}

	}

	private void createButtons(String type) {
		String[] resourceNames;
		if (type.equals("stickers")) {
			resourceNames = getResources().getStringArray(
					R.array.Stickers_categories_layoutbutton_names);
			finalStickerCounts = getResources().getIntArray(
					R.array.Final_no_of_stickers_onServer);
		} else {
			resourceNames = getResources().getStringArray(
					R.array.Cards_categories_layoutbutton_names);
		}

		// Button ids run from 1 upward in creation order, so a button's id is its tag plus one;
		// onClick relies on this.
		buttonCount = resourceNames.length;
		buttons = new ImageButton[buttonCount];
		LinearLayout layout = (LinearLayout) findViewById(R.id.buttons_container);
		for (int i = 0; i < buttonCount; i++) {
			buttons[i] = new ImageButton(this);
			// Buttons start invisible and are revealed later by animHandler.
			buttons[i].setVisibility(View.INVISIBLE);
			buttons[i].setOnClickListener(this);
			buttons[i].setBackgroundColor(android.R.color.transparent);
			buttons[i].setId(nextButtonId);
			nextButtonId++;
			setButtonImage(buttons[i], resourceNames[i], i);
			layout.addView(buttons[i]);
		}
	}

	// Picks drawables named resourceName plus a suffix. Positions 6 and 7 get the
	// "_lock_normal"/"_lock_hover" pair unless FIRST_APP_INSTALLED or SEC_APP_INSTALLED,
	// respectively, is true; every other case gets "_normal"/"_hover". For resource name "gifts"
	// at position 3 that is gifts_normal and gifts_hover.
	public void setButtonImage(ImageButton button, String resourceName, int pos) {
		int backID;
		int pressedID;
		if (pos == 6 && !(prefs.getBoolean("FIRST_APP_INSTALLED", false))) {
			backID = getResources().getIdentifier(
					resourceName + "_lock_normal", "drawable",
					getPackageName());
			pressedID = getResources().getIdentifier(resourceName + "_lock_hover",
					"drawable", getPackageName());
		} else if (pos == 7 && !(prefs.getBoolean("SEC_APP_INSTALLED", false))) {
			backID = getResources().getIdentifier(
					resourceName + "_lock_normal", "drawable",
					getPackageName());
			pressedID = getResources().getIdentifier(resourceName + "_lock_hover",
					"drawable", getPackageName());
		} else {
			backID = getResources().getIdentifier(resourceName + "_normal",
					"drawable", getPackageName());
			pressedID = getResources().getIdentifier(resourceName + "_hover",
					"drawable", getPackageName());
		}
		Drawable backDrawable = getResources().getDrawable(backID).mutate();
		Drawable drawable = getResources().getDrawable(pressedID).mutate();

		StateListDrawable states = new StateListDrawable();

		// The pressed state is added first because a StateListDrawable uses the first state that
		// matches; with the enabled state first, a pressed button would never show the hover
		// image.
		states.addState(new int[] { android.R.attr.state_pressed }, drawable);
		states.addState(new int[] { android.R.attr.state_enabled }, backDrawable);
		button.setImageDrawable(states);
	}

	@Override
	public void onClick(View v) {

		Log.d("check", v.getId() + "");
		// Ids 1 to 5 open a sticker category by tag, id 6 opens SnapCodesStickersGrid, and other
		// ids do nothing.
		switch (v.getId()) {
		case 1:
			openStickerCategory(v);
			break;
		case 2:
			openStickerCategory(v);
			break;
		case 3:
			openStickerCategory(v);
			break;
		case 4:
			openStickerCategory(v);
			break;
		case 5:
			openStickerCategory(v);
			break;
		case 6:
			Intent intent = new Intent(this, SnapCodesStickersGrid.class);
			startActivity(intent);
			break;
		}
	}

	private void openStickerCategory(View v) {
		Intent intent = new Intent(this, SnapShareStickerFragmentActivity.class);
		intent.putExtra("type", "stickers");
		// The tag is read back through toString and parsed. For the button with id 3 the tag is 2,
		// so categoryNames[2] and stickerCounts[2] are sent, with the count as a string.
		intent.putExtra("category",
				categoryNames[Integer.valueOf(v.getTag().toString())]);
		intent.putExtra("number",
				"" + stickerCounts[Integer.valueOf(v.getTag().toString())]);
		startActivity(intent);
	}

	// msg.obj carries the button index as a string. Even indices slide in from the right and odd
	// ones from the left, so the buttons alternate direction.
	Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int num = Integer.valueOf(String.valueOf(msg.obj));

			try {
				if (num % 2 == 0) {
					Animation animation = AnimationUtils.loadAnimation(
							SnapStickerScreen.this, R.anim.btn_fromright);
					buttons[num].setAnimation(animation);
					buttons[num].setVisibility(View.VISIBLE);
					buttons[num].startAnimation(animation);
				} else {
					Animation animation = AnimationUtils.loadAnimation(
							SnapStickerScreen.this, R.anim.btn_fromleft);
					buttons[num].setAnimation(animation);
					buttons[num].setVisibility(View.VISIBLE);
					buttons[num].startAnimation(animation);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Runnable animRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Posts one index every 200 ms, so a screen of 8 buttons finishes revealing after
				// about 1.6 seconds.
				for (int i = 0; i < buttonCount; i++) {
					Message messageToSend = animHandler.obtainMessage(1, ""
							+ (i));
					animHandler.sendMessage(messageToSend);
					Thread.sleep(200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Scans the installed applications and stops at the first package name that matches; an empty
	// list gives false.
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		for (ApplicationInfo packageInfo : pm
				.getInstalledApplications(0)) {

			if (packageInfo.packageName.equals(packageName)) {

				installed = true;
				break;
			} else {
				installed = false;
			}

		}
		return installed;
	}

	@Override
	public void refresh() {
		// Restarting with the same intent keeps the type extra and reruns onCreate, which rechecks
		// installed packages and rebuilds the button artwork.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

}
