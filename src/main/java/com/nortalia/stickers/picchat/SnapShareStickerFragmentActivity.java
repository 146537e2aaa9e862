/*
 * Sticker browsing screen for one category. The launching intent supplies a category prefix and a
 * count, which feed a two-tab pager of all stickers and favourites, and the prefix picks the
 * toolbar title. Back and the toolbar's Up button both go through onBackPressed, where the first
 * press tries to show an interstitial and stays, and a later press finishes. A stored
 * "show_interstitial" flag alternates which ad source is tried first, so successive visits swap
 * their order.
 */
package com.nortalia.stickers.picchat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

public class SnapShareStickerFragmentActivity extends android.support.v7.app.AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String category;
    private int number;
    private Toolbar toolbar;
    private int backPressCount = 0;
    private String title = null;
    private SharedPreferences preferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.christmas_activity_main);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        // The count arrives as a string extra and must parse as an int, e.g. "24" gives 24. A
        // missing or non-numeric extra makes parseInt throw here.
        number = Integer.parseInt(intent.getStringExtra("number"));

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter must be set before setupWithViewPager so the tabs take their labels from
        // getPageTitle.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);

        // The toolbar becomes the support action bar first, so the category title set next goes
        // onto it and replaces "Sticker Screen".
        setupToolbar();

        setTitleForCategory();

    }

    /**
     * set the toolbar title for the sticker category
     */
    private void setTitleForCategory() {
        // Only five prefixes are mapped. Any other category leaves title null.
        if ((category.equals("butterfly_"))) {
            title = "Butterfly Stickers";
        } else if ((category.equals("chick_"))) {
            title = "Chick Stickers";
        } else if ((category.equals("love_"))) {
            title = "Love Stickers";
        } else if ((category.equals("panda_"))) {
            title = "Panda Stickers";
        } else if ((category.equals("skull_"))) {
            title = "Skull Stickers";
        }
        getSupportActionBar().setTitle(title);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Sticker Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    //adding tabs to viewpager
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(StickerFragment.newInstance(category, number), "All");
        adapter.addFragment(FavouriteFragment.newInstance(category), "Favourites");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so the order of addFragment calls fixes
     * both each tab's position and its label. Every fragment is created up front and held here.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up goes through onBackPressed so it gets the same ad-then-exit behavior as Back.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // Trace: the first press makes the count 1 and tries an ad without leaving, then the extra
        // increment sets it to 2. The next press makes it 3 and finishes. The count is never
        // reset, so each activity instance makes only one ad attempt.
        backPressCount++;
        if (backPressCount == 1) {
            showInterstitialOnBack();
            backPressCount++;
        } else {
            this.finish();
        }
    }

    private void showInterstitialOnBack() {
        AppLovinSdk.initializeSdk(this);//initializing
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);//getting preferences
        boolean showInterstitial = prefs.getBoolean("show_interstitial", false);//stroing the value in a variale
        // The flag flips on every call and is stored. When it was true, the helper's interstitial
        // is tried before AppLovin; when it was false, AppLovin is tried first. It flips even when
        // neither ad is ready and nothing is shown.
        if (showInterstitial) {//checking if is true
            SharedPreferences.Editor editor = prefs.edit();//editing the preferences data
            editor.putBoolean("show_interstitial", false);//editing value into variable
            editor.commit();// commiting data
            if (InterstitialAdHelper.isInterstitialLoaded()) {
                InterstitialAdHelper.showInterstitial();
                // The helper's ad is requested again right after it is shown, so a later call can
                // find one ready.
                InterstitialAdHelper.loadInterstitial(this);
            } else if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {//if applovin interestial ad is ready to display
                AppLovinInterstitialAd.show(this);//show applovin interestial ad
            }
        } else {
            SharedPreferences.Editor editor = prefs.edit();//editing the preferences data
            editor.putBoolean("show_interstitial", true);//editing value into variable
            editor.commit();// commiting data
            if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {//if applovin interestial ad is ready to display
                AppLovinInterstitialAd.show(this);//show applovin interestial ad
            } else if (InterstitialAdHelper.isInterstitialLoaded()) {
                InterstitialAdHelper.showInterstitial();
                InterstitialAdHelper.loadInterstitial(this);
            }
        }
    }


}
