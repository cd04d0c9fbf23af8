/*
 * Manages one close button drawn over web views in the activity layout and keeps up to ten pairs
 * of target id and WebView. createCloseButton must be called after the web view is added, because
 * the pair links the target to the topmost WebView in the layout at that time. A tap frees the
 * slot of the topmost WebView and tells native code on the GL thread which target closed.
 * showCloseButton shows the button while any target is held and removes it once none are. All
 * static entry points post to the UI thread and return at once before onCreate.
 */
package com.melrolio.framework.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.melrolio.framework.core.AppActivity;

public class WebviewUtil{
    public AppActivity appActivity = null;
    protected Button closeButton = null;
    static public WebviewUtil webviewUtil = null;
    protected final String TAG = "WebviewUtil";
    /**
     * Parallel slot arrays: index i pairs targetid[i] with webviews[i], and target 0 marks a free
     * slot.
     */
    protected int[] targetid = new int[10];
    protected WebView[] webviews = new WebView[10];

    public void onCreate(AppActivity activity){
        appActivity = activity;
        webviewUtil = this;
        for(int i=0;i<10;++i){
            targetid[i] = 0;
            webviews[i] = null;
        }
    }

    /**
     * Scans from the last child down, so the result is the WebView drawn on top, or null when the
     * layout holds none.
     */
    protected WebView findLastWebview(){
        for(int i = appActivity.getLayout().getChildCount()-1;i>=0;--i){
            View p = appActivity.getLayout().getChildAt(i);
            if(p instanceof WebView) return (WebView)p;
        }
        return null;
    }

    /**
     * Compares by reference, and returns 0, the free-slot marker, for a view that is not stored,
     * including null.
     */
    protected int findTargetByWebview(WebView w){
        for(int i=0;i<10;++i){
            if(webviews[i]==w) return targetid[i];
        }
        return 0;
    }

    protected Rect getButtonRect(int buttonid){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are decoded, so no bitmap is allocated; outWidth and outHeight are
        // all that is read.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeResource(appActivity.getResources(), buttonid, options);

        WindowManager wm = (WindowManager) AppActivity.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point screenPt = new Point();
        wm.getDefaultDisplay().getSize(screenPt);
        int w = screenPt.x;


        // Example: a 1080-pixel-wide screen and a 100x120 image give bw=86, bh=86*120/100=103,
        // left=1080-86-8=986, right=1072, top=5, bottom=108.
        int bw = (int) (screenPt.x * 0.08);
        int bh = bw * options.outHeight/options.outWidth;
        Rect r = new Rect(0,0,0,0);
        r.left = w - bw - 8;
        r.right = r.left + bw;
        r.top = 5;
        r.bottom = r.top + bh;
        return r;
    }

    protected void createButton(final int target){
        final WebView w = findLastWebview();
        // The button is made once and shared. Later calls only raise it and record their target,
        // so the tag keeps the first target.
        if(closeButton==null){
            closeButton = new Button(appActivity);
            closeButton.setTag(target);
            int buttonid = appActivity.getResources().getIdentifier("settle_close", "mipmap", appActivity.getPackageName());
            closeButton.setBackgroundResource(buttonid);
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setGravity(Gravity.TOP|Gravity.RIGHT);

            WindowManager wm = (WindowManager) AppActivity.getContext().getSystemService(Context.WINDOW_SERVICE);
            Point screenPt = new Point();
            wm.getDefaultDisplay().getSize(screenPt);

            Rect r = getButtonRect(buttonid);
            // The margins shrink the match-parent box to exactly the rectangle from getButtonRect,
            // which is 8 pixels from the right edge in the example.
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            p.leftMargin = r.left;
            p.topMargin = r.top;
            p.rightMargin = screenPt.x - r.right;
            p.bottomMargin = screenPt.y - r.bottom;
            p.gravity = Gravity.TOP | Gravity.RIGHT;

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebView w = findLastWebview();
                    final int tid = findTargetByWebview(w);
                    // The slot is freed on the Java side before native code learns of the close.
                    removeTarget(tid);
                    Log.d(TAG, "try close webview " + tid);
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeCloseWebview(tid);
                        }
                    });
                }
            });

            appActivity.getLayout().addView(closeButton, p);
        }
        // A web view added since the button was made would cover it.
        closeButton.bringToFront();
        putTarget(target, w);
    }

    /**
     * Fills the first free slot. When all ten are taken the pair is not stored, and a target of 0
     * stays a free slot.
     */
    protected void putTarget(int target, WebView w){
        for(int i=0;i<10;++i){
            if(targetid[i] == 0){
                targetid[i] = target;
                webviews[i] = w;
                break;
            }
        }
    }

    /**
     * Frees only the first slot holding target, so a duplicate target needs one call for each
     * copy.
     */
    protected void removeTarget(int target){
        for(int i=0;i<10;++i){
            if(targetid[i] == target){
                targetid[i] = 0;
                webviews[i] = null;
                break;
            }
        }
    }

    protected void showButton(boolean b, int target){
        if(!b){
            // Hiding removes the button only once no targets remain; a later createButton builds a
            // new one.
            if(targetSize()==0&&closeButton!=null){
                closeButton.setVisibility(View.INVISIBLE);
                appActivity.getLayout().removeView(closeButton);
                closeButton = null;
            }
        }else{
            if(targetSize()!=0&&closeButton!=null){
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    protected int targetSize(){
        int x = 0;
        for(int i=0;i<10;++i) if(targetid[i]!=0) ++x;
        return x;
    }

    public static void createCloseButton(final int target) {
        if (webviewUtil == null) return;
        webviewUtil.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webviewUtil.createButton(target);
            }
        });
    }

    public static native void nativeCloseWebview(int target);

    public static void showCloseButton(final boolean b, final int tid){
        if(webviewUtil==null) return;
        webviewUtil.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webviewUtil.showButton(b, tid);
            }
        });
    }

    /**
     * Frees the slot only; the button stays until showCloseButton is called with false.
     */
    public static void closeTarget(final int tid){
        if(webviewUtil==null) return;
        webviewUtil.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webviewUtil.removeTarget(tid);
            }
        });
    }
}
