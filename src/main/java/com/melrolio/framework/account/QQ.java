/*
 * QQ handler for the account dispatcher. Its login, share, invite and lifecycle methods do
 * nothing, and isQQInstalled and validRequestCode both return false. The constructor copies
 * isQQInstalled into the static QQEnabled, so isEnabled reports false before and after
 * construction. MelrolioAccount.requestIsEnabled passes that value on for QQ.
 */
package com.melrolio.framework.account;

import android.content.Intent;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.platform.PlatformType;

public class QQ implements AccountInterface {
	protected AppActivity appActivity;
	/**
	 * Static, so all instances share it and each constructor call rewrites it.
	 */
	protected static boolean QQEnabled;
	protected final String TAG = "QQ";

	public QQ() {
		QQEnabled = isQQInstalled();
	}

	public void onCreate(AppActivity appActivity) {
		this.appActivity = appActivity;
	}

	public static boolean isEnabled() {
		return QQEnabled;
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
	public void login(boolean preferWeb) {
	}

	public static boolean isQQInstalled(){
		return false;
	}
	
	@Override
	public int type() {
		return PlatformType.QQ;
	}

	@Override
	public void loginPass2(boolean preferWeb) {
	}

	@Override
	public void share(final String imagePath, final String message) {

		
	}

	@Override
	public void share(final String url, final String title, final String description) {
		//url 分享的url
		//title 分享标题
		//description 分享描述
	}

	@Override
	public void inviteFriends(final String content) {
		
	}

	protected boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean validRequestCode(int requestCode) {
		// Always false, so MelrolioAccount never passes activity results to authorizeCallback here.
		return false;
	}

}
