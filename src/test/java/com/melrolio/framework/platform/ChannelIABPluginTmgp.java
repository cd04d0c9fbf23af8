package com.melrolio.framework.platform;

import android.content.Intent;

import com.melrolio.framework.core.AppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase plugin a WeChat-pay (5) channel build ships, as MarketUtil reaches it by name.
 */
public class ChannelIABPluginTmgp {
    static final List<String> seen = new ArrayList<>();

    public void onCreate(AppActivity activity) {
        seen.add("onCreate");
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        seen.add("result " + requestCode);
        return true;
    }

    public void onDestroy() {
        seen.add("onDestroy");
    }
}
