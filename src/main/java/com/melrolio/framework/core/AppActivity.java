/*
 * Hosts the game's main Cocos2d-x activity and passes each lifecycle event on to the ad, account,
 * push, tracking, web view, schema and market helpers it owns. During onCreate it fills
 * MelrolioUtil's static fields with package, version, path, locale and device data, and passes the
 * current in-app purchase market to native code. It also starts the permission flow, which
 * normally ends in afterPermissions; that method builds the device id once and notifies the
 * account. For two market types the permission result goes to MelrolioAccount.loginPass2 instead.
 * Permission re-requests are held back by a timestamp stored in shared preferences.
 */
package com.melrolio.framework.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.melrolio.framework.account.MelrolioAccount;
import com.melrolio.framework.ads.GooglePlayAds;
import com.melrolio.framework.ads.TrackingAds;
import com.melrolio.framework.market.MarketType;
import com.melrolio.framework.platform.MarketUtil;
import com.melrolio.framework.platform.PlatformType;
import com.melrolio.framework.util.MelrolioLocalPush;
import com.melrolio.framework.util.MelrolioLog;
import com.melrolio.framework.util.MelrolioRemotePush;
import com.melrolio.framework.util.MelrolioSchema;
import com.melrolio.framework.util.MelrolioUtil;
import com.melrolio.framework.util.WebviewUtil;

import java.io.File;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

	protected final GooglePlayAds googlePlayAds;
	protected final MelrolioAccount melrolioAccount;
	protected final MelrolioRemotePush remotePush;
	protected final MelrolioLocalPush localPush;
	protected final TrackingAds trackingAds;
	protected final WebviewUtil webviewUtil;
	protected final MelrolioSchema melrolioSchema;
	/**
	 * Stays null until onCreate, because the helper is built from this activity; onResume,
	 * onDestroy and onActivityResult dereference it without a check, so they rely on onCreate
	 * having run.
	 */
	protected MarketUtil marketUtil = null;
	
	/**
	 * Request code sent with the permission request; the result handler separately tests
	 * requestCode against 2002 for its loginPass2 flag.
	 */
	public final int  PermissionCode=2001;
	public AppActivity(){
	    googlePlayAds = new GooglePlayAds();
	    melrolioAccount = new MelrolioAccount();
	    remotePush = new MelrolioRemotePush();
	    localPush = new MelrolioLocalPush();
	    trackingAds = new TrackingAds();
	    webviewUtil = new WebviewUtil();
	    melrolioSchema = new MelrolioSchema();
	}

    public Cocos2dxGLSurfaceView onCreateView() {
		return super.onCreateView();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);

        googlePlayAds.onCreate(this);
        melrolioAccount.onCreate(this);
        remotePush.onCreate(this);
        localPush.onCreate(this);
        marketUtil = new MarketUtil(this);
        // The saved bundle is forwarded so the market helper can restore its own state after
        // recreation.
        marketUtil.onCreate(savedInstanceState);
        trackingAds.onCreate(this);
        webviewUtil.onCreate(this);
        melrolioSchema.onCreate(this);
        
        // Runs only after every helper's onCreate, so the account and market objects it touches
        // are already set up.
        init3rdPartyPackage(savedInstanceState);
        
        // The window flag hides the status bar, and the system UI flags let the layout extend
        // under it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
      
	}

    @Override
	protected void onResume() {
		super.onResume();
		melrolioAccount.onResume();
		marketUtil.onResume();
		googlePlayAds.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		melrolioAccount.onPause();
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
		marketUtil.onDestroy();
		googlePlayAds.onDestroy();
		melrolioAccount.onDestroy();
	}
    

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The market helper gets the first claim on each result; when it returns true, neither the
		// superclass nor the account authorize callback sees the result.
		boolean used = marketUtil.onActivityResult(requestCode, resultCode, data);
		if (!used) {
			super.onActivityResult(requestCode, resultCode, data);
			melrolioAccount.authorizeCallback(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	//this function initializes platform infos and 3rd party packages
	protected void init3rdPartyPackage(Bundle savedInstanceState){
		// Cleared on each launch so that afterPermissions finds it empty and generates the id
		// again.
		MelrolioUtil._deviceId = "";
        // The Huawei and Xiaomi markets skip the permission request and notify the account at once;
        // their permission results go to loginPass2 instead of afterPermissions.
        if(MarketType.Huawei != MarketUtil.market() &&
                MarketType.Xiaomi != MarketUtil.market()) {
            requestPermissions();
        }else {
            MelrolioAccount.getInstance().notifyPermissionsRequested();
        }

        Application instance = getApplication();
        ApplicationInfo appInfo = getApplicationInfo();
        
        MelrolioUtil._packageName = instance.getPackageName();
        
		try {
			MelrolioUtil._appVersion = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
			MelrolioUtil._buildVersion = String.valueOf(instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			MelrolioUtil._appVersion = "1.0.0";
			MelrolioUtil._buildVersion = "1";
			MelrolioLog.e(e);
		}
		MelrolioUtil._appPath = appInfo.sourceDir;
		MelrolioUtil._dataPath = appInfo.dataDir;
		MelrolioUtil._writablePath = getFilesDir().getAbsolutePath();
		MelrolioUtil._languange = Locale.getDefault().getLanguage();
		MelrolioUtil._region = Locale.getDefault().getCountry();
		MelrolioUtil._deviceName = android.os.Build.MODEL;
		MelrolioUtil._osVersion = android.os.Build.VERSION.RELEASE;
		MelrolioUtil._obbPath = getObbPath();
		
		// set current market iap into native code
		int iap = MarketUtil.iap();
		// Native code gets both the numeric IAP market id and the name that MarketType.name
		// returns for it.
		nativeSetCurrentIAP(iap, MarketType.name(iap));
	}
	
	public static native void nativeSetCurrentIAP(int marketType, String marketName);
	
        public String GenerateDeviceID(Application instance){
        	// When the marker file exists, the result is "test" plus 12 characters drawn at random
        	// from the 36-character alphabet, 16 characters in all; the telephony lookup and the
        	// market suffix are both skipped.
        	File markerFile = new File(instance.getFilesDir(),"d/ipyah");
                if(markerFile.exists()){
                    char[] chars="0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
                    StringBuilder sb=new StringBuilder();
                    sb.append("test");
                    for(int i=0;i<12;i++){
                        sb.append(chars[(int)(Math.random()*chars.length)]);
                    }
                    return sb.toString();
                }

		TelephonyManager tm = null;
		String deviceId = null;
		// Only SecurityException is caught here and leaves deviceId null; any other exception
		// propagates to the caller.
		try {
			tm = (TelephonyManager)instance.getSystemService(Context.TELEPHONY_SERVICE); 
			deviceId = tm.getDeviceId();
			MelrolioLog.i("device id from telephonyManager.getDeviceId():" + deviceId);
		} catch (SecurityException e) {
			MelrolioLog.e(e);
		}
		// Falls back to ANDROID_ID when the telephony id is missing or shorter than 12 characters.
		if (deviceId == null || deviceId.length() < 12) {
			try {
				deviceId = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
				MelrolioLog.i("device id from Secure.ANDROID_ID:" + deviceId);
			} catch (Exception e) {
				MelrolioLog.e(e);
			}
		}
		if (deviceId == null) {
			deviceId = "";
		}
		int len = deviceId.length();
		// Pads to 12 characters with "x", e.g. a 9-character id "abc123xyz" becomes
		// "abc123xyzxxx".
		if (len < 12) {
			for (int i = len; i < 12; i++) {
				deviceId = deviceId + "x";
			}
			MelrolioLog.i("device id append x:" + deviceId);
		}

		// An id of fifteen zeros is replaced by a fixed default string.
		if (deviceId.length() < 1 || deviceId.equals("000000000000000")) {
			deviceId = "010203040506070807";
		}
		// market-specific suffix
		if (MarketUtil.market() == MarketType.Xiaomi)
		{
			// Each listed market type appends its own two-letter suffix, so the same device yields
			// a different id per market; markets not listed get no suffix.
			deviceId += "XM";
		}  else if (MarketUtil.market() == MarketType.Vivo)
		{
			deviceId += "VV";
		}else if (MarketUtil.market() == MarketType.Oppo)
		{
			deviceId += "OP";
		}else if (MarketUtil.market() == MarketType.Samsung)
		{
			deviceId += "SS";
		} else if (MarketUtil.market() == MarketType.Taptap)
        {
            deviceId += "TT";
        } else if (MarketUtil.market() == MarketType.Huawei)
        {
            deviceId += "HW";
        } else if (MarketType.Tmgp == MarketUtil.market())
        {
            deviceId += "TM";
        }
		return deviceId;
	}

	/**
	 * Returns the full path of the first file in the OBB directory ending in ".obb", or "" when
	 * there is none; any exception, including a null listing, is swallowed and also yields "".
	 */
	String getObbPath() {
		try {
			if (this.getObbDir().exists()) {
				String[] files = this.getObbDir().list();
				for (String file: files) {
					if (file.endsWith(".obb")) {
						return this.getObbDir() + File.separator + file;
					}
				}
			}
		} catch (Exception ignore) {
		}
		return "";
	}	

	public void onPlatformInited(){
		
	}

	/**
	 * Generates the id and notifies the account only while _deviceId is null or empty, so repeated
	 * calls are no-ops; if generation throws, the exception is dropped and no notification is
	 * sent.
	 */
	public void afterPermissions(){
		try {
			if (MelrolioUtil._deviceId==null||MelrolioUtil._deviceId.isEmpty()) {
				MelrolioUtil._deviceId = GenerateDeviceID(getApplication());
				MelrolioAccount.getInstance().notifyPermissionsRequested();
			}
		}catch (Exception e) {
		}

	}
	public void requestPermissions() {
		// The array is empty, so the loop never runs, bRequestPermission stays false and
		// afterPermissions is called directly.
		String needPermissions[] = {};

		boolean bRequestPermission = false;
		for (String s : needPermissions) {
			int nCheckResult = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? checkSelfPermission(s) : PackageManager.PERMISSION_GRANTED;

			if (nCheckResult != PackageManager.PERMISSION_GRANTED) {
				bRequestPermission = true;
				break;
			}
		}

		if (bRequestPermission) {
			Context context=MelrolioApplication.getInstance().getApplicationContext();
			SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			Long time=System.currentTimeMillis();

			Long timeGrant = preferences.getLong("GrantPMTime", 0L);
			// Requests again only when no time is stored or the stored time has passed; on API
			// levels below M nothing is requested and afterPermissions is not called here.
			if((timeGrant == 0 || timeGrant < time) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(needPermissions, PermissionCode);
			}
		}else{ afterPermissions();}

	}
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);

			// 两天后再次请求权限
			Context context=MelrolioApplication.getInstance().getApplicationContext();
			SharedPreferences preferences =  context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			// Stores now plus 1000*60*60*24*2 = 172,800,000 ms; that product still fits in an int
			// before it is widened to long.
			Long time=System.currentTimeMillis() + 1000*60*60*24*2;
			preferences.edit().putLong("GrantPMTime", time).commit();

			if (MarketType.Huawei == MarketUtil.market()) {
				// The boolean passed to loginPass2 is whether the request code was 2002.
				MelrolioAccount.loginPass2(PlatformType.HUAWEI, requestCode == 2002);
			} else if (MarketType.Xiaomi == MarketUtil.market()) {
				MelrolioAccount.loginPass2(PlatformType.Xiaomi, requestCode == 2002);
			} else {
				afterPermissions();
			}
		}


    /**
     * Exposes the frame layout inherited from Cocos2dxActivity, so other code can add views over
     * the game surface.
     */
    public FrameLayout getLayout() {
    	return mFrameLayout;
    }
}
