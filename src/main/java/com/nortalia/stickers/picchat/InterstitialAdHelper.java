package com.nortalia.stickers.picchat;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 
 *	Use InterstitialAdHelper.loadInterstitial(context) for loading InterstitialAd
 *	Use InterstitialAdHelper.isInterstitialLoaded() for checking if interstitial is loaded
 *	Use InterstitialAdHelper.showInterstitial() for showing interstitial. It is must for interstitial to be loaded
 * 
 *
 */
public class InterstitialAdHelper {
	
	/**
	 * One ad is shared by the whole process. It is null after being shown until loadInterstitial
	 * runs again.
	 */
	private static InterstitialAd interstitialAd ;
	
	/**
	 * Creates an interstitialAd object with given context
	 * @param context - Wherein Interstitial to be loaded
	 */
	public static void loadInterstitial(Context context){
		// Replaces any earlier ad, loaded or not. Loading is asynchronous, so isInterstitialLoaded
		// stays false until the request completes.
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getResources().getString(R.string.interestial_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Checks if interstitial Ad is loaded
	 * @return boolean - If interstitial is loaded or not
	 */
	public static boolean isInterstitialLoaded(){
		return interstitialAd != null ? interstitialAd.isLoaded() : false; 
	}
	
	/**
	 * Shows interstitial
	 */
	public static void showInterstitial(){
		if(interstitialAd != null){
			interstitialAd.show();
			// The reference is dropped once shown. Callers request a new ad afterwards, as
			// SnapStickerScreen does.
			interstitialAd = null;
		}
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return super.toString();
	}
	
}
