/*
 * SMS handler for the account dispatcher. Only the URL share does anything: it opens the system
 * messaging screen with a body built from the title and description. Login, image share, invites
 * and the lifecycle hooks do nothing. validRequestCode always returns false, so activity results
 * are never routed here. onCreate must run before share, which starts the intent from the stored
 * activity.
 */
package com.melrolio.framework.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.platform.PlatformType;

public class SMSShare implements AccountInterface {
	private final String TAG = "SMSShare";

	private AppActivity appActivity = null;

	public SMSShare() {

	}

	public void onCreate(AppActivity appActivity) {
		this.appActivity = appActivity;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public int type() {
		return PlatformType.SMS;
	}

	@Override
	public void login(boolean preferWeb) {
		// do nothing
	}

	@Override
	public void loginPass2(boolean preferWeb) {
		// do nothing
	}

	@Override
	public void share(final String imagePath, final String message) {
		// do nothing
	}

	@Override
	public void share(final String url, final String title, final String description) {
		// 打开系统短信界面，正文为标题和描述
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The smsto: URI names no recipient. sms_body joins the title and description with one
		// space, so title "Play" and description "now" give "Play now".
		intent.setData(Uri.parse("smsto:"));
		intent.setType("vnd.android-dir/mms-sms");
		intent.putExtra("sms_body", title + " " + description);

		// If no app handles the intent, the ActivityNotFoundException is only logged, so the
		// caller sees neither an error nor a share result.
		try {
			appActivity.startActivity(intent);
			Log.d(TAG, "Finished sending SMS...");

		} catch (ActivityNotFoundException ex) {
			Log.d(TAG, "Share" + ex);
		}
	}

	@Override
	public void inviteFriends(final String title) {
		
	}

	@Override
	public boolean validRequestCode(int requestCode) {
		return false;
	}

}
