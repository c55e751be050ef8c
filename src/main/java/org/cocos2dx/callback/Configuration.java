/*
 * Static settings the plugins share: the host callback, ad unit ids, the purchase key and product
 * id, and the base urls of the Graph and Games Management APIs. Tests overwrite the urls to point
 * at a local server.
 */
package org.cocos2dx.callback;

import com.m2w.obj.callbackInterface;

public class Configuration {
    public static callbackInterface mCallbackInterface = null;

    // Google's public test ad units
    public static String mAdmobKey_FS = "ca-app-pub-3940256099942544/1033173712";
    public static String mAdmobKey_Video = "ca-app-pub-3940256099942544/5224354917";

    // Play licence key of the app; without it no purchase passes the signature check
    public static String mBase64KeyPurchase = "";
    public static String mPurchaseHealthProductID = "full_health";

    /**
     * No trailing slash, since callers append "/" and the path.
     */
    public static String mGraphUrl = "https://graph.facebook.com";
    public static String mGamesManagementUrl = "https://www.googleapis.com/games/v1management";
}
