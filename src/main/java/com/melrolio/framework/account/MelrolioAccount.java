/*
 * Routes account requests between native game code and the social-platform handlers. onCreate
 * builds the WeChat, QQ and SMS handlers, plus one DynamicAccount for each registered class name
 * whose platform type is enabled. The static entry points such as login and shareLink forward to
 * the instance held in accounts, which routes each request by platform type. Results go back
 * through the notifyClient methods, which post the matching native callback through runOnGLThread.
 * Lifecycle calls and activity results are passed on to the created handlers, so onCreate must run
 * before any request or lifecycle method.
 */
package com.melrolio.framework.account;

import android.content.Intent;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.platform.PlatformType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MelrolioAccount {

	// 使用微信sdk微信登陆
	protected Wechat wechat = null;
	//sdk 接入qq
	protected QQ qq = null;
	//sdk 接入短信
	protected SMSShare smsShare = null;
	/**
	 * Null until onCreate runs; every request, notify and lifecycle method dereferences it, mostly
	 * to get the application context for typeEnabled.
	 */
	protected AppActivity appActivity;
	/**
	 * Each constructor call overwrites this, so the most recently built instance is the one used
	 * by getInstance and the static entry points; it is null before the first construction.
	 */
	public static MelrolioAccount accounts;

	/**
	 * Handlers created by onCreate, keyed by platform type, and emptied again by onDestroy.
	 */
	protected HashMap<Integer, DynamicAccount> dynamicAccounts = new HashMap<Integer, DynamicAccount>();
	/**
	 * Static, so registrations made through addAccount persist across instances and can be made
	 * before any instance exists; it maps a platform type to the class name passed to
	 * DynamicAccount.
	 */
	protected static HashMap<Integer, String> dynamicClassNames = new HashMap<Integer, String>();

	public MelrolioAccount() {
		accounts = this;
	}

	/**
	 * The Facebook and Twitter registrations must come before the loop over dynamicClassNames, or
	 * those accounts are never created. Wechat and QQ stay null when their type is disabled, so later
	 * uses check typeEnabled first.
	 */
	public void onCreate(AppActivity appActivity) {
		this.appActivity = appActivity;
		if(PlatformType.typeEnabled(PlatformType.Facebook, this.appActivity.getApplicationContext())){
			//sdk 接入facebook
			addAccount(PlatformType.Facebook, "com.melrolio.framework.account.Facebook");
		}
		
		if(PlatformType.typeEnabled(PlatformType.Twitter, this.appActivity.getApplicationContext())){
			//sdk 接入twitter
			addAccount(PlatformType.Twitter, "com.melrolio.framework.account.TwitterFabric");
		}
		
		if(PlatformType.typeEnabled(PlatformType.WeChat, this.appActivity.getApplicationContext())){
			//sdk 接入微信
			wechat = new Wechat();
			wechat.onCreate(appActivity);
		}
		if(PlatformType.typeEnabled(PlatformType.QQ, this.appActivity.getApplicationContext())){
			//sdk 接入QQ
			qq = new QQ();
			qq.onCreate(appActivity);
		}
		smsShare = new SMSShare();
		smsShare.onCreate(appActivity);

		// Only entries with a non-empty class name and an enabled type get a DynamicAccount. For
		// example, a registered Twitter entry with Twitter enabled yields one handler stored under
		// PlatformType.Twitter. A disabled type is skipped but stays registered.
		Iterator<Integer> it = dynamicClassNames.keySet().iterator();
		Integer type;
		while (it.hasNext()) {
			type = it.next();
			String clsName = dynamicClassNames.get(type);
			if (clsName.length() > 0) {
				if (PlatformType.typeEnabled(type, this.appActivity.getApplicationContext())) {
					DynamicAccount account = new DynamicAccount(type, clsName);
					account.onCreate(appActivity);
					dynamicAccounts.put(type, account);
				}
			}
		}
		
	}

	/**
	 * Keeps the first class name registered for a type and ignores later calls with the same type,
	 * so onCreate's Facebook and Twitter registrations never replace an earlier entry.
	 */
	public static void addAccount(int type, String clsName) {
		if (!dynamicClassNames.containsKey(type)) {
			dynamicClassNames.put(type, clsName);
		}
	}

	public void onDestroy() {
		// The typeEnabled guards mirror onCreate, where wechat and qq are built only while their
		// type is enabled.
		if(PlatformType.typeEnabled(PlatformType.WeChat, appActivity.getApplicationContext())){
			wechat.onDestroy();	
		}
		if(PlatformType.typeEnabled(PlatformType.QQ, appActivity.getApplicationContext())){
			qq.onDestroy();
		}
		
		Iterator<Integer> it = dynamicAccounts.keySet().iterator();
		while (it.hasNext()) {
			Integer type = it.next();
			if (dynamicAccounts.get(type) != null) {
				dynamicAccounts.get(type).onDestroy();
			}
		}
		// Only the created accounts are dropped. dynamicClassNames keeps its entries, so a later
		// onCreate builds them again.
		dynamicAccounts.clear();
	}

	public static MelrolioAccount getInstance() {
		return accounts;
	}

	public void notifyClientGCAccount(final int type, final String gcAccount, final String gcToken, final String nickName, final String headImgUrl) {
		// Each notifyClient method hands its arguments to the matching native callback through
		// runOnGLThread instead of calling it directly. The parameters are final so the anonymous
		// Runnable can capture them.
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeGetGCAccount(type, gcAccount, gcToken, nickName, headImgUrl);
			}
		});
	}

	public void notifyClientMySocialInfo(final int type, final String gcId, final String gcName, final String picture) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeSetMySocialInfo(type, gcId, gcName, picture);
			}
		});
	}

	public void notifyClientFriendsSocialInfo(final int type, final ArrayList<String> infos) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeSetFriendsSocialInfo(type, infos);
			}
		});
	}

	public void notifyClientSentInvitationToFriends(final int type, final ArrayList<String> to) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeSentInvitationToFriends(type, to);
			}
		});
	}

	public void notifyClientLoginFailed(final int type) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeLoginFailed(type);
			}
		});
	}

	public void notifyClientShareResult(final int type, final boolean success) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeShareResult(type, success);
			}
		});
	}

	public void notifyClientInitFinished(final boolean success) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeInitFinished(success);
			}
		});
	}

	public void requestLogin(int type, boolean preferWeb) {
		// A disabled type is answered at once with a failure callback and never reaches a handler.
		if (!PlatformType.typeEnabled(type, this.appActivity.getApplicationContext())) {
			notifyClientLoginFailed(type);
			return;
		}

		if(type == PlatformType.WeChat){
			wechat.login(preferWeb);	
		}else if(type == PlatformType.QQ){
			//sdk 接入QQ
			qq.login(preferWeb);
		}else if(type == PlatformType.SMS){
			smsShare.login(preferWeb);
		}else{
			// This has the same effect as dynamicAccounts.get(type): only the entry whose key
			// equals type is called, because it_type == type unboxes the Integer and compares
			// values. An enabled type with no created handler gets neither a call nor a callback.
			Iterator<Integer> it = dynamicAccounts.keySet().iterator();
			while (it.hasNext()) {
				Integer it_type = it.next();
				if (dynamicAccounts.get(it_type) != null && it_type == type) {
					dynamicAccounts.get(it_type).login(preferWeb);
				}
			}
		}
	}

	public void requestLoginPass2(int type, boolean preferWeb) {
		if (!PlatformType.typeEnabled(type, this.appActivity.getApplicationContext())) {
			notifyClientLoginFailed(type);
			return;
		}
		
		if(type == PlatformType.WeChat || type == PlatformType.QQ || type == PlatformType.SMS){
			//这些类型不使用第二步登录
		}else{
			Iterator<Integer> it = dynamicAccounts.keySet().iterator();
			while (it.hasNext()) {
				Integer it_type = it.next();
				if (dynamicAccounts.get(it_type) != null && it_type == type) {
					dynamicAccounts.get(it_type).loginPass2(preferWeb);
				}
			}
		}
		
	}

	public void notifyPermissionsRequested() {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativePermissionsRequested();
			}
		});
	}

	/**
	 * Declared native and bound through JNI. In this class they are called only from the notify
	 * methods, each inside a runOnGLThread Runnable.
	 */
	public static native void nativeGetGCAccount(int type, String gcAccount, String gcToken, String nickName, String headImgUrl);

	public static native void nativeSetMySocialInfo(int type, String gcId, String gcName, String picture);

	public static native void nativeSetFriendsSocialInfo(int type, ArrayList<String> friendinfos);

	public static native void nativeSentInvitationToFriends(int type, ArrayList<String> to);

	public static native void nativePermissionsRequested();

	public static native void nativeLoginFailed(int type);

	public static native void nativeInitFinished(boolean success);

	public static native void nativeShareResult(int type, boolean success);

	public static boolean useFriendFunc;

	/**
	 * Returns false until an instance has been constructed.
	 */
	public static boolean isEnabled(int type) {
		if (accounts == null) {
			return false;
		}
		return accounts.requestIsEnabled(type);
	}

	/**
	 * ret starts at true, and no branch changes it for SMS. For WeChat or QQ, the handler's own
	 * isEnabled is returned while the type is enabled. Any other type, including WeChat or QQ
	 * while disabled, is true only if onCreate created a DynamicAccount under that key.
	 */
	protected boolean requestIsEnabled(int type) {
		boolean ret = true;
		if (PlatformType.WeChat == type && PlatformType.typeEnabled(PlatformType.WeChat, appActivity.getApplicationContext())) {
			ret = Wechat.isEnabled();
		} else if(PlatformType.QQ == type && PlatformType.typeEnabled(PlatformType.QQ, appActivity.getApplicationContext())){
			ret = QQ.isEnabled();
		} else if(PlatformType.SMS != type){
			Iterator<Integer> it = dynamicAccounts.keySet().iterator();
			while (it.hasNext()) {
				Integer it_type = it.next();
				if (dynamicAccounts.get(it_type) != null && it_type == type) {
					return true;
				}
			}
			ret = false;
		}
		return ret;
	}

	/**
	 * Like the other static entry points, this returns silently when no instance has been
	 * constructed.
	 */
	public static void login(int type, boolean preferWeb) {
		if (accounts == null) {
			return;
		}
		accounts.requestLogin(type, preferWeb);
	}

	public static void loginPass2(int type, boolean preferWeb) {
		if (accounts == null) {
			return;
		}
		accounts.requestLoginPass2(type, preferWeb);
	}

	public static void shareImage(int type, String imagePath, String message) {
		if (accounts == null) {
			return;
		}

		accounts.requestShareImage(type, imagePath, message);
	}

	protected void requestShareImage(final int gcType, final String imagePath, final String message) {
		// A disabled type reports a failed share at once. Otherwise the handler call is posted
		// with runOnUiThread, and no share result is sent from here.
		if (!PlatformType.typeEnabled(gcType, this.appActivity.getApplicationContext())) {
			notifyClientShareResult(gcType, false);
			return;
		}

		appActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (PlatformType.WeChat == gcType) {
					wechat.share(imagePath, message);
				}else if(PlatformType.QQ == gcType){
					//sdk 接入qq
					qq.share(imagePath, message);
				}else if(PlatformType.SMS == gcType){
					smsShare.share(imagePath, message);
				}else {
					Iterator<Integer> it = dynamicAccounts.keySet().iterator();
					while (it.hasNext()) {
						Integer it_type = it.next();
						if (dynamicAccounts.get(it_type) != null && it_type == gcType) {
							dynamicAccounts.get(it_type).share(imagePath, message);
						}
					}
				}
			}
		});
	}

	public static void shareLink(int type, String url, String title, String description) {
		if (accounts == null) {
			return;
		}

		accounts.requestShareUrl(type, url, title, description);
	}

	protected void requestShareUrl(final int gcType, final String url, final String title, final String description) {
		if (!PlatformType.typeEnabled(gcType, this.appActivity.getApplicationContext())) {
			notifyClientShareResult(gcType, false);
			return;
		}
		appActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (PlatformType.WeChat == gcType && PlatformType.typeEnabled(PlatformType.WeChat, appActivity.getApplicationContext())) {
					wechat.share(url, title, description);
				}else if(PlatformType.QQ == gcType && PlatformType.typeEnabled(PlatformType.QQ, appActivity.getApplicationContext())){
					//sdk 接入qq
					qq.share(url, title, description);
				}else if(PlatformType.SMS == gcType){
					smsShare.share(url, title, description);
				}else {
					Iterator<Integer> it = dynamicAccounts.keySet().iterator();
					while (it.hasNext()) {
						Integer it_type = it.next();
						if (dynamicAccounts.get(it_type) != null && it_type == gcType) {
							dynamicAccounts.get(it_type).share(url, title, description);
						}
					}
				}
			}
		});
	}

	public static void inviteFriends(int type, String title) {
		if (accounts == null) {
			return;
		}

		accounts.requestInviteFriends(type, title);
	}

	/**
	 * Only 1 turns the flag on; any other value, such as 0 or 2, sets it to false.
	 */
	public static void setUseFriendFunc(int value) {
		useFriendFunc = (value == 1);
	}

	protected void requestInviteFriends(final int gcType, final String title) {
		// Unlike login and the share methods, a disabled type returns here without any callback to
		// native code.
		if (!PlatformType.typeEnabled(gcType, this.appActivity.getApplicationContext())) {
			return;
		}

		appActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (PlatformType.WeChat == gcType) {
					wechat.inviteFriends(title);
				}else if(PlatformType.QQ == gcType){
					qq.inviteFriends(title);
				}else if(PlatformType.SMS == gcType){
					smsShare.inviteFriends(title);
				}else {
					Iterator<Integer> it = dynamicAccounts.keySet().iterator();
					while (it.hasNext()) {
						Integer it_type = it.next();
						if (dynamicAccounts.get(it_type) != null && it_type == gcType) {
							dynamicAccounts.get(it_type).inviteFriends(title);
						}
					}
				}

			}
		});
	}

	/**
	 * Offers an activity result to the dynamic accounts first, then to WeChat, then to QQ. The
	 * search ends at the first handler that accepts the request code in validRequestCode and
	 * returns true from authorizeCallback. HashMap iteration order is unspecified, so if two
	 * dynamic accounts accept the same code, it is not fixed which one handles it.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		boolean done = false;
		Iterator<Integer> it = dynamicAccounts.keySet().iterator();
		while (it.hasNext()) {
			Integer it_type = it.next();
			if (dynamicAccounts.get(it_type) != null && PlatformType.typeEnabled(it_type, appActivity.getApplicationContext())) {
				if (dynamicAccounts.get(it_type).validRequestCode(requestCode)) {
					if (dynamicAccounts.get(it_type).authorizeCallback(requestCode, resultCode, data)) {
						done = true;
						break;
					}
				}
			}
		}
		// The typeEnabled test comes before the wechat call and && short-circuits, so wechat is
		// only dereferenced when onCreate built it.
		if (!done && PlatformType.typeEnabled(PlatformType.WeChat, appActivity.getApplicationContext())&&wechat.validRequestCode(requestCode)) {
			if (wechat.authorizeCallback(requestCode, resultCode, data)) {
				done = true;
			}
		}
		if(!done && PlatformType.typeEnabled(PlatformType.QQ, appActivity.getApplicationContext())&&qq.validRequestCode(requestCode)){
			if (qq.authorizeCallback(requestCode, resultCode, data)) {
				done = true;
			}
		}
	}
	
	/**
	 * Null before onCreate runs, or when WeChat was disabled during onCreate.
	 */
	public Wechat getWechat(){
		return wechat;
	}

	/**
	 * Only dynamic accounts whose type is still enabled are resumed; WeChat, QQ and SMS get no
	 * resume or pause call from this class.
	 */
	public void onResume() {
		Iterator<Integer> it = dynamicAccounts.keySet().iterator();
		while (it.hasNext()) {
			Integer it_type = it.next();
			if (dynamicAccounts.get(it_type) != null && PlatformType.typeEnabled(it_type, this.appActivity.getApplicationContext())) {
				dynamicAccounts.get(it_type).onResume();
			}
		}
	}

	public void onPause() {
		Iterator<Integer> it = dynamicAccounts.keySet().iterator();
		while (it.hasNext()) {
			Integer it_type = it.next();
			if (dynamicAccounts.get(it_type) != null && PlatformType.typeEnabled(it_type, this.appActivity.getApplicationContext())) {
				dynamicAccounts.get(it_type).onPause();
			}
		}
	}
}
