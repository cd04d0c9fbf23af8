// Stand-in for the AdMob SDK's full-screen ad screen.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
