/*
 * Account backend built on the Facebook SDK. onCreate initialises the SDK, creates one callback
 * manager and registers the login callback on it; share and invite dialogs later register their
 * callbacks on the same manager. The hosting activity must pass its activity results to
 * authorizeCallback, because the SDK delivers login, share and invite outcomes through that
 * manager. A successful login reports the user id at once, then starts Graph API requests for the
 * user's name and picture and, when MelrolioAccount.useFriendFunc is set, the friend list; those
 * replies are reported later. onCreate must run before the other methods, which use the stored
 * activity and callback manager.
 */
package com.melrolio.framework.account;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.platform.PlatformType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account backed by the Facebook SDK. Results never come back as return values; they are reported
 * through MelrolioAccount, tagged with type().
 */
public class Facebook implements AccountInterface {
    /**
     * Assigned in onCreate and cleared in onDestroy; login, share and invite use it to host the
     * SDK dialogs.
     */
    private AppActivity appActivity;
    /**
     * The one manager that the login, share and invite callbacks all register on;
     * authorizeCallback feeds it activity results.
     */
    private CallbackManager callbackManager;
    private static String TAG = "Facebook";
    public static Facebook sFacebook = null;

    public void onCreate(AppActivity activity) {
        appActivity = activity;
        FacebookSdk.sdkInitialize(appActivity.getApplicationContext());
        AppEventsLogger.activateApp(activity.getApplication());
        callbackManager = CallbackManager.Factory.create();
        // Registered once per onCreate; it handles the result of every SDK login that login()
        // starts.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        String userid = accessToken.getUserId();
                        // An empty user id is reported as a failed login, and no Graph requests
                        // are made.
                        if(userid.length()>0) {
                            // The user id fills both of the first two values; the two trailing
                            // values are left empty.
                            MelrolioAccount.getInstance().notifyClientGCAccount(type(), userid, userid, "", "");
                            Bundle params = new Bundle();
                            // Requesting picture makes the nested picture.data.url path read below
                            // present in the reply.
                            params.putString("fields", "id,name,picture");
                            // The name and picture reach the game when the request completes.
                            new GraphRequest(
                                    accessToken,
                                    "/me",
                                    params,
                                    HttpMethod.GET,
                                    new GraphRequest.Callback() {
                                        public void onCompleted(GraphResponse response) {
                                            JSONObject responseObject = response.getJSONObject();
                                            Log.e(TAG, "response: " + response);
                                            try {
                                                // get throws JSONException for a missing name, and a
                                                // missing picture object, data object or JSON body
                                                // ends in NullPointerException; either way the catch
                                                // only logs and no social info is sent for this
                                                // login.
                                                String name = responseObject.get("name").toString();
                                                responseObject.get("id").toString();
                                                String picurl = responseObject.optJSONObject("picture")
                                                        .optJSONObject("data")
                                                        .optString("url");
                                                MelrolioAccount.getInstance().notifyClientMySocialInfo(type(), userid, name, picurl);
                                            } catch (JSONException | NullPointerException e) {
                                                Log.d(TAG, "unable get user's name " + e.toString());
                                            }
                                        }
                                    }
                            ).executeAsync();


                            // The friend request runs only under the same flag that makes login()
                            // ask for the user_friends permission.
                            if(MelrolioAccount.useFriendFunc) {
                                // Graph path relative to the API root: the user id followed by
                                // /friends.
                                String friendsourl = userid + "/friends";
                                Bundle params2 = new Bundle();
                                params2.putString("fields", "id,name,picture");
                                new GraphRequest(
                                        accessToken,
                                        friendsourl,
                                        params2,
                                        HttpMethod.GET,
                                        new GraphRequest.Callback() {
                                            public void onCompleted(GraphResponse response) {
                                                JSONObject responseObject = response.getJSONObject();
                                                Log.e(TAG, "response: " + response);
                                                try {
                                                    // The list is flat, three entries per friend in the
                                                    // order id, name, picture URL; two friends give six
                                                    // entries.
                                                    ArrayList<String> friendsocialinfolist = new ArrayList<String>();
                                                    JSONArray jsonarray = responseObject.optJSONArray("data");
                                                    int length = jsonarray.length();
                                                    for (int i = 0; i < length; i++) {
                                                        JSONObject object = jsonarray.getJSONObject(i);
                                                        String name = object.get("name").toString();
                                                        String gcid = object.get("id").toString();
                                                        String picurl = object.optJSONObject("picture")
                                                                .optJSONObject("data")
                                                                .optString("url");
                                                        friendsocialinfolist.add(gcid);
                                                        friendsocialinfolist.add(name);
                                                        friendsocialinfolist.add(picurl);
                                                    }
                                                    // Sent once after the loop, so a failure on any
                                                    // friend skips the call and nothing is reported for
                                                    // the whole list.
                                                    MelrolioAccount.getInstance().notifyClientFriendsSocialInfo(type(), friendsocialinfolist);
                                                } catch (JSONException | NullPointerException e) {
                                                    Log.d(TAG, "unable get user's name " + e.toString());
                                                }
                                            }
                                        }
                                ).executeAsync();
                            }

                        }
                        else{
                            MelrolioAccount.getInstance().notifyClientLoginFailed(Facebook.this.type());
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error send the same failure notice as an empty user id, so
                        // the receiver cannot tell the three cases apart.
                        MelrolioAccount.getInstance().notifyClientLoginFailed(Facebook.this.type());
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        MelrolioAccount.getInstance().notifyClientLoginFailed(Facebook.this.type());
                    }
                });
    }

    public void onDestroy(){
        appActivity = null;
    }

    /**
     * This code travels with every notification so MelrolioAccount can tell which account reported.
     */
    public int type() {
        return PlatformType.Facebook;
    }

    /**
     * With a cached token that already holds public_profile and no forced login, only the id is
     * reported; the name, picture and friend requests are not made, because they start only from
     * the login callback. Otherwise the SDK login flow opens, and its result arrives in the
     * callback registered in onCreate.
     */
    public void login(boolean fb_login) {
        if ((AccessToken.getCurrentAccessToken() != null) && !fb_login && AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile")) {
            String id = AccessToken.getCurrentAccessToken().getUserId();
            MelrolioAccount.getInstance().notifyClientGCAccount(type(), id, id, "", "");
        } else {
            // Always asks for public_profile, adding user_friends only when the friend feature is
            // on.
            Vector<String> fb_permissions = new Vector<>();
            fb_permissions.add("public_profile");
            if(MelrolioAccount.useFriendFunc){
                fb_permissions.add("user_friends");
            }
            LoginManager.getInstance().logInWithReadPermissions(appActivity, fb_permissions);
        }
    }

    /**
     * Empty because this backend has no second login pass; it exists to satisfy the interface and
     * the reflective lookup.
     */
    public void loginPass2(final boolean preferWeb) {
    }

    /**
     * The decoded bitmap is sent as a single user-generated photo, with the quote as its caption.
     */
    public void share(String filename, String quote) {
        SharePhoto.Builder shareBuilder = new SharePhoto.Builder();
        shareBuilder.setBitmap(BitmapFactory.decodeFile(filename));
        shareBuilder.setUserGenerated(true);
        shareBuilder.setCaption(quote);
        SharePhoto spFile = shareBuilder.build();
        SharePhotoContent.Builder shareContentBuilder = new SharePhotoContent.Builder();
        shareContentBuilder.addPhoto(spFile);
        SharePhotoContent spc = shareContentBuilder.build();
        shareContent(spc);
    }

    public void share(String url, String title, String caption) {
        ShareLinkContent.Builder shareContentBuilder = new ShareLinkContent.Builder();
        shareContentBuilder.setContentUrl(Uri.parse(url));
        // Title and caption become one quote split by a newline: "Win" and "Score 10" give
        // "Win\nScore 10".
        shareContentBuilder.setQuote(title+"\n"+caption);
        ShareLinkContent slc = shareContentBuilder.build();
        shareContent(slc);
    }

    /**
     * If the dialog cannot show this content, failure is reported at once and no callback is
     * registered. Otherwise the outcome arrives through the callback manager, and cancel and error
     * are both reported as false.
     */
    private void shareContent(final ShareContent content) {
        final ShareDialog sd = new ShareDialog(appActivity);
        if(sd.canShow(content)){
                    sd.registerCallback(callbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                MelrolioAccount.getInstance().notifyClientShareResult(type(), true);
                            }
                            @Override
                            public void onCancel() {
                                MelrolioAccount.getInstance().notifyClientShareResult(type(), false);
                            }

                            @Override
                            public void onError(FacebookException error) {
                                MelrolioAccount.getInstance().notifyClientShareResult(type(), false);
                                Log.d(TAG, "share image failed " + error.toString());
                            }
                        });
                    sd.show(content);
            }
            else{
                MelrolioAccount.getInstance().notifyClientShareResult(type(), false);
            }
    }

    /**
     * Accepts any request code, so a caller filtering activity results with it routes all of them
     * to this account.
     */
    public boolean validRequestCode(int request_code) {
        return true;
    }

    /**
     * The callback manager hands the result to whichever login, share or invite callback owns the
     * request code, and its return value is passed back unchanged.
     */
    public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "authorizeCallback: " + requestCode);
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only success is reported: recipient ids are copied in order and sent through the same
     * friends notification as the login friend list, but as bare ids, not id, name and picture
     * triples. Cancel, error and a dialog that cannot show the content all report nothing.
     */
    public void inviteFriends(String msg)
    {
        GameRequestDialog requestdialog=new GameRequestDialog(appActivity);
        requestdialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                result.getRequestId();
                List<String> list = result.getRequestRecipients();
                ArrayList<String> friendsgcids = new ArrayList<String>();
                for(int i =0;i<list.size();i++)
                {
                    Log.d(TAG,"Invite fb id:"+list.get(i));
                    friendsgcids.add(list.get(i));
                }
                MelrolioAccount.getInstance().notifyClientFriendsSocialInfo(type(), friendsgcids);

            }
            public void onCancel() {

            }
            public void onError(FacebookException error) {

            }
        });
        GameRequestContent requestcontent = new GameRequestContent.Builder()
                .setMessage(msg)
                .build();
        if(requestdialog.canShow(requestcontent)) {
            requestdialog.show(requestcontent);
        }
    }

    /**
     * Returns true unconditionally.
     */
    public static boolean isEnabled(){
        return true;
    }

    /**
     * The SDK needs no work from this backend on resume or pause.
     */
    public void onResume() {}
    public void onPause() {}
}
