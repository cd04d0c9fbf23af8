// Stand-in for the AdMob SDK's entry point: initialisation completes later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        AdNetwork.post(() -> listener.onInitializationComplete(new InitializationStatus() { }));
    }
}
