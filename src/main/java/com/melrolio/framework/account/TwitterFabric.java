/*
 * Twitter handler whose class name MelrolioAccount registers through addAccount when Twitter is
 * enabled. onCreate reads the app key and secret from the application's manifest meta-data. If the
 * package or an entry is missing, the fields keep their empty-string defaults and only a debug log
 * is written. Every other operation does nothing. validRequestCode always returns false, so the
 * dispatcher never reaches authorizeCallback here. isEnabled always returns true.
 */
package com.melrolio.framework.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.platform.PlatformType;

public class TwitterFabric implements AccountInterface {
	public final String TAG = "Twitter";
	/**
	 * Empty until onCreate finds the twitter_app_key meta-data entry; it stays empty if reading
	 * fails.
	 */
	protected String twitter_app_key = "";
	protected String twitter_app_secret = "";

	protected final int TWEET_COMPOSER_REQUEST_CODE_URL = 35001;
	protected final int TWEET_COMPOSER_REQUEST_CODE_IMG = 35002;
	protected AppActivity appActivity;

	public TwitterFabric() {
	}

	public void onCreate(AppActivity appActivity) {
		this.appActivity = appActivity;
		Context context = appActivity.getApplicationContext();
		try{
			PackageManager pm = appActivity.getApplicationContext().getPackageManager();
			// GET_META_DATA is what fills ai.metaData. When the manifest declares no meta-data,
			// metaData is null, and the next line throws a NullPointerException that the catch
			// handles.
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data entry makes get return null; toString's exception is caught below.
			this.twitter_app_key = ai.metaData.get("twitter_app_key").toString();
			// This line runs after the key is read, so a missing secret leaves the key already set
			// and the secret empty.
			this.twitter_app_secret = ai.metaData.get("twitter_app_secret").toString();
			
		}catch(PackageManager.NameNotFoundException | NullPointerException e){
			Log.d(TAG, "no valid twitter key found "+e.toString());
		}
	}

	/**
	 * MelrolioAccount.requestIsEnabled does not call this; for Twitter it checks only whether a
	 * DynamicAccount was created.
	 */
	public static boolean isEnabled() {
		//Twitter 总是允许登陆
		return true;
	}

	public void onDestroy() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public int type() {
		return PlatformType.Twitter;
	}

	@Override
	public void login(boolean preferWeb) {

	}

	//Don't need the pass2
	@Override
	public void loginPass2(boolean preferWeb) {
	}

	@Override
	public void share(final String imagePath, final String message) {

	}

	@Override
	public void share(final String url, final String title, final String description) {
	}

	@Override
	public void inviteFriends(final String content) {

	}

	public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean validRequestCode(int requestCode) {
		// Always false, so MelrolioAccount never forwards activity results to authorizeCallback here.
		return false;
	}
}
