/*
 * Checks the device and app facts that CommonUtils, DeviceInfo and LocaleUitls report to the
 * engine. Each test first starts GameActivity through start(), because these helpers read from the
 * running app. Device state is set through Robolectric shadows such as secure settings, memory
 * info, display size, connectivity and accounts, and DeviceInfo.init() is called again after each
 * change before anything is read back. Engine calls are made from a separate thread while
 * untilDone keeps idling the main looper, because those calls wait on work they post to the UI
 * thread. Results that reach the engine are checked through EngineLog, and reports to outside
 * services through ShadowLog tags.
 */
package com.minelor.spartanwar;

import static com.minelor.spartanwar.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.minelor.spartanwar.engine.EngineLog;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.common.LocaleUitls;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.system.DeviceInfo;
import com.minelor.spartanwar.utils.system.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void deviceAndAppFacts() throws Exception {
        // The UDID check below hashes this same ANDROID_ID, so both values must change together.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3,221,225,472 bytes, which is above Integer.MAX_VALUE (2,147,483,647), so
        // the available-memory getter is expected to clamp to Integer.MAX_VALUE at the assertion
        // further down.
        memory.availMem = 3L << 30;
        shadowOf(app().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        GameActivity game = start().get();
        assertEquals(1, CommonUtils.getVersionCode());
        assertEquals("1.0", CommonUtils.getAppVersion());
        assertEquals("com.minelor.spartanwar", CommonUtils.getBundleIdentifier());
        assertEquals(game.getString(com.ljoy.chatbot.R.string.app_name), CommonUtils.getGameName());
        assertEquals(Build.VERSION.RELEASE, CommonUtils.getOSVersion());
        assertEquals(Build.BRAND + "_" + Build.MODEL + "_" + Build.PRODUCT, CommonUtils.getDeviceVersion());
        // The expected UDID is the MD5 of ANDROID_ID followed by Build.SERIAL, taken over the
        // UTF-8 bytes.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("a1b2c3d4" + Build.SERIAL).getBytes("UTF-8"));
        // BigInteger(1, md5) reads the digest as a positive number, and %032X prints it as 32
        // uppercase hex digits, keeping the leading zeros that plain toString(16) would drop.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), CommonUtils.getUDID());
        assertEquals("02-00-00-00-00-00", CommonUtils.getMacAddress());
        assertEquals(Locale.getDefault().getCountry(), CommonUtils.getDeviceCountry());
        assertEquals("en", CommonUtils.getDeviceLanguage());
        assertEquals(TimeZone.getDefault().getID(), CommonUtils.getTimeZone());
        // Total memory comes from the first line of /proc/meminfo on the machine running the test,
        // with every non-digit removed; that figure is in kB, hence the * 1024 below.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
        // The total is clamped like the available memory, so a host with more than about 2 GiB
        // expects exactly Integer.MAX_VALUE.
        assertEquals(Math.min(Long.parseLong(memTotal) * 1024, Integer.MAX_VALUE), CommonUtils.getAndroidDeviceMem());
        assertEquals(Integer.MAX_VALUE, CommonUtils.getAndroidDeviceAvailMem());
        // The drag distance depends on the display's vertical dpi, so ydpi is set before
        // getDragPixes is read; 264 dpi is expected to give 12.
        shadowOf(game.getWindowManager().getDefaultDisplay()).setYdpi(264f);
        assertEquals(12, CommonUtils.getDragPixes());
    }

    @Test
    public void deviceInfoIdPrefersAdidThenAndroidIdThenMac() throws Exception {
        // An empty ANDROID_ID leaves only the MAC address, which comes back with a leading 1 and
        // with colons instead of the dashes that getMacAddress uses.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        start();
        assertEquals("102:00:00:00:00:00", CommonUtils.getDeviceInfo());
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // init() runs again after the setting changes so the new ANDROID_ID is read; the prefix 4
        // marks a value built from ANDROID_ID.
        DeviceInfo.init();
        assertEquals("4a1b2", CommonUtils.getDeviceInfo());
        // The private static mDeviceInfo holds the instance whose private adid is set by
        // reflection; get(null) works because that field is static.
        Field instance = DeviceInfo.class.getDeclaredField("mDeviceInfo");
        Field adid = DeviceInfo.class.getDeclaredField("adid");
        instance.setAccessible(true);
        adid.setAccessible(true);
        adid.set(instance.get(null), "ad-9");
        // Once an adid is present it wins over ANDROID_ID, with prefix 3, and no init() is needed
        // because the field is read at call time.
        assertEquals("3ad-9", CommonUtils.getDeviceInfo());
    }

    /**
     * Builds a NetworkInfo whose detailed state and plain state agree and which is always marked
     * available, so only the connected flag varies.
     */
    private static NetworkInfo network(int type, int subtype, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Installs the wifi and mobile slots and the active network, runs DeviceInfo.init() again so
     * it reads them, then joins type, connected flag and wifi reachability with spaces.
     */
    private static String network(NetworkInfo wifi, NetworkInfo mobile, NetworkInfo active) {
        ConnectivityManager connectivity = DeviceInfo.getConnectManager();
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(active);
        DeviceInfo.init();
        return CommonUtils.NetworkType() + " " + CommonUtils.isNetConnected() + " " + CommonUtils.isReachableWifi();
    }

    @Test
    public void networkTypeAndReachability() {
        start();
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, 0, true);
        NetworkInfo lte = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        NetworkInfo wifiOff = network(ConnectivityManager.TYPE_WIFI, 0, false);
        NetworkInfo mobileOff = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false);
        // The cases are active wifi, then active LTE with wifi down, then an active UMTS network
        // while the mobile slot still holds LTE, and finally no active network at all, which gives
        // an empty type and both flags 0.
        assertEquals("WIFI 1 1", network(wifi, mobileOff, wifi));
        assertEquals("4G 1 0", network(wifiOff, lte, lte));
        // The reported type is 3G even though the mobile slot holds LTE, so the type follows the
        // active network's subtype.
        assertEquals("3G 1 0", network(wifiOff, lte, network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true)));
        assertEquals(" 0 0", network(wifiOff, mobileOff, null));
    }

    /**
     * Sets the display size, runs init() again, and formats both scales to four places with
     * Locale.US so the decimal point does not follow the default locale.
     */
    private static String scales(Display display, int width, int height) {
        shadowOf(display).setWidth(width);
        shadowOf(display).setHeight(height);
        DeviceInfo.init();
        return String.format(Locale.US, "%.4f %.4f", DeviceInfo.getWidthScale(), DeviceInfo.getHeightScale());
    }

    @Test
    public void stageAndScalesFollowTheScreen() {
        GameActivity game = start().get();
        Display display = game.getWindowManager().getDefaultDisplay();
        // Each axis scales on its own: widening 1920x1080 to 2160x1080 raises only the width
        // scale, portrait 1080x1920 gives the landscape pair swapped, and the smaller 1024x768
        // gives 1.0 for both.
        assertEquals("1.6901 1.6875", scales(display, 1920, 1080));
        assertEquals("1.0000 1.0000", scales(display, 1024, 768));
        assertEquals("1.9014 1.6875", scales(display, 2160, 1080));
        assertEquals("1.6875 1.6901", scales(display, 1080, 1920));

        // The layout's new size reaches DeviceInfo through the size observer, always landscape.
        game.getGameLayout().layout(0, 0, 1080, 2160);
        // The layout is 1080 wide and 2160 tall, yet the screen width becomes 2160, the longer
        // side.
        assertEquals(2160, DeviceInfo.getScreenWidth());
        // scales(display, 2160, 1080) gives a width scale of 1.9014, but this layout path leaves
        // both scales at 1.6875.
        assertEquals(1.6875f, DeviceInfo.getWidthScale(), 1e-4f);
        assertEquals(1.6875f, DeviceInfo.getHeightScale(), 1e-4f);
    }

    @Test
    public void languageCodes() {
        start();
        // The three arrays line up by index: an engine code, its iOS-style code, and the Locale
        // that code maps back to; the unknown xx falls back to en and Locale.US.
        String[] lua = {"cn", "zh", "jp", "ger", "fr", "kr", "it", "po", "sp", "ru", "xx"};
        String[] ios = {"zh_Hans", "zh_Hant", "ja", "de", "fr", "ko", "it", "pt", "es", "ru", "en"};
        Locale[] locales = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.JAPAN, Locale.GERMANY,
                Locale.FRANCE, Locale.KOREA, Locale.ITALY, new Locale("pt"), new Locale("es"), new Locale("ru"), Locale.US};
        for (int i = 0; i < lua.length; i++) {
            assertEquals(ios[i], LocaleUitls.getIOSLanguageCodeFromLua(lua[i]));
            assertEquals(locales[i], LocaleUitls.getLocaleByIOSLanguageCode(ios[i]));
        }
        // Converting to a Java code drops the script part, so zh_Hant gives zh.
        assertEquals("zh", LocaleUitls.getJavaLanguageCodeFromIOS("zh_Hant"));
        assertEquals("ja", LocaleUitls.getJavaLanguageCodeFromIOS("ja"));
        // The Java code is matched regardless of case, and plain zh maps to Simplified here
        // because the device language is English; chineseOnATaiwanDeviceIsTraditional covers the
        // other case.
        assertEquals("zh_Hans", LocaleUitls.getIOSLanguageCodeFromJava("ZH"));
        assertEquals("fr", LocaleUitls.getIOSLanguageCodeFromJava("fr"));

        SharedPreferences settings = DataUtils.getSharedPreferences();
        // The preferences are cleared so the contains check below cannot see a language saved by
        // an earlier test.
        settings.edit().clear().commit();
        // An unknown engine code saves nothing.
        CommonUtils.setLocale("xx");
        assertFalse(settings.contains("KEY_USER_SET_LANGUAGE"));
        // A known engine code is stored as its Java code, so ger becomes de.
        CommonUtils.setLocale("ger");
        assertEquals("de", DataUtils.getGameSetLanguageCode());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseOnATaiwanDeviceIsTraditional() {
        start();
        // With the device locale set to zh-TW, the same zh now maps to Traditional Chinese.
        assertEquals("zh_Hant", LocaleUitls.getIOSLanguageCodeFromJava("zh"));
    }

    /** Runs an engine call off the UI thread, as the engine does, while the UI thread goes on. */
    private static void fromEngineThread(Runnable call) throws InterruptedException {
        Thread engine = new Thread(call);
        engine.start();
        untilDone(engine);
    }

    /** Runs the UI thread until the engine thread is done. */
    private static void untilDone(Thread engine) throws InterruptedException {
        // The loop runs up to 100 rounds of idling the main looper and then waiting 50 ms, about 5
        // seconds in all. The engine thread can block on work it posted to the UI thread, so
        // joining without idling would not let it finish.
        for (int i = 0; i < 100 && engine.isAlive(); i++) {
            idle();
            engine.join(50);
        }
        // Fails the test if the engine call is still blocked after all rounds.
        assertFalse(engine.isAlive());
        // One more idle runs whatever the thread posted just before it ended.
        idle();
    }

    @Test
    public void alertViewWaitsForTheDialogAndReportsItsTag() throws Exception {
        start();
        // A null message must show as an empty string rather than fail.
        for (String text : new String[] {"Server busy", null}) {
            // EngineLog is cleared each round so engine() cannot return the first round's
            // callback.
            EngineLog.clear();
            fromEngineThread(() -> CommonUtils.showAlertView(text, 7));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The engine thread has already returned while the dialog is still up, so the call
            // waits for the dialog to appear, not for the user's answer.
            assertTrue(dialog.isShowing());
            assertEquals(text == null ? "" : text, shadowOf(dialog).getMessage().toString());
            // The positive button reports the tag 7 through callLuaOnAlertViewCanceled; engine()
            // waits up to 5 seconds for it because it arrives on the GL thread.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(7, engine("CommonUtils.callLuaOnAlertViewCanceled").args[0]);
        }
    }

    @Test
    public void webViewOverTheGame() throws Exception {
        GameActivity game = start().get();
        // Hiding before any web view exists still blocks the calling thread until the main looper
        // runs, which shows as the thread still being alive after 200 ms; untilDone then lets it
        // finish.
        Thread early = new Thread(() -> CommonUtils.hideWebview(true));
        early.start();
        early.join(200);
        assertTrue(early.isAlive());
        untilDone(early);

        fromEngineThread(() -> CommonUtils.openWebview("http://localhost/notice", 10, 20, 300, 200));
        // The new web view is added as the game layout's last child.
        WebView web = (WebView) game.getGameLayout().getChildAt(game.getGameLayout().getChildCount() - 1);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) web.getLayoutParams();
        assertEquals("10 20 300 200", place.leftMargin + " " + place.topMargin + " " + place.width + " " + place.height);
        assertEquals("http://localhost/notice", shadowOf(web).getLastLoadedUrl());

        AtomicReference<Object> seenOnReturn = new AtomicReference<>();
        // Visibility is read on the engine thread right after hideWebview returns, so GONE shows
        // the call returns only after the UI thread has applied it. moveWebview below works the
        // same way on the same LayoutParams object.
        fromEngineThread(() -> { CommonUtils.hideWebview(true); seenOnReturn.set(web.getVisibility()); });
        assertEquals(View.GONE, seenOnReturn.get());
        fromEngineThread(() -> { CommonUtils.moveWebview(40, 50); seenOnReturn.set(place.leftMargin + " " + place.topMargin); });
        assertEquals("40 50", seenOnReturn.get());
        // Returning true stops the web view from loading the link itself, and the URL is forwarded
        // to the engine instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/reward"));
        assertEquals("http://localhost/reward", engine("CommonUtils.callLuaHandleWebViewURL").args[0]);

        // By the time destroyWebview returns, the view has no parent.
        fromEngineThread(() -> { CommonUtils.destroyWebview(); seenOnReturn.set(web.getParent()); });
        assertNull(seenOnReturn.get());
        // createWebview, unlike openWebview here, tags the view with its first argument.
        fromEngineThread(() -> CommonUtils.createWebview("board", 5, 6, 70, 80));
        WebView board = (WebView) game.getGameLayout().getChildAt(game.getGameLayout().getChildCount() - 1);
        assertEquals("board", board.getTag());
        assertEquals(70, board.getLayoutParams().width);
    }

    /**
     * startRegisterGCMId only starts a service, so the test builds that service from the started
     * intent, runs its start command itself, and then idles so any dialog it posts is shown.
     */
    private static void registerForPush(GameActivity game) {
        game.startRegisterGCMId();
        Robolectric.buildService(GCMIntentService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void pushRegistration() throws Exception {
        GameActivity game = start().get();
        try {
            registerForPush(game);
            // With no account on the device, registration shows the account-missing dialog.
            AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(game.getString(com.ljoy.chatbot.R.string.dialog_msg_gcm_error_account_missing),
                    shadowOf(missing).getMessage().toString());
            // The negative button dismisses the dialog, and the next registration must not bring
            // it back.
            missing.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            registerForPush(game);
            assertFalse(missing.isShowing());

            // With an account of type com.google present, registration succeeds and the engine
            // receives an ID with the expected prefix.
            shadowOf(AccountManager.get(app())).addAccount(new Account("player@example.com", "com.google"));
            registerForPush(game);
            assertTrue(engine("CommonUtils.callRegisterGcmId").args[0].toString().startsWith("APA91b"));
        } finally {
            // isAlertMute is static, so it is reset here to keep a mute set during this test from
            // carrying into later tests.
            GCMIntentService.isAlertMute = false;
        }
    }

    @Test
    public void reportsReachTheCrashReportAndAnalyticsServices() {
        // Starting the activity is enough to set up crash reporting and log its resume; both are
        // checked through their log tags.
        ActivityController<GameActivity> controller = start();
        assertTrue(logs("CrashReport").contains("initCrashReport"));
        assertTrue(logs("BuglyLog").contains("Custom Bugly: App onResume"));
        CommonUtils.buglyLog("e1", "attempt to index nil", "main.lua:10");
        // A Lua error is forwarded with its type, message and stack.
        assertTrue(logs("CrashReport").contains("type=LuaError msg=attempt to index nil stack=main.lua:10"));

        // The analytics session opens on start and closes only once the activity is paused and
        // stopped.
        assertTrue(logs("FlurryAgent").contains("onStartSession"));
        assertFalse(logs("FlurryAgent").contains("onEndSession"));
        controller.pause().stop();
        assertTrue(logs("FlurryAgent").contains("onEndSession"));
        // Errors are forwarded with the id, message and kind joined by spaces.
        CommonUtils.addFlurryError("E1", "bad state", "Lua");
        assertTrue(logs("FlurryAgent").contains("onError: E1 bad state Lua"));
    }

    @Test
    public void applicationHandlesUncaughtExceptions() {
        // The test application is GameApplication, and it installs itself as the default handler
        // for uncaught exceptions.
        assertTrue(app() instanceof GameApplication);
        assertSame(app(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
