/*
 * Robolectric tests that start M2W_Activity and drive each job through the static Cocos2dxCallback
 * methods the game calls. They check the game's answers in the cocos2dcpp log and each service's
 * effects under its own log tag. newProcess resets the plugin singletons by reflection before each
 * test. bindBilling installs a PlayStoreBilling fake for the billing bind intent, and serve starts
 * a local HTTP server whose url replaces a Configuration url. log drains the main looper before
 * reading, and await polls it for work done on background threads.
 */
package com.m2w.company;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.android.vending.billing.PlayStoreBilling;
import com.facebook.AccessToken;
import com.m2w.plugins.*;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.cocos2dx.callback.Configuration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** Each job from the started M2W_Activity, with the game's calls made on Cocos2dxCallback. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Same action and package that IabHelper.startSetup binds, so the shadow's binding and the
     * unbindable declaration match it.
     */
    static final Intent BILLING = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    ActivityController<M2W_Activity> controller;
    HttpServer server;
    /**
     * Thread-safe list, because the server's handler threads add to it while the test thread reads
     * it.
     */
    List<String> served = new CopyOnWriteArrayList<>();

    /** As in a new process: the plugins' singletons start anew. */
    @Before
    public void newProcess() throws Exception {
        // In each plugin class, a field of the class's own type is its singleton and is set to
        // null; a field named added is set to false and one named enable to true. For example,
        // enable=true turns ads back on after a test turned them off.
        for (Class<?> c : new Class<?>[]{advertisementPlugins.class, videoPlugins.class, purchasePlugins.class, firebasePlugins.class, facebookPlugins.class, googleServicePlugins.class})
            for (Field f : c.getDeclaredFields())
                if (f.getType() == c || f.getName().equals("added") || f.getName().equals("enable")) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == c ? null : f.getName().equals("enable"));
                }
        // Clears any Facebook login left by an earlier test, so isLogin starts false.
        AccessToken.setCurrentAccessToken(null);
        // Reset so that only tests that set a buy intent have one.
        PlayStoreBilling.buyIntent = null;
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    M2W_Activity start() {
        // setup() runs the activity through create, start, postCreate, resume and visible, so the
        // plugins are set up and onStart has run.
        controller = Robolectric.buildActivity(M2W_Activity.class).setup();
        return controller.get();
    }

    void bindBilling() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BILLING,
                new ComponentName("com.android.vending", "PlayStoreBilling"), new PlayStoreBilling());
    }

    static String log(String tag) {
        // Runs main-thread work posted from worker threads, such as IabHelper's handler posts, so
        // its log lines exist before reading.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /** Waits for background work until the tag's log holds text. */
    static void await(String tag, String text) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, then fails with the whole log as the
        // message.
        for (int i = 0; i < 250 && !log(tag).contains(text); i++) Thread.sleep(20);
        assertTrue(log(tag), log(tag).contains(text));
    }

    /** A local HTTP server that answers every request with body and records it; returns its url. */
    String serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back for the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // The length is body.length() in chars, which equals the byte count only for ASCII
            // bodies like the ones used here.
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void startAndLifecycleReachTheServicesAndTheGame() {
        M2W_Activity a = start();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The started activity must register itself as the host callback.
        assertSame(a, Configuration.mCallbackInterface);
        assertTrue(log("Fabric").contains("Crashlytics started"));
        // The game's log shows the code, then five comma-joined fields with missing ones left
        // empty, so ("21", "1") appears as "21 1,,,,".
        Cocos2dxCallback.callbackRequest(21, "1");
        assertTrue(log("cocos2dcpp").contains("21 1,,,,"));
        // Teardown must end the app-events session, pause and then destroy the rewarded ad, and
        // finally disconnect the Games client.
        controller.pause().stop().destroy();
        assertEquals("activateApp com.galdera.johnyrunner\ndeactivateApp com.galdera.johnyrunner", log("AppEventsLogger"));
        assertTrue(log("Ads").contains("rewarded resume\nrewarded pause\nrewarded destroy"));
        assertTrue(log("GoogleApiClient").endsWith("disconnect"));
    }

    @Test
    public void orientationFollowsTheLandscapeSidesAndSkipsRepeats() throws Exception {
        M2W_Activity a = start();
        Field f = M2W_Activity.class.getDeclaredField("mOrientationListener");
        f.setAccessible(true);
        OrientationEventListener listener = (OrientationEventListener) f.get(a);
        // A reading of 70 degrees must request reverse landscape, and 250 must request landscape.
        listener.onOrientationChanged(70);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, a.getRequestedOrientation());
        listener.onOrientationChanged(250);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // After the reset, readings 10, 180 and 260 must leave the orientation unspecified: 260 is
        // on the landscape side already chosen, and 10 and 180 are on neither side.
        for (int reading : new int[]{10, 180, 260})
            listener.onOrientationChanged(reading);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
    }

    @Test
    public void deviceIdStaysTheSameAndPackageIsTheApps() {
        start();
        // The id must be non-empty and stay the same across calls and a second start; once
        // phone-state permission is granted, the telephony device id imei1 is returned instead.
        String id = Cocos2dxCallback.getDeviceID();
        assertFalse(id.isEmpty());
        assertEquals(id, Cocos2dxCallback.getDeviceID());
        start();
        assertEquals(id, Cocos2dxCallback.getDeviceID());
        assertEquals("com.galdera.johnyrunner", devicesPlugins.getIntansce().getPackage());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("imei1");
        assertEquals("imei1", Cocos2dxCallback.getDeviceID());
    }

    @Test
    public void isNetworkedFollowsTheActiveNetwork() {
        M2W_Activity a = start();
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected active network gives "1"; a disconnected one or no network gives "0".
        assertEquals("1", Cocos2dxCallback.isNetworked());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("0", Cocos2dxCallback.isNetworked());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", Cocos2dxCallback.isNetworked());
    }

    @Test
    public void fanPageOpensInTheFacebookAppWhenInstalled() {
        M2W_Activity a = start();
        String link = "https://www.facebook.com/johnyrunner";
        // Without the Facebook app the link opens unchanged; once an app with that launcher
        // activity is installed, the link is wrapped in the app's fb scheme.
        Cocos2dxCallback.openFanpage(link);
        assertEquals(link, shadowOf(a).getNextStartedActivity().getDataString());
        ComponentName katana = new ComponentName("com.facebook.katana", "com.facebook.katana.LoginActivity");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(katana);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(katana, launcher);
        Cocos2dxCallback.openFanpage(link);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("fb://facewebmodal/f?href=" + link, intent.getDataString());
    }

    @Test
    public void interstitialLoadsAndShowsUnlessDisabled() {
        start();
        Cocos2dxCallback.preloadAdmob();
        advertisementPlugins.getIntansce().open();
        // Preload and open must load the unit from Configuration.mAdmobKey_FS and show it; after
        // setEnableAdmob("0"), neither step touches the interstitial.
        assertTrue(log("Ads").endsWith("interstitial loadAd " + Configuration.mAdmobKey_FS + "\ninterstitial show"));
        ShadowLog.clear();
        Cocos2dxCallback.setEnableAdmob("0");
        Cocos2dxCallback.preloadAdmob();
        advertisementPlugins.getIntansce().open();
        assertFalse(log("Ads").contains("interstitial"));
    }

    @Test
    public void rewardedVideoLoadsPlaysAndRewardsTheGame() {
        start();
        // Video type "2" cannot play before preload. Preload answers code 21 with 0, canPlayVideo
        // then gives "1", and playing answers code 18 with 10,0.
        assertEquals("0", Cocos2dxCallback.canPlayVideo("2"));
        Cocos2dxCallback.preloadVideo("2");
        assertTrue(log("cocos2dcpp").contains("21 0,,,,"));
        assertEquals("1", Cocos2dxCallback.canPlayVideo("2"));
        Cocos2dxCallback.playVideo("2");
        assertTrue(log("cocos2dcpp").contains("18 10,0,,,"));

        start();
        ShadowLog.clear();
        // After a fresh start with VIDEO_FREE_GOLD re-pointed, preloadVideo("2") must send the
        // game nothing and canPlayVideo("2") must give "0".
        videoPlugins.getIntansce().pushVideoID(videoPlugins.VideoType.VIDEO_FREE_GOLD, "");
        Cocos2dxCallback.preloadVideo("2");
        assertEquals("", log("cocos2dcpp"));
        assertEquals("0", Cocos2dxCallback.canPlayVideo("2"));
    }

    @Test
    public void analyticsEventsCarryTheirParameters() {
        start();
        Cocos2dxCallback.sendAction("purchase_click", "gold");
        Cocos2dxCallback.sendAction("start_game", "2");
        Cocos2dxCallback.sendAction("no_such_action", "x");
        Cocos2dxCallback.sendActionForPurchase("100");
        Cocos2dxCallback.sendActionForTutorial("3");
        // Five calls give four events, because the unknown action sends nothing. purchase_click
        // carries its item as goi_mua, start_game appends its argument to the event name, and the
        // purchase and tutorial events both use m2w_event with their own parameters.
        String[] events = log("FirebaseAnalytics").split("\n");
        assertEquals(4, events.length);
        assertEquals("purchase_click Bundle[{goi_mua=gold}]", events[0]);
        assertEquals("start_game_2 Bundle[{}]", events[1]);
        assertTrue(events[2], events[2].startsWith("m2w_event") && events[2].contains("value=100") && events[2].contains("currency=GOLD"));
        assertEquals("m2w_event Bundle[{m2w_tutorial=3}]", events[3]);
    }

    @Test
    public void unpaidPurchaseReachesTheGameAsFailed() throws Exception {
        bindBilling();
        start();
        // Waits for the startup inventory query on its worker thread, so setup is done before
        // buying.
        await("Mobiplus", "Inventory refresh successful.");
        // With the fake bound and no buy intent, the purchase must still send the purchase_click
        // event and then code 9 with empty fields.
        Cocos2dxCallback.buyItemPurchase("gold_100");
        assertTrue(log("FirebaseAnalytics").contains("purchase_click Bundle[{goi_mua=gold_100}]"));
        assertTrue(log("cocos2dcpp").contains("9 ,,,,"));
    }

    @Test
    public void withoutBillingServiceStartAndPurchaseFail() throws Exception {
        // Binding is refused, so setup fails during start and the game gets code 9; a later
        // purchase also ends in code 9.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BILLING.getAction());
        start();
        await("cocos2dcpp", "9 ,,,,");
        ShadowLog.clear();
        Cocos2dxCallback.buyItemPurchase("gold_100");
        assertTrue(log("cocos2dcpp").contains("9 ,,,,"));
    }

    @Test
    public void boughtItemWithoutValidSignatureIsRefused() throws Exception {
        bindBilling();
        M2W_Activity a = start();
        // A buy intent lets the flow start, so no answer reaches the game until the result below
        // arrives.
        PlayStoreBilling.buyIntent = PendingIntent.getActivity(a, 0, new Intent("com.android.vending.BUY"), PendingIntent.FLAG_IMMUTABLE);
        Cocos2dxCallback.buyItemPurchase("gold_100");
        assertFalse(log("cocos2dcpp").contains("9 "));
        // Answers the buy screen with request code 10001 and data whose signature does not verify
        // with the configured key. The game must get code 9, nothing may be consumed, and code 8
        // must never be sent.
        a.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"o1\",\"productId\":\"gold_100\",\"purchaseToken\":\"t1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        assertTrue(log("cocos2dcpp").contains("9 ,,,,"));
        assertFalse(log("PlayStoreBilling").contains("consumePurchase"));
        assertFalse(log("cocos2dcpp").contains("8 "));
    }

    @Test
    public void getRequestHandsOnTheBodyOrNull() throws Exception {
        // One request goes to the local server and one to a port just closed, which refuses the
        // connection; the first must hand on the body and the second null.
        String url = serve("hello");
        List<String> results = new CopyOnWriteArrayList<>();
        webPlugins.getIntansce().getRequest(url + "/page", results::add);
        int closedPort;
        // Binding port 0 and closing the socket leaves a port that nothing is listening on right
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        webPlugins.getIntansce().getRequest("http://127.0.0.1:" + closedPort + "/", results::add);
        // Both callbacks run on their own threads, so the test polls up to about five seconds for
        // two results.
        for (int i = 0; i < 250 && results.size() < 2; i++) Thread.sleep(20);
        assertEquals(Arrays.asList("GET /page"), served);
        assertTrue(results.contains("hello") && results.contains(null));
    }

    /**
     * Takes the login screen the SDK started and checks that it asks for the read permissions of
     * login(false). It then answers as the Facebook app would, with token tok for user u1, valid
     * for 3600 seconds.
     */
    void loginAsTheFacebookApp(M2W_Activity a, int resultCode) {
        Intent loginScreen = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("public_profile,user_friends", loginScreen.getStringExtra("scope"));
        shadowOf(a).receiveResult(loginScreen, resultCode, new Intent().putExtra("access_token", "tok")
                .putExtra("user_id", "u1").putExtra("expires_in", 3600L));
    }

    @Test
    public void facebookLoginReachesTheGame() {
        M2W_Activity a = start();
        Cocos2dxCallback.addFacebook();
        Cocos2dxCallback.loginFacebook();
        // A cancelled login answers code 2 and stays logged out; a successful one answers code 1
        // with u1 and counts as logged in.
        loginAsTheFacebookApp(a, Activity.RESULT_CANCELED);
        assertTrue(log("cocos2dcpp").contains("2 ,,,,"));
        assertEquals("0", Cocos2dxCallback.isFacebookLogined());
        Cocos2dxCallback.loginFacebook();
        loginAsTheFacebookApp(a, Activity.RESULT_OK);
        assertTrue(log("cocos2dcpp").contains("1 u1,,,,"));
        assertEquals("1", Cocos2dxCallback.isFacebookLogined());
    }

    @Test
    public void friendListsAndMailComeFromTheGraph() throws Exception {
        M2W_Activity a = start();
        // Every Graph request now goes to the local server, which answers any path with two
        // friends.
        Configuration.mGraphUrl = serve("{\"data\":[{\"id\":\"f1\"},{\"id\":\"f2\"}]}");
        // Before login, the list answers code 7 with empty data at once, and no request is sent.
        Cocos2dxCallback.startLoadAllFriend();
        assertTrue(log("cocos2dcpp").contains("7 ,,,,"));
        Cocos2dxCallback.addFacebook();
        Cocos2dxCallback.loginFacebook();
        loginAsTheFacebookApp(a, Activity.RESULT_OK);
        Cocos2dxCallback.startLoadAllFriend();
        await("cocos2dcpp", "7 [{\"id\":\"f1\"},{\"id\":\"f2\"}],,,,");
        Cocos2dxCallback.startLoadFriendInvite();
        await("cocos2dcpp", "3 [{\"id\":\"f1\"}");
        // Loading the invitable list also fills _listInviteFriend with the ids, in order.
        assertEquals(Arrays.asList("f1", "f2"), Cocos2dxCallback._listInviteFriend);
        Cocos2dxCallback.startLoadMail();
        await("cocos2dcpp", "6 [{\"id\":\"f1\"}");
        Cocos2dxCallback.executeMail("r1", "u2", "3");
        await("cocos2dcpp", "10 r1,u2,3,,");
        // Each request carries the token from the login, and the mail deletion appends
        // method=delete.
        assertEquals(Arrays.asList("GET /me/friends?access_token=tok", "GET /me/invitable_friends?access_token=tok",
                "GET /me/apprequests?access_token=tok", "GET /r1?access_token=tok&method=delete"), served);
    }

    @Test
    public void gameRequestResultReachesTheGame() {
        M2W_Activity a = start();
        Cocos2dxCallback.addFacebook();
        Cocos2dxCallback.inviteFriendByListID("a,b", "2", "");
        Intent screen = shadowOf(a).getNextStartedActivityForResult().intent;
        // Answers the request dialog with the recipients it was started with, so the game gets
        // code 11 with type 2 and a,b; a cancelled dialog gives code 12 with the type alone.
        shadowOf(a).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("request", "req1")
                .putStringArrayListExtra("to", screen.getStringArrayListExtra("to")));
        assertTrue(log("cocos2dcpp").contains("11 2,a,b,,,"));
        Cocos2dxCallback.inviteFriendByListID("a,b", "2", "");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(log("cocos2dcpp").contains("12 2,,,,"));
    }

    @Test
    public void playGamesScreensScoresAndAchievements() throws Exception {
        M2W_Activity a = start();
        Cocos2dxCallback.showLeaderboard();
        // The action of the started intent tells which Play Games screen opened.
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(a).getNextStartedActivity().getAction());
        Cocos2dxCallback.insertTop("lb", "120");
        Cocos2dxCallback.unlockAchievement("a1");
        // Because the client connected at start, the score and the unlock reach it directly, in
        // call order.
        assertEquals("submitScore lb 120\nunlock a1", log("Games"));
        Cocos2dxCallback.showAchievement();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(a).getNextStartedActivity().getAction());
        // The reset posts to the local server with a token, and the log shows only the status,
        // 200.
        Configuration.mGamesManagementUrl = serve("{}");
        Cocos2dxCallback.resetAchievement();
        await("MobiPlus", "resetAchievement: 200");
        assertTrue(served.get(0), served.get(0).startsWith("POST /achievements/reset?access_token="));
        // After stop the client is disconnected, so showLeaderboard only starts a connect and
        // opens no screen.
        controller.stop();
        Cocos2dxCallback.showLeaderboard();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
