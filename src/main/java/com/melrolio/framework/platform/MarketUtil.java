/*
 * Connects an AppActivity to store pages and to an in-app-purchase plugin that string resources
 * select. The constructor stores the instance in a static field. gotoAppStore, market, iap and
 * sub_markets all read that field, so an instance must be built before they are called. onCreate
 * reads the iap resource, loads the matching plugin class by reflection and keeps the instance it
 * creates. onActivityResult, onDestroy and onResume read the same resource again to choose the
 * class whose methods they invoke on that instance. Reflection failures of the caught kinds are
 * logged and not passed on to the activity.
 */
package com.melrolio.framework.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.market.MarketType;
import com.melrolio.framework.util.MelrolioLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class MarketUtil {

    /**
     * Holds the most recently built instance, since each constructor call overwrites it. The
     * static methods therefore act on the newest activity. It is null until the first
     * construction.
     */
    public static MarketUtil marketUtil;
    /**
     * Holds the plugin instance built by createMarket during onCreate. While it is null,
     * onActivityResult, onDestroy and onResume skip the plugin entirely.
     */
    private Object iapPlugin = null;
    private Set<Object> sub_iapPlugin = new HashSet<Object>();
    
    
    /**
     * Provides the application context for every resource lookup, and the UI thread on which
     * gotoAppStore starts its intent.
     */
    private AppActivity appActivity = null;

    public MarketUtil(AppActivity appActivity) {
        this.appActivity = appActivity;
        marketUtil = this;
    }

    /**
     * Does nothing if no instance exists yet. runOnUiThread runs the task at once when already on
     * the UI thread, and otherwise posts it, so the store page may open after this method returns.
     */
    public static void gotoAppStore() {
        if(marketUtil != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The page is chosen by the market resource, not the iap one, so the store
                    // page shown can differ from the billing plugin in use.
                    int market = market();
                    Context context = marketUtil.appActivity.getApplicationContext();
                    String url = "";
                    // Wechat and Alipay open the same page. Any unlisted code builds the page name
                    // from MarketType.name in lower case.
                    if(market == MarketType.GooglePlay) {
                        // For example, with the package name com.example.game the URL ends in
                        // details?id=com.example.game.
                        url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    } else if(market == MarketType.Amazon) {
                        url = "http://dl.gamestudio.example/gd_amazon.htm";
                    } else if(market == MarketType.Huawei) {
                        url = "http://appstore.huawei.com/dl/C10805583";
                    } else if(market == MarketType.Wechat) {
                        url = "http://dl.gamestudio.example/gd_taptap.htm";
                    } else if(market == MarketType.Alipay) {
                        url = "http://dl.gamestudio.example/gd_taptap.htm";
                    } else if(market == MarketType.Aligames) {
                        url = "http://dl.gamestudio.example/gd_aligames.htm";
                    } else if(market == MarketType.P360) {
                        url = "http://dl.gamestudio.example/gd_360.htm";
                    } else {
                        url = "http://dl.gamestudio.example/gd_" + MarketType.name(market).toLowerCase() + ".htm";
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity. EXCLUDE_FROM_RECENTS keeps the task it
                    // opens out of the recent-apps list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.setData(Uri.parse(url));
                    // If no installed app can handle the URL, startActivity throws
                    // ActivityNotFoundException, which nothing here catches.
                    context.startActivity(intent);
                }
            };
            marketUtil.appActivity.runOnUiThread(task);
        }
    }

    /**
     * Looks up the string resource named market and maps its text through MarketType.parse. If the
     * resource is absent, getIdentifier returns 0 and getString throws
     * Resources.NotFoundException. If no instance has been built, reading marketUtil throws
     * NullPointerException.
     */
    public static int market() {
        Context context = marketUtil.appActivity.getApplicationContext();
        int resId = context.getResources().getIdentifier("market", "string", context.getPackageName());
        String storeName = context.getResources().getString(resId);
        return MarketType.parse(storeName);
    }

    /**
     * Performs the same lookup as market, but for the resource named iap, which selects the
     * purchase plugin. Each lifecycle method calls this again rather than caching the value.
     */
    public static int iap(){
        Context context = marketUtil.appActivity.getApplicationContext();
        int resId = context.getResources().getIdentifier("iap", "string", context.getPackageName());
        String storeName = context.getResources().getString(resId);
        return MarketType.parse(storeName);
    }
    /**
     * Collects codes from the optional resources sub_market_1 through sub_market_10. A missing key
     * yields resource id 0 and is skipped, so gaps are allowed: defining only sub_market_2 and
     * sub_market_7 gives two entries. Equal codes collapse into one entry, and the set is empty
     * when none are defined.
     */
    public static Set<Integer> sub_markets() {
        HashSet<Integer> markets = new HashSet<Integer>();
        Context context = marketUtil.appActivity.getApplicationContext();
        for (int i = 1; i <= 10; ++i) {
            String key = "sub_market_" + i;
            int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (resId != 0) {
                String storeName = context.getResources().getString(resId);
                int market = MarketType.parse(storeName);
                markets.add(market);
            }
        }
        return markets;
    }
    // IAP plugins are looked up by class name
    private  Object createMarket(Bundle savedInstanceState, int marketID){
    	// Stays null if the class, its constructor or onCreate is missing, or if either call
    	// throws. Every lifecycle method then skips the plugin. GooglePlay gets the activity in its
    	// constructor and the saved state through onCreate(Bundle). Amazon gets the activity in
    	// its constructor and no onCreate call. All other codes use a no-argument constructor
    	// followed by onCreate(AppActivity).
    	Object market = null;
    	try {
    		
          if (marketID == MarketType.GooglePlay) {
              Class cls = Class.forName("com.melrolio.framework.platform.GooglePlayIABPlugin");
              // getDeclaredConstructor matches parameter types exactly. This branch asks for
              // Activity while the Amazon branch asks for AppActivity, so each must match the
              // constructor the plugin declares.
              Constructor<?> c = cls.getDeclaredConstructor(Activity.class);
              market = c.newInstance(this.appActivity);
              Method m1 = cls.getDeclaredMethod("onCreate", Bundle.class);
              m1.invoke(market, savedInstanceState);
          } else if(marketID == MarketType.Amazon){
              Class cls = Class.forName("com.melrolio.framework.platform.AmazonIABPlugin");
              Constructor c = cls.getDeclaredConstructor(AppActivity.class);
              market = c.newInstance(this.appActivity);
          } else if(marketID == MarketType.Huawei) {
              Class cls = Class.forName("com.melrolio.framework.platform.ChannelIABPluginHuawei");
              Constructor<?> c = cls.getDeclaredConstructor();
              market = c.newInstance();
              Method m1 = cls.getDeclaredMethod("onCreate", AppActivity.class);
              m1.invoke(market, this.appActivity);
          } else if(marketID == MarketType.Aligames) {
              Class cls = Class.forName("com.melrolio.framework.platform.ChannelIABPluginAligames");
              Constructor<?> c = cls.getDeclaredConstructor();
              market = c.newInstance();
              Method m1 = cls.getDeclaredMethod("onCreate", AppActivity.class);
              m1.invoke(market,this.appActivity);
          } else if(marketID == MarketType.P360) {
              Class cls = Class.forName("com.melrolio.framework.platform.ChannelIABPluginP360");
              Constructor<?> c = cls.getDeclaredConstructor();
              market = c.newInstance();
              Method m1 = cls.getDeclaredMethod("onCreate", AppActivity.class);
              m1.invoke(market,this.appActivity);
          } else if (marketID == MarketType.Wechat) {
              Class cls = Class.forName("com.melrolio.framework.platform.ChannelIABPluginTmgp");
              Constructor<?> c = cls.getDeclaredConstructor();
              market = c.newInstance();
              Method m1 = cls.getDeclaredMethod("onCreate", AppActivity.class);
              m1.invoke(market,this.appActivity);
          }else if (marketID == MarketType.Alipay) {
              Class cls = Class.forName("com.melrolio.framework.platform.ChannelIABPluginAlipay");
              Constructor<?> c = cls.getDeclaredConstructor();
              market = c.newInstance();
              Method m1 = cls.getDeclaredMethod("onCreate", AppActivity.class);
              m1.invoke(market,this.appActivity);
          } else{
        	  // For example, if MarketType.name returns Foo for the code, the class loaded is
        	  // com.melrolio.framework.platform.ChannelIABPluginFoo.
        	  String clsName = "com.melrolio.framework.platform.ChannelIABPlugin" + MarketType.name(marketID);
        	  Class cls = Class.forName(clsName);
              Constructor<?> c = cls.getDeclaredConstructor();
              market = c.newInstance();
              Method m1 = cls.getDeclaredMethod("onCreate", AppActivity.class);
              m1.invoke(market, this.appActivity);
          }
        	
        } catch (ClassNotFoundException e) {
            // Missing classes and missing methods are logged at debug level, while the other
            // reflective failures below are logged as errors.
            MelrolioLog.d("Class not found " + e);
        } catch(NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }  catch (InstantiationException e) {
            MelrolioLog.e(e);
        } catch (IllegalAccessException e) {
            MelrolioLog.e(e);
        } catch (InvocationTargetException e) {
            MelrolioLog.e(e);
        }
        // If construction succeeded but the reflective onCreate call then threw, the already built
        // instance is still returned and kept as iapPlugin.
        return  market;
  
    }

    /**
     * Must run before the other lifecycle methods, because they all do nothing while iapPlugin is
     * null.
     */
    public void onCreate(Bundle savedInstanceState) {
        int marketID = MarketUtil.iap();
        iapPlugin = createMarket(savedInstanceState, marketID);        
    }

    /**
     * Returns true only when the plugin reports the result as its own. A non-null data goes to
     * handleActivityResult(int, int, Intent), and a null data goes to handleActivityResult2(int,
     * int).
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            int marketID = MarketUtil.iap();
            if (iapPlugin != null) {
                String clsName = "";
                // Codes not listed here, Amazon and Alipay among them, reach the last branch and
                // resolve to ChannelIABPlugin followed by MarketType.name.
                if (marketID == MarketType.GooglePlay) {
                    clsName = "com.melrolio.framework.platform.GooglePlayIABPlugin";
                } else if (marketID == MarketType.Huawei) {
                    clsName = "com.melrolio.framework.platform.ChannelIABPluginHuawei";
                } else if (marketID == MarketType.Aligames) {
                    clsName = "com.melrolio.framework.platform.ChannelIABPluginAligames";
                } else if (marketID == MarketType.P360) {
                    clsName = "com.melrolio.framework.platform.ChannelIABPluginP360";
                } else if (marketID == MarketType.Wechat) {
                    clsName = "com.melrolio.framework.platform.ChannelIABPluginTmgp";
                } else {
                    clsName = "com.melrolio.framework.platform.ChannelIABPlugin" + MarketType.name(marketID);
                }
                if (clsName.length() > 0) {
                    Class cls = Class.forName(clsName);
                    if (data != null) {
                        Method m = cls.getDeclaredMethod("handleActivityResult", int.class, int.class, Intent.class);
                        if (m != null) {
                            Object result = m.invoke(iapPlugin, requestCode, resultCode, data);
                            // If the plugin returns null, this unboxing throws
                            // NullPointerException, which the catch below turns into a false
                            // result.
                            if ((Boolean) result) {
                                MelrolioLog.d("onActivityResult handled by " + clsName + ": " + requestCode + "," + resultCode + "," + data);
                                return true;
                            }
                        }
                    } else {
                        Method m = cls.getDeclaredMethod("handleActivityResult2", int.class, int.class);
                        if (m != null) {
                            Object result = m.invoke(iapPlugin, requestCode, resultCode);
                            if ((Boolean) result) {
                                MelrolioLog.d("onActivityResult2 handled by " + clsName + ": " + requestCode + "," + resultCode);
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            MelrolioLog.d("Class not found " + e);
        } catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        } catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        } catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        } catch (NullPointerException e) {
            MelrolioLog.d("NullPointerException " + e);
        }
        // Reached when there is no plugin, when the plugin declines the result, or after any
        // caught exception.
        return false;
    }

    /**
     * Invokes the plugin's no-argument onDestroy. It picks the class by the same code-to-name
     * mapping as onActivityResult, and unlisted codes such as Amazon use the built name.
     */
    public void onDestroy() {
        try {
            int marketID = MarketUtil.iap();

            if (iapPlugin != null) {
                if (marketID == MarketType.GooglePlay) {
                    Class cls = Class.forName("com.melrolio.framework.platform.GooglePlayIABPlugin");
                    Method m = cls.getDeclaredMethod("onDestroy");
                    m.invoke(iapPlugin);
                } else {
                    if (marketID == MarketType.Huawei) {
                        Class cls = Class.forName("com.melrolio.framework.platform.ChannelIABPluginHuawei");
                        Method m = cls.getDeclaredMethod("onDestroy");
                        m.invoke(iapPlugin);
                    } else if (marketID == MarketType.Aligames) {
                        Class cls = Class.forName("com.melrolio.framework.platform.ChannelIABPluginAligames");
                        Method m = cls.getDeclaredMethod("onDestroy");
                        m.invoke(iapPlugin);
                    } else if (marketID == MarketType.P360) {
                        Class cls = Class.forName("com.melrolio.framework.platform.ChannelIABPluginP360");
                        Method m = cls.getDeclaredMethod("onDestroy");
                        m.invoke(iapPlugin);
                    } else if (marketID == MarketType.Wechat) {
                        Class cls = Class.forName("com.melrolio.framework.platform.ChannelIABPluginTmgp");
                        Method m = cls.getDeclaredMethod("onDestroy");
                        m.invoke(iapPlugin);                      
                    } else {
                        Class cls = Class.forName("com.melrolio.framework.platform.ChannelIABPlugin" + MarketType.name(marketID));
                        Method m = cls.getDeclaredMethod("onDestroy");
                        m.invoke(iapPlugin);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            MelrolioLog.d("Class not found " + e);
        } catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        } catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        } catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }

    }
    /**
     * Only the Amazon plugin is told about resume. For every other code this method does
     * nothing.
     */
    public void onResume() {
        try {
            int marketID = MarketUtil.iap();
            if (iapPlugin != null) {
                if (marketID == MarketType.Amazon) {
                    Class cls = Class.forName("com.melrolio.framework.platform.AmazonIABPlugin");
                    Method m = cls.getDeclaredMethod("onResume");
                    m.invoke(iapPlugin);
                }
            }
        } catch (ClassNotFoundException e) {
            MelrolioLog.d("Class not found " + e);
        } catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        } catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        } catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }
    }

}
