/*
 * Static bridge between the game's native/Lua side and Android, exposing device queries, locale,
 * networking, wake-lock, alert and webview operations through one class. Calls bound for native
 * code are queued on the GL view's thread with queueEvent, while UI work is posted with
 * runOnUiThread on the shared GameActivity instance. The alert and webview methods block their
 * caller: each resets isMainThreadFinished, posts a runnable that does the work under
 * GLThreadLock, sets the flag and notifies, and the caller waits on the same monitor until the
 * flag turns true. Device details are mostly delegated to DeviceInfo, with a few values reshaped
 * on the way out.
 */
package com.minelor.spartanwar.utils.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.flurry.android.FlurryAgent;
import com.ljoy.chatbot.R;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.bugly.BuglyInterface;
import com.minelor.spartanwar.utils.alert.CustomAlertDialog;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;
import com.minelor.spartanwar.utils.webview.WebViewUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class CommonUtils {

    private static final String RELEASE_KEY_HASH = "44AAE2D4D26D01E0A3EB355D94B9DF3A";
    /**
     * Monitor shared by every blocking alert/webview call, so the UI runnable's notify reaches the
     * waiting caller.
     */
    private static String GLThreadLock = "";
    /**
     * Handshake flag: cleared by the caller before posting, set by the UI runnable once its work
     * is done; volatile so the waiting thread sees the write.
     */
    private static volatile boolean isMainThreadFinished = false;
    private static final boolean DEBUG = false;
    private static final String TAG = "CommonUtils";

    public static native void restartGame();

    public static native void callLuaHandleWebViewURL(String url);

    private static native void setUDIDPath(String homePath, String externalPath);

    private static native void initJNI();

    private static native void releaseJNI();

    private static native boolean backKeyPressed();

    private static native void callLuaOnAlertViewCanceled(int tag);

    private static native void callLuaOnPause();

    private static native void callLuaOnResume();

    private static native void callRegisterGcmId(String gcmId);

    /**
     * initJNI runs first, then the home and external paths from DeviceInfo are handed to native
     * code.
     */
    public static void init() {
        initJNI();
        setUDIDPath(DeviceInfo.getHomePath(), DeviceInfo.getExternalPath());
    }

    /**
     * releaseJNI is queued on the GL thread, so it runs after any events already queued there
     * rather than on the calling thread.
     */
    public static void purge() {
        GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseJNI();
            }
        });
    }

    /**
     * If the GL view is null the runnable is dropped without running or raising an error.
     */
    public static void runOnGLThread(Runnable runnable) {
        if (GameActivity.gameActivity.mGLView != null) {
            GameActivity.gameActivity.mGLView.queueEvent(runnable);
        }
    }

    public static void runOnUIThread(Runnable runnable) {
        GameActivity.gameActivity.runOnUiThread(runnable);
    }

    public static boolean isUsingReleaseKey() {
        return true;
    }

    /**
     * Opens a system chooser for a send intent with one recipient; it returns true as soon as the
     * chooser is started, whether or not a mail is ever sent.
     */
    public static boolean sendMail(String receiver, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");// 设置邮件格式
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { receiver });// 接收者
        intent.putExtra(Intent.EXTRA_SUBJECT, title);// 邮件主题
        intent.putExtra(Intent.EXTRA_TEXT, content);// 邮件内容

        GameActivity.gameActivity.startActivity(Intent.createChooser(intent, GameActivity.gameActivity.getString(R.string.send_mail_tip)));
        return true;
    }

    public static int IsRoot() {
        return DeviceInfo.isRoot();
    }

    public static int getVersionCode() {
        return DeviceInfo.getVersionCode();
    }

    public static int IsSimulator() {
        return DeviceInfo.isSimulator();
    }

    public static String NetworkType() {
        return DeviceInfo.networkType();
    }

    public static String GetAndroidID() {
        return DeviceInfo.getAndroidId();
    }

    public static String GetDeviceID() {
        return DeviceInfo.getDeviceID();
    }

    public static double GetLatitude() {
        return DeviceInfo.getLatitude();
    }

    public static double GetLongitude() {
        return DeviceInfo.getLongitude();
    }

    public static double GetAltitude() {
        return DeviceInfo.getAltitude();
    }

    public static String getDeviceInfo() {
        return DeviceInfo.getDeviceInfo();
    }

    public static String getGpuVendor() {
        return DeviceInfo.getGpuVendor();
    }

    public static String getGpuVersion() {
        return DeviceInfo.getGpuVersion();
    }

    public static String getGpuRender() {
        return DeviceInfo.getGpuRender();
    }

    public static void onBackKeyPressed() {
        GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                backKeyPressed();
            }
        });
    }

    /**
     * Ends the current process at once, so no further activity lifecycle callbacks run.
     */
    public static void killSelf() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void showGameLogo() {
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActivity.gameActivity.startDisplayLogo(R.drawable.minelor_splash);
            }
        });
    }

    public static void showMoreApps() {
    }

    public static void showInterstitial(String var) {
    }

    public static void onLuaPause() {
        GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                callLuaOnPause();
            }
        });
    }

    public static void onLuaResume() {
        GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                callLuaOnResume();
            }
        });
    }

    /**
     * The id is captured as final and delivered to native code on the GL thread.
     */
    public static void registerGcmId(final String gcmId) {
        GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                callRegisterGcmId(gcmId);
            }
        });
    }

    public static void trackUserLevel(int userLevel) {
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void trackGetCredit(final int credits) {
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void trackConsumeCredit(final String sku, final int credits, final int level) { // credits 消耗的credits值
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void trackLogin(final String playerId, final String serverName) {
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public static void trackBeginMission(final String mission_name){
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public static void trackEndMission(final String mission_name){
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static String newUDID() {
        return UUID.randomUUID().toString();
    }

    public static String getGoogleAID() {
        return "";
    }

    public static String getBundleIdentifier() {
        return DeviceInfo.getPackageName();
    }

    public static String getUDID() {
        return DeviceInfo.getUdid();
    }

    public static String getAppVersion() {
        return DeviceInfo.getVersionName();
    }

    public static String getOSVersion() {
        return DeviceInfo.getOsVersion();
    }

    public static String getGameName() {
        return DeviceInfo.getAppName();
    }

    /**
     * Colons become hyphens, e.g. "aa:bb:cc" is returned as "aa-bb-cc".
     */
    public static String getMacAddress() {
        return DeviceInfo.getMacAddress().replace(":","-");
    }

    public static String getDeviceCountry() {
        return DeviceInfo.getCountry();
    }

    public static String getDeviceLanguage() {
        return DeviceInfo.getLanguage();
    }

    /**
     * The Lua code is mapped first, e.g. "jp" becomes "ja", then stored by the overload below.
     */
    public static void setLocale(String language) {
        setLocale(GameActivity.gameActivity, LocaleUitls.getIOSLanguageCodeFromLua(language));
    }

    /**
     * Saves under KEY_USER_SET_LANGUAGE only when the code differs from the current game-set
     * language, so repeating the same code writes nothing; the activity argument is not read.
     */
    public static void setLocale(Activity activity, String lng) {
        if(!lng.equals(DataUtils.getGameSetLanguageCode())) {
            DataUtils.saveStringValue("KEY_USER_SET_LANGUAGE",lng);
        }
    }

    public static String getDeviceVersion() {
        return DeviceInfo.getDeviceVersion();
    }

    public static String getTimeZone() {
        return DeviceInfo.getTimeZone();
    }

    public static int getAndroidDeviceMem() {
        // A total above Integer.MAX_VALUE gives Integer.MAX_VALUE.
        return (int) Math.min(DeviceInfo.getTotalMem(), Integer.MAX_VALUE);
    }

    /**
     * Clamped to Integer.MAX_VALUE the same way as the total memory above.
     */
    public static int getAndroidDeviceAvailMem() {
        return (int) Math.min(DeviceInfo.getAvailMem(), Integer.MAX_VALUE);
    }

    public static String getCpuMaxReq() {
        return String.valueOf(DeviceInfo.getCpuMaxFreq());
    }

    /**
     * Scales a 6-pixel threshold by the vertical density relative to 132 dpi and truncates, e.g.
     * ydpi 264 gives 12 and ydpi 160 gives 7.
     */
    public static int getDragPixes() {
        DisplayMetrics dm = new DisplayMetrics();
        GameActivity.gameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) (6.0f * dm.ydpi / 132.0f);
    }

    public static void showExitGameDialog() {
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActivity.gameActivity.showExitDialog();
            }
        });
    }
    //<<<<<<<<<<<<<<<< 判断网络连接 >>>>>>>>>>>>>>>>
    public static int isNetConnected() {
        // Returns 1 if either mobile or Wi-Fi is connected, else 0; mobile is checked first and
        // returns early, so Wi-Fi is only queried when mobile is down.
        int result = 0;

        //判断移动网络是否接通
        boolean isMobileNetConnected = false;
        if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_MOBILE)) {
            NetworkInfo networkInfo = DeviceInfo.getConnectManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo can return null when the device has no such network, which counts as
            // not connected.
            if (networkInfo != null)
                isMobileNetConnected = networkInfo.isConnected();
        }
        if (isMobileNetConnected)
            return 1;

        // 判断WIFI网络是否接通
        boolean isWifiNetConnected = false;
        if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
            NetworkInfo networkInfo = DeviceInfo.getConnectManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null)
                isWifiNetConnected = networkInfo.isConnected();
        }
        if (isWifiNetConnected)
            result = 1;

        return result;
    }

    /**
     * Same Wi-Fi check as in isNetConnected, but mobile data is ignored, so 1 means only Wi-Fi is
     * connected.
     */
    public static int isReachableWifi() {
        int result = 0;

        boolean isWifiNetConnected = false;
        if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
            NetworkInfo networkInfo = DeviceInfo.getConnectManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null)
                isWifiNetConnected = networkInfo.isConnected();
        }
        if (isWifiNetConnected)
            result = 1;

        return result;
    }

    public static String AppsFlyerKey() {
        return "";
    }

    public static void AppsFlyerEvent(final String key, final String value) {
    }

    public static void LogFirebaseEvent(final String key, final String value) {
    }

    /**
     * Only posts a message; acquiring or releasing the wake lock happens later when gameHandler
     * processes it.
     */
    public static void disableIdleTimer(boolean value) {
        if (value) {
            GameActivity.gameHandler.sendEmptyMessage(GameActivity.MSG_ACQUIRE_WAKE_LOCK);
        } else {
            GameActivity.gameHandler.sendEmptyMessage(GameActivity.MSG_RELEASE_WAKE_LOCK);
        }
    }
    public static void trackTalkingDataEvent(final String key, final HashMap<String, String> params) {
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Blocks until the dialog has been shown, not until the user answers it, so it must not be
     * called on the UI thread, whose queue would then never run the runnable being waited for.
     */
    public static void showAlertView(final String text, final int alertTag) {
        isMainThreadFinished = false;
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (GLThreadLock) {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(GameActivity.gameActivity);
                    // A null text is shown as an empty message; setCancelable(false) keeps the
                    // back key from dismissing it, so the OK button is the only way out.
                    customAlertDialog.setAlertTag(alertTag)
                            .setMessageTxt(text == null ? "" : text)
                            .setPositiveBtn(GameActivity.gameActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // The tag is read back from the dialog and forwarded to Lua on the GL
                            // thread, since the Lua callback is not run on the UI thread.
                            final int tag = ((CustomAlertDialog) dialog).getAlertTag();
                            GameActivity.gameActivity.mGLView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    callLuaOnAlertViewCanceled(tag);
                                }
                            });
                        }
                    }).setCancelable(false);
                    customAlertDialog.show();
                    // Set and notified while holding the lock, so the waiting caller wakes only
                    // after show() has returned.
                    isMainThreadFinished = true;
                    GLThreadLock.notify();

                }
            }
        });

        // The while loop covers both the runnable finishing before wait is reached, where the flag
        // is already true and no wait happens, and spurious wakeups; an interrupt is logged and
        // waiting goes on.
        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                    GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
        }
    }

    /**
     * Waits in the same way as showAlertView until the web view has been opened, then always
     * reports true.
     */
    public static boolean openWebview(final String url, final int x, final int y, final int width, final int height) {
        isMainThreadFinished = false;
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (GLThreadLock) {
                    WebViewUtils.openWebView(url,x,y,width,height);
                    isMainThreadFinished = true;
                    GLThreadLock.notify();
                }
            }
        });

        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                    GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
        }
        return true;
    }

    /**
     * Same handshake as openWebview, keyed by a tag rather than a URL; the result is always true.
     */
    public static boolean createWebview(final String tag, final int x, final int y, final int width, final int height) {
        isMainThreadFinished = false;
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (GLThreadLock) {
                    WebViewUtils.createWebView(tag,x,y,width,height);
                    isMainThreadFinished = true;
                    GLThreadLock.notify();
                }
            }
        });

        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                    GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
        }
        return true;
    }

    /**
     * Returns only after destroyWebView has run on the UI thread, so code that follows cannot see
     * a half-destroyed view.
     */
    public static void destroyWebview() {
        isMainThreadFinished = false;
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (GLThreadLock) {
                    WebViewUtils.destroyWebView();
                    isMainThreadFinished = true;
                    GLThreadLock.notify();
                }
            }
        });

        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                    GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
        }
    }

    /**
     * Blocking like the other webview calls; hide is passed straight to WebViewUtils.
     */
    public static void hideWebview(final boolean hide) {
        isMainThreadFinished = false;
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (GLThreadLock) {
                    WebViewUtils.hideWebView(hide);
                    isMainThreadFinished = true;
                    GLThreadLock.notify();
                }
            }
        });

        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                    GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
        }
    }

    /**
     * Blocks until the web view has been moved to the given x and y on the UI thread.
     */
    public static void moveWebview(final int x, final int y) {
        isMainThreadFinished = false;
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (GLThreadLock) {
                    WebViewUtils.moveWebView(x,y);
                    isMainThreadFinished = true;
                    GLThreadLock.notify();
                }
            }
        });

        synchronized (GLThreadLock) {
            while (!isMainThreadFinished) {
                try {
                    GLThreadLock.wait();
                } catch (InterruptedException e) {
                    DebugUtil.LogException(TAG, e);
                }
            }
        }
    }
    /**
     * The error is reported from the UI thread, not the calling thread.
     */
    public static void addFlurryError(final String errorId,final String message,final String message1){
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.onError(errorId, message, message1);

            }
        });
    }
    /**
     * errorId is not forwarded; only the two message strings reach Bugly, and on the calling
     * thread.
     */
    public static void buglyLog(final String errorId,final String message,final String message1){
        BuglyInterface.BuglyLuaError(message,message1);

    }
    /**
     * Uses the JVM default locale's country, which can be an empty string when the locale has no
     * region.
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
