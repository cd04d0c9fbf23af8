/*
 * Launch screen that blocks entry to AppActivity until the privacy policy is accepted.
 * checkApproveState reads the market string resource and the stored AcceptPPTime to decide whether
 * consent is needed. Without that need, the splash layout shows and AppActivity starts at once;
 * otherwise the policy text appears with accept and deny buttons. Accepting stores Long.MAX_VALUE,
 * so later launches pass the check; denying stores the current time and exits through a dialog.
 * The activity stays referenced in a static field until stop or notifySplashOff finishes it.
 */
package com.melrolio.framework.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrolio.framework.market.MarketType;
import com.melrolio.tower2.googleplay.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SplashActivity extends Activity {
    
	 protected  boolean unApproved=false;
	 /**
	  * While true, quickFinish returns without starting AppActivity; it is cleared only when no
	  * consent is needed or a button is pressed.
	  */
	 protected boolean waitingDeci=true;
	 protected boolean closingSignal=false;
	 protected boolean backgroundAdded=false;
	 protected TextView tv=null;
     protected Button btnOK=null;
     protected Button btnDeny=null;

	/**
	 * Finishes the splash and clears the static reference, so a second call does nothing.
	 */
	static public void stop() {
		if (splashActivity != null) {
			splashActivity.finish();
			splashActivity = null;
		}
	}
	/**
	 * Starting AppActivity does not finish this activity; the splash stays until stop runs.
	 */
	public void quickFinish(){
		closingSignal=true;
		if(waitingDeci==true)
			return;
		startActivity(new Intent(this, AppActivity.class));
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		DateFormat.getDateFormat(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        
        // Stored before the approval check so that stop can find this instance even while the
        // policy is shown.
        splashActivity = this;

        checkApproveState();
		if(unApproved==false){
		 	setContentView(R.layout.splash_activity);
            waitingDeci=false;
            quickFinish();
        }else{
			setContentView(R.layout.privacypolicy_activity);
            onViewCreated();
            waitingDeci=true;
        }
	}

	public void onViewCreated() {
		tv=findViewById(R.id.txtPP);
		try {
			if(tv!=null) {
				btnOK = findViewById(R.id.btnOK);
				btnDeny=findViewById(R.id.btnDeny);
				Resources r = getResources();
				InputStream is;
				is = r.openRawResource(R.raw.privacy_policy);
				// Reads the raw policy resource as UTF-8, line by line, adding "\n" after each
				// line to rebuild the text.
				InputStreamReader isr=new InputStreamReader(is,"UTF-8");
				BufferedReader br=new BufferedReader(isr);
				StringBuilder sb =new StringBuilder();
				String str;
				while(null!=(str=br.readLine()))
				{
					sb.append(str+"\n");
				}
				br.close();
				tv.setText(sb);
				tv.setVerticalScrollBarEnabled (true);
				tv.setVerticalFadingEdgeEnabled(false);
				tv.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
			if(btnOK!=null) {
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//记录同意时间
						Context context = MelrolioApplication.getInstance().getApplicationContext();
						SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
						// Long.MAX_VALUE is never less than the current time, so checkApproveState
						// treats the policy as accepted on all later launches.
						preferences.edit().putLong("AcceptPPTime", Long.MAX_VALUE).commit();
						unApproved = false;
                        waitingDeci=false;

						{quickFinish();}
					}
				});
                // Set back to true after the listener is attached, so nothing starts AppActivity
                // until a button is pressed.
                waitingDeci=true;
			}
            if(btnDeny!=null) {
                btnDeny.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //清除同意时间
                        Context context = MelrolioApplication.getInstance().getApplicationContext();
                        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        // A time that has already passed by the next launch, so the policy is
                        // shown again then.
                        preferences.edit().putLong("AcceptPPTime", System.currentTimeMillis()).commit();

                        unApproved = true;
                        waitingDeci=false;
                        alertAndQuit();
                    }
                });
                waitingDeci=true;
            }
		}catch (IOException e) {
		}
	}

    public void alertAndQuit(){
        AlertDialog.Builder warnAlert =  new AlertDialog.Builder(this);
        warnAlert.setTitle("提示");
        warnAlert.setMessage("由于不同意用户隐私政策，将无法向您提供进一步的游戏服务。请谅解。");
        warnAlert.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                // Terminates the application object and then ends the process once the user
                // dismisses the dialog.
                MelrolioApplication.getInstance().onTerminate();
                System.exit(0); //退出程序
            }
        });
        warnAlert.show();
    }
    public void checkApproveState(){
        //检测是否同意隐私政策（或首次进入）
        Context context=MelrolioApplication.getInstance().getApplicationContext();
        // Looks up the string resource named "market" by name; if it is absent the identifier is 0
        // and getString throws.
        final int identifier = context.getResources().getIdentifier("market", "string", context.getPackageName());
        int market = MarketType.parse(context.getResources().getString(identifier));
        // The Google Play market skips the policy check entirely.
        if (market == MarketType.GooglePlay)
        {
            unApproved = false;
             return;
        }
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // A missing entry defaults to 0, which is less than now, so a first launch always shows
        // the policy.
        Long timeGrant = preferences.getLong("AcceptPPTime", 0L);
        Long timeNow=System.currentTimeMillis();
        //超时则重新确认
        unApproved = timeGrant < timeNow;
    }

	static SplashActivity splashActivity = null;

	public static void notifySplashOff() {
		if (splashActivity != null) {
			// Posts stop to the splash's UI thread, since finish must run there whatever thread
			// calls this method.
			splashActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stop();
				}
			});
		}
	}
}
