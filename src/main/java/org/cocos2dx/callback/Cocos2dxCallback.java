/*
 * Static bridge between the native Cocos2d-x game and the Java plugin singletons. Its static
 * methods forward to purchasePlugins, videoPlugins, facebookPlugins, advertisementPlugins,
 * firebasePlugins, googleServicePlugins, devicesPlugins or Configuration.mCallbackInterface.
 * Boolean answers are returned as the strings "1" and "0". Results travel back through the
 * callbackRequest overloads, which switch to the UI thread and call the native
 * callbackRequestClient with six string arguments. An instance must first be constructed with the
 * host Activity, since that sets the static _context that almost every method here relies on.
 */
package org.cocos2dx.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.m2w.plugins.advertisementPlugins;
import com.m2w.plugins.devicesPlugins;
import com.m2w.plugins.facebookPlugins;
import com.m2w.plugins.firebasePlugins;
import com.m2w.plugins.googleServicePlugins;
import com.m2w.plugins.purchasePlugins;
import com.m2w.plugins.videoPlugins;

import java.util.ArrayList;

/// Write callback by cocos java
public class Cocos2dxCallback {
    public static Context			_context = null;
    public static ArrayList<String> _listInviteFriend = new ArrayList<String>();

    /**
     * Each construction replaces the static _context, so every static method uses the context of
     * the most recent instance.
     */
    public Cocos2dxCallback(Context context){
        _context = context;
    }

    // request value to client
    public native static void callbackRequestClient(int iNum,String s1,String s2,String s3,String s4,String s5);

    /**
     * Each overload runs the native call on the UI thread of _context and fills the slots it lacks
     * with empty strings, so the native side always receives six values. If no context is set, the
     * request is dropped silently.
     */
    public static void callbackRequest(final int requestId,final String value1,final String value2,final String value3,final String value4,final String value5){
        if(_context != null)
            ((Activity)_context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackRequestClient(requestId,value1,value2,value3,value4,value5);
                }
            });
    }

    public static void callbackRequest(final int requestId,final String value1,final String value2,final String value3,final String value4){
        if(_context != null)
            ((Activity)_context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackRequestClient(requestId,value1,value2,value3,value4,"");
                }
            });
    }

    public static void callbackRequest(final int requestId,final String value1,final String value2,final String value3){
        if(_context != null)
            ((Activity)_context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackRequestClient(requestId,value1,value2,value3,"","");
                }
            });
    }

    public static void callbackRequest(final int requestId,final String value1,final String value2){
        if(_context != null)
            ((Activity)_context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackRequestClient(requestId,value1,value2,"","","");
                }
            });
    }

    public static void callbackRequest(final int requestId,final String value1){
        if(_context != null)
            ((Activity)_context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackRequestClient(requestId,value1,"","","","");
                }
            });
    }

    public static void callbackRequest(final int requestId){
        if(_context != null)
            ((Activity)_context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callbackRequestClient(requestId,"","","","","");
                }
            });
    }

    public static void buyFullHealth(){
        // Buys the configured health product; purchasePlugins.buySuccess reports its success with
        // code 17 instead of 8.
        purchasePlugins.getIntansce().buyItem(Configuration.mPurchaseHealthProductID);
    }

    public static void loginFacebook(){
        facebookPlugins.getIntansce().login(false);
    }

    public static void startLoadFriendInvite(){
        facebookPlugins.getIntansce().list_invite_friend();
    }

    public static void openFanpage(final String strLink){
        ((Activity)_context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent facebookIntent = _context.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                if (facebookIntent != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href="+strLink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _context.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _context.startActivity(intent);
                }
            }
        });
    }

    public static void startLoadFriendPoke(){
        facebookPlugins.getIntansce().list_poke_friend();
    }

    public static void startLoadSendLive(){
        facebookPlugins.getIntansce().list_send_live();
    }

    public static void startLoadMail(){
        facebookPlugins.getIntansce().list_mail();
    }

    public static void startLoadAllFriend(){
        facebookPlugins.getIntansce().list_all_friend();
    }


    public static void buyItemPurchase(String productID){
        // Every product ID goes through the same purchase flow; only the configured health ID is
        // reported differently on success.
        purchasePlugins.getIntansce().buyItem(productID);
    }

    public static void executeMail(String objectId,String userId,String actionId){
        facebookPlugins.getIntansce().executeMail(objectId,userId,actionId);
    }



    public static void onRestore(){
        // Both this method and onFeedback forward only when a callback interface is registered.
        if(Configuration.mCallbackInterface != null)
            Configuration.mCallbackInterface.onRestore();
    }

    public static void onFeedback(){
        if(Configuration.mCallbackInterface != null)
            Configuration.mCallbackInterface.onFeedback();
    }

    public static void inviteFriendByListID(String lstID,String typeID,String noNeed){
        // noNeed is dropped; only the ID list and the type reach facebookPlugins.
        facebookPlugins.getIntansce().sendInviteByString(lstID,typeID);
    }

    public static String getDeviceID(){
        // Returns an empty string instead of null when devicesPlugins has no ID.
        return devicesPlugins.getIntansce().getDeviceID() != null ? devicesPlugins.getIntansce().getDeviceID() : "";
    }



    /**
     * Answers "1" when an active network is connected or connecting and "0" otherwise, including
     * when the connectivity service is unavailable.
     */
    public static String isNetworked(){
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null)
            return "0";

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return "1";
        }
        return "0";
    }

    public static void actionType(int iType,int iNot){
        // Only iType is forwarded, and only when a callback interface is registered; iNot is not
        // used.
        if(Configuration.mCallbackInterface != null)
            Configuration.mCallbackInterface.actionType(iType);
    }

    // intermediated quảng cáo
    public static void preloadAdmob(){
        advertisementPlugins.getIntansce().preloadInter();
    }

    public static void preloadVideo(String strContent){
        Log.e("MobiPlus","preloadVideo: "+strContent);
        // Content codes map 1 to BEAN, 2 to GOLD and 3 to HEALTH here and in playVideo and
        // canPlayVideo, so preloadVideo("2") loads slot 1 of videoPlugins. Any other string does
        // nothing. A null strContent throws at equals.
        if(strContent.equals("1"))
            videoPlugins.getIntansce().preloadVideoID(videoPlugins.VideoType.VIDEO_FREE_BEAN);
        else if(strContent.equals("2"))
            videoPlugins.getIntansce().preloadVideoID(videoPlugins.VideoType.VIDEO_FREE_GOLD);
        else if(strContent.equals("3"))
            videoPlugins.getIntansce().preloadVideoID(videoPlugins.VideoType.VIDEO_FREE_HEALTH);

    }

    public static void playVideo(String strContent){
        if(strContent.equals("1"))
            videoPlugins.getIntansce().playVideo(videoPlugins.VideoType.VIDEO_FREE_BEAN);
        else if(strContent.equals("2"))
            videoPlugins.getIntansce().playVideo(videoPlugins.VideoType.VIDEO_FREE_GOLD);
        else if(strContent.equals("3"))
            videoPlugins.getIntansce().playVideo(videoPlugins.VideoType.VIDEO_FREE_HEALTH);
    }

    public static String canPlayVideo(String strContent){
        boolean canPlay = false;
        // A null string throws NullPointerException in the switch; an unknown string answers "0".
        switch (strContent){
            case "1":
                canPlay = videoPlugins.getIntansce().canPlayVideo(videoPlugins.VideoType.VIDEO_FREE_BEAN);
                break;
            case "2":
                canPlay = videoPlugins.getIntansce().canPlayVideo(videoPlugins.VideoType.VIDEO_FREE_GOLD);
                break;
            case "3":
                canPlay = videoPlugins.getIntansce().canPlayVideo(videoPlugins.VideoType.VIDEO_FREE_HEALTH);
                break;
        }
        return canPlay ? "1" : "0";
    }

    public static void setEnableAdmob(String strContent){
        // Only "0" disables; any other value, "false" for example, enables.
        advertisementPlugins.getIntansce().setEnable(strContent.equals("0") ? false : true);
    }

    public static String formatUrl(String strUrl){
        // Returns the URL unchanged.
        return strUrl;
    }

    public static void addFacebook(){
        facebookPlugins.getIntansce().addFacebook();
    }

    public static String isFacebookLogined(){
        return facebookPlugins.getIntansce().isLogin() ? "1" : "0";
    }

    ////Analytic
    public static void sendActionForGaming(String strName,String strType,String strLevel){
        // strLevel is not forwarded; only the name and type reach firebasePlugins.
        firebasePlugins.getIntansce().sendActionForGaming(strName,strType);
    }

    public static void sendActionForPurchase(String strType){
        firebasePlugins.getIntansce().sendActionForPurchase(strType);
    }

    public static void sendActionForTutorial(String strType){
        firebasePlugins.getIntansce().sendActionForTutorial(strType);
    }

    public static void sendAction(String id,String content){
        firebasePlugins.getIntansce().sendAction(id,content);
    }

    //googlePlay
    public static void showLeaderboard() {
        googleServicePlugins.getInstance().openLeaderboard("");
    }

    public static void insertTop(String strLeaderboard,String iScore){
        // Integer.parseInt throws NumberFormatException for a score that is not a decimal integer,
        // "12.5" for example.
        googleServicePlugins.getInstance().insertPoint(strLeaderboard,Integer.parseInt(iScore));
    }

    public static void showAchievement(){
        googleServicePlugins.getInstance().openAchievement();
    }

    public static void unlockAchievement(String strAchievement){
        googleServicePlugins.getInstance().unlockAchievement(strAchievement);
    }

    public static void resetAchievement(){
        googleServicePlugins.getInstance().resetAchievement();
    }
}
