package com.melrolio.tower2.googleplay.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.melrolio.framework.account.Wechat;

/**
 * The activity WeChat answers this package through: it hands the reply to Wechat and closes.
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Wechat.getInstance().getApi().handleIntent(getIntent(), Wechat.getInstance());
        finish();
    }
}
