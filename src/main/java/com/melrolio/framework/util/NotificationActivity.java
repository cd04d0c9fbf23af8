package com.melrolio.framework.util;

import android.app.Activity;

/**
 * Parent of the back stack that local and remote push notifications open AppActivity on.
 */
public class NotificationActivity extends Activity {
}
