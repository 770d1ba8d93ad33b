/*
 * Hosts the native game inside an Android activity and wires it to the platform extension layer,
 * Google Play billing, sensors, dialogs and device power state. Startup runs onCreate, then
 * InitOther once the storage permission is granted (directly, or through onResume after the
 * permission screen returns), then RealInit, initData and startGame. From there, native-side
 * requests arrive as messages on the static gameHandler, which dispatches them to
 * PlatformExtInterface or to dialog and wake-lock helpers through the static gameActivity
 * reference. Results flow back to native code on the GL thread through mGLView.queueEvent. onStop,
 * screen-off broadcasts, resume and focus changes toggle shared background flags, sensors, audio,
 * video and the wake lock.
 */
package com.minelor.spartanwar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.ljoy.chatbot.R;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.minelor.GamePlatformExt.ChargeFinishInfo;
import com.minelor.GamePlatformExt.ChargeInfo;
import com.minelor.GamePlatformExt.PlatformExtGameInterface;
import com.minelor.GamePlatformExt.PlatformExtInterface;
import com.minelor.GamePlatformExt.StaticGameHelper;
import com.minelor.spartanwar.bugly.BuglyInterface;
import com.minelor.spartanwar.consts.GameConfig;
import com.minelor.spartanwar.consts.PlatformChannel;
import com.minelor.spartanwar.google.gcm.GCMUtils;
import com.minelor.spartanwar.thirdparty.alipay.AlipayProxyActivity;
import com.minelor.spartanwar.thirdparty.alipay.AlipayUtils;
import com.minelor.spartanwar.utils.audio.AudioEngine;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.gl.GL2JNILib;
import com.minelor.spartanwar.utils.gl.GL2JNIView;
import com.minelor.spartanwar.utils.input.TextInput;
import com.minelor.spartanwar.utils.network.ExtHttpConnection;
import com.minelor.spartanwar.utils.network.NetUtils;
import com.minelor.spartanwar.utils.notification.NotificationUtils;
import com.minelor.spartanwar.utils.socail.SoCailUtils;
import com.minelor.spartanwar.utils.store.PollingUtils;
import com.minelor.spartanwar.utils.store.StoreUtils;
import com.minelor.spartanwar.utils.store.util.IabHelper;
import com.minelor.spartanwar.utils.store.util.IabResult;
import com.minelor.spartanwar.utils.store.util.Inventory;
import com.minelor.spartanwar.utils.store.util.Purchase;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;
import com.minelor.spartanwar.utils.system.PermissionsActivity;
import com.minelor.spartanwar.utils.system.PermissionsChecker;
import com.minelor.spartanwar.utils.video.VideoEngine;
import com.minelor.spartanwar.utils.view.MyRelativeLayout;
import com.minelor.spartanwar.utils.view.ViewSizeObserver;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformExtGameInterface so the platform extension can report login, logout, charge
 * and share results back into the game through the CallNative* methods at the end of the class.
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class GameActivity extends AlipayProxyActivity implements PlatformExtGameInterface {

    private static final String TAG = "GameActivity";
    /**
     * Being true makes enableAccelerometer log every request, including the requested frequency.
     */
    public static final boolean DEBUG = true;
    private static final boolean DEBUG_LIFE_CYCLE = false;
    private static final boolean DEBUG_INIT_DATA = false;
    static {
    	// Loading the native library in the first static initializer makes native methods such as
    	// setAssetManager resolvable before onCreate runs; the name matches LIB_NAME.
    	System.loadLibrary("galaxylegend");
    }
    
    private static final long VERIFY_PURCHASE_DELAY = 10000;
    private static final long REGISTER_GCM_DELAY = 9000;
    // 是否使用 GLSurfaceView 做为 View 显示；放在布局中，是一个偏门的蛋疼方式；
    private static final boolean GLVIEW_IN_LAYOUT_WIDGET = false;
    
    /**
     * Milliseconds the logo background stays on mGLView in startDisplayLogo, so 3000 means the
     * logo is cleared after 3 seconds.
     */
    private static final long LOGO_DISPLAY_TIME = 3000;

    // 对话框类型定义
    public static final int DIALOG_EXIT_GAME = 1;
    /**
     * Dialog ids passed to showDialog and turned into dialogs by onCreateDialog; the framework
     * keeps the created dialog per id and reuses it on later showDialog calls.
     */
    public static final int DIALOG_NEED_MOUNT_SD = 2;
    public static final int DIALOG_SD_SPACE_NOT_ENOUGH = 3;
    public static final int DIALOG_UNZIP_FAILED = 4;
    public static final int DIALOG_CANNOT_CONNECT_ANDROID_MARKET = 5;
    public static final int DIALOG_GOOGLE_BILLING_NOT_SUPPORTED = 6;
    public static final int DIALOG_PAYMENT_PURCHASED = 7;
    public static final int DIALOG_GCM_ERROR_ACCOUNT_MISSING = 8;
    public static final int DIALOG_GCM_ERROR_AUTHENTICATION_FAILED = 9;
    public static final int DIALOG_LOADING = 10;
    
    // Handler 消息定义
    public static final int MSG_UNZIP_DATA_SHOW_LOADING_DIALOG = 1000;
    /**
     * The 1000-series codes are dispatched by gameHandler alongside the 2001–2100 platform codes,
     * so the two ranges must stay disjoint.
     */
    public static final int MSG_UNZIP_DATA_FAILED = 1001;
    public static final int MSG_UNZIP_DATA_SET_PROGRESS = 1002;
    public static final int MSG_UNZIP_DATA_SUCCEEDED = 1003;
    public static final int MSG_ACQUIRE_WAKE_LOCK = 1004;
    public static final int MSG_RELEASE_WAKE_LOCK = 1005;
    public static final int MSG_SHOW_DOWNLOAD_EXPANSION_FILE = 1006;
    public static final int MSG_SHOW_DOWNLOAD_EXPANSION_FILE_PROGRESS = 1007;
    
    /**
     * Passed to FlurryAgent.init in onCreate.
     */
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    private static final String LIB_NAME = "galaxylegend";
    
    /**
     * The payload is parsed only when the platform reports a non-null UM channel. A malformed
     * string or a missing "Type" key throws JSONException, which is caught and ignored, so a bad
     * payload never interrupts gameHandler message 2005.
     */
    private void RecordGameInfo(final String jsonInfo)
    {
    	if(PlatformExtInterface.getInstance().getUMChannel() != null)
    	{
	    	JSONObject info;
			try {
				info = new JSONObject(jsonInfo);
				if(info.getString("Type").equals("ChargeSucess"))
				{
				}
			} catch (JSONException e) {
			}
    	}
    }
    
    
    //绑定帐号参数
    private boolean isFaceBookLogin = false;
    
    /**
     * Created only by initGooglePlay, which runs only on the gp_android channel; on other channels
     * it stays null, and BuyItem and ComfirOrder rely on their try/catch blocks in that case.
     */
    public IabHelper mHelper;
    /**
     * Request code handed to launchPurchaseFlow for the billing purchase screen.
     */
    static final int RC_REQUEST =10001;
    public static final String SKU_PREMIUM = "premium";
    public static final String SKU_GAS = "gas";
        
    /**
     * Request code for PermissionsActivity; onActivityResult tests it to decide between killing
     * the process and allowing InitOther to run.
     */
    static final int REQUEST_CODE = 10; 
    /**
     * Request code used only by initPermission for READ_PHONE_STATE.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 100;

    //store google comfir
    public HashMap<String, String> mHashMap = new HashMap<String, String>();
    
    // Does the user have the premium upgrade?
    private boolean mIsPremium = false;
    
    /**
     * Maps reported from the platform or store layer; no code shown here reads or writes them.
     */
    public HashMap<String, String> mCurrencyMap = new HashMap<String, String>();
	/**
	 * Queue of owned purchases found by mVerListener; ComfirOrder consumes and removes them one at
	 * a time from the front.
	 */
	public ArrayList<Purchase> mComfirMap = new ArrayList<Purchase>();
	/**
	 * Product ids checked against inventory results. initGooglePlay and initCafe both append
	 * without clearing, so running both leaves the five shared ids listed twice.
	 */
	public ArrayList<String> skuList = new ArrayList<String>();
	/**
	 * Set when queryProducts is called before billing setup has succeeded, so the setup callback
	 * can run the inventory query later.
	 */
	public boolean mQueryProductsAfterIabSet = false;
	

	
    /**
     * Static handle used by the static gameHandler and by the CallNative* callbacks. It is
     * assigned in onCreate and initData and cleared in releaseData, so handler messages that touch
     * it need a live activity.
     */
    public static GameActivity gameActivity = null;	
    /**
     * Set to true when the game goes to the background and back to false in doEnterForeground.
     */
    public static Boolean sGameRestart = false;

    /**
     * Cleared on every transition to the background.
     */
    public static Boolean sTextInputInited = false;
    private Sensor m_accelerometer;
    
    private SensorEventListener m_sensorEventListener;
    private SensorManager m_sensorManager;
    
    /**
     * Remembers the last state requested through enableAccelerometer, so
     * suspendResumeSensors(true) can restore it after onPause forced the sensor off.
     */
    private boolean m_accelerometerEnabled;

    /**
     * Lifecycle and focus handlers test this for null before touching GL, audio, video or sensors,
     * so none of that work runs until a view is set.
     */
    public GL2JNIView mGLView = null;
    private MyRelativeLayout gameLayout = null;
    
    private ViewSizeObserver mViewSizeObserver = null;
    
    // 解压缩数据时显示对话框
    private ProgressDialog loadingDialog = null;
    
    /**
     * Built in initData as a non-reference-counted screen-bright lock, so any number of acquire
     * calls are undone by one release.
     */
    private PowerManager.WakeLock mWakeLock = null;
    
    /**
     * True while the code intends to keep the screen on; onPause releases the lock without
     * clearing it and onResume re-acquires based on it.
     */
    private boolean isScreenLocked = false;
    private ScreenOffReceiver screenOffReceiver = null;
    
    /**
     * Guards doEnterBackGround so onStop and a screen-off broadcast arriving together run the
     * background work only once until doEnterForeground clears it.
     */
    public boolean isEnterBackground = false;
    
    private boolean isInit = true;
    
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that initializes this
     * class. Codes 2001–2100 forward platform requests (login, charge, achievements,
     * leaderboards); the 1000-series drive the unzip and expansion dialogs and the wake lock. Most
     * cases dereference gameActivity, so they need a registered activity.
     */
    public static Handler gameHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	switch (msg.what) {
        	case 2001:
            {
	            PlatformExtInterface.getInstance().Login();
        	}
                break;
            case 2002:
            {
                PlatformExtInterface.getInstance().Loginout();
            }
                break;
            case 2005:
            {
                // Records the info locally first and then forwards the same string to the platform
                // layer.
                gameActivity.RecordGameInfo(msg.obj.toString());
                PlatformExtInterface.getInstance().RecordGameInfo(msg.obj.toString());
            }
                break;
            case 2010:
            {
                PlatformExtInterface.getInstance().Charge((ChargeInfo)msg.obj);
            }
                break;
            case 2011:
            {
                PlatformExtInterface.getInstance().ChargeFinish((ChargeFinishInfo)msg.obj);
            }
                break;
            case 2015:
            {
                PlatformExtInterface.getInstance().RequestUnfinishedCharge();
            }
                break;
            case 2016:
            {
                // Stores the product list on the platform side, then queries inventory now or
                // defers it until billing setup finishes (see queryProducts).
                PlatformExtInterface.getInstance().setProductList(msg.obj.toString());
                gameActivity.queryProducts();
            }
                break;
            // These codes, and 2090, are consumed with no action so they never reach
            // super.handleMessage.
            case 2020:
            case 2030:
                break;    
            case 2050: {
            	PlatformExtInterface.getInstance().UnlockAchievement(msg.obj.toString());
            }
                break;
            case 2051:{
            	PlatformExtInterface.getInstance().ShowAchievement();
            }
                break;
            case 2060: {
            	PlatformExtInterface.getInstance().SubmitLeaderBoard(msg.obj.toString(),msg.arg1);
            }
                break;
            case 2061:{
            	PlatformExtInterface.getInstance().ShowLeaderBoard();
            }
                break;
            case 2090:
                break;   
            case 2100:
            {
				// Runs RealInit directly, skipping the debug-gateway handling done in InitOther.
				gameActivity.RealInit();
            }
                break;
        	case MSG_UNZIP_DATA_SHOW_LOADING_DIALOG:
        		gameActivity.showLoadingDialog();
        		break;
        		
        	case MSG_UNZIP_DATA_FAILED:
        		gameActivity.dismissLoadingDialog();
                gameActivity.showDialog(DIALOG_UNZIP_FAILED);
        		break;
        		
        	case MSG_UNZIP_DATA_SET_PROGRESS:
        		// arg1 carries the value substituted into the unzip progress message.
        		gameActivity.setLoadingDialogProgress(msg.arg1);
        		break;
        		
        	// The loading dialog is dismissed before startGame, so it never stays over the game
        	// view.
        	case MSG_UNZIP_DATA_SUCCEEDED:
        		gameActivity.dismissLoadingDialog();
        		gameActivity.startGame();
        		break;
        		
        	case MSG_ACQUIRE_WAKE_LOCK:
        		gameActivity.acquireWakeLock();
        		break;
        		
        	case MSG_RELEASE_WAKE_LOCK:
        		gameActivity.releaseWakeLock();
        		break;
        		
        	case MSG_SHOW_DOWNLOAD_EXPANSION_FILE:
        		gameActivity.showExpansionFileDownloadDialog();
        		break;
        		
        	case MSG_SHOW_DOWNLOAD_EXPANSION_FILE_PROGRESS:
        		// arg1 carries the value substituted into the expansion download message.
        		gameActivity.setExpansionFileDownloadProgress(msg.arg1);
        		break;
            default:
                super.handleMessage(msg);
            }
        }
    };

    static {
        // Static initializers run in textual order, so gameHandler is already constructed when it
        // is handed to StaticGameHelper here.
        StaticGameHelper.setGameHnadler(gameHandler);
    }
   

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugUtil.LogWarn(TAG, "GameActivity onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Gives native code the AssetManager so it can read packaged assets.
     */
    public native void setAssetManager(AssetManager assetManager);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            // Any Exception from the native call is swallowed so startup continues.
            setAssetManager(getAssets());
        } catch (Exception e1) {
        	
        }
        // Assigned before platform init and InitOther because gameHandler and the platform
        // callbacks reach the activity through this static.
        gameActivity = this;
        
        View view =getWindow().getDecorView();
        
        // 沉浸式全屏：隐藏状态栏和导航栏
        int uiOptions =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                         View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                         View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                         View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| // hide nav bar
                         View.SYSTEM_UI_FLAG_FULLSCREEN| // hide status bar
                         View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

      // Immersive sticky flags hide the status and navigation bars; DecorViewSet reapplies them on
      // start and on focus gain because the system can clear them.
      view.setSystemUiVisibility(uiOptions);
        
	    //set flurry
	    FlurryAgent.init(this, FLURRY_API_KEY);
	    
	    // The platform layer is initialized before the permission check, so it is ready whichever
	    // startup path runs next.
	    PlatformExtInterface.getInstance().init(null,this);

	    // Without the storage permission nothing is started here; onResume launches
	    // PermissionsActivity, and its result sets canEnterGame so a later onResume calls
	    // InitOther.
	    if(!new PermissionsChecker(this).lacksPermissions(PERMISSIONS))
	    {		
	    	InitOther();
		}
        
        try {
        	// Invalid chat SDK parameters are logged and do not abort onCreate.
        	ELvaChatServiceSdk.init(this, AIHelp_APP_KEY, AIHelp_APP_DOMAIN, AIHelp_APP_ID);
        } catch (Exception ex) {
        	Log.e(TAG, "init aihelp sdk invalid init params : ", ex);
        }
    }
    
    private static final String AIHelp_APP_KEY = "YOUR_AIHELP_APP_KEY";
    private static final String AIHelp_APP_DOMAIN = "YOUR_AIHELP_APP_DOMAIN";
    private static final String AIHelp_APP_ID = "YOUR_AIHELP_APP_ID";
    
    
    public void debug(String string) {
      System.out.println("gameActivity: " + string);
  }
    
    
    /**
     * Runtime permission requests apply only from API 23, hence the early return. When the system
     * says a rationale should be shown, the method only logs and does not request; otherwise it
     * requests with code 100.
     */
    public void initPermission() { // 动态初始化读取设备信息权限
    	if(Build.VERSION.SDK_INT < 23)
    		return;
    	debug("initPermission.......");
        if (ContextCompat.checkSelfPermission(GameActivity.gameActivity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        	debug("initPermission.......1111");
            if (ActivityCompat.shouldShowRequestPermissionRationale(GameActivity.gameActivity,
                    Manifest.permission.READ_PHONE_STATE)) {
            	debug("initPermission.......2222");
            } else {
                ActivityCompat.requestPermissions(GameActivity.gameActivity,
                        new String[] { Manifest.permission.READ_PHONE_STATE },
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            	debug("initPermission.......3333");
            }
        }      
    }
    
	/**
	 * Registers 18 store product ids, then starts asynchronous billing setup. The setup callback
	 * records whether billing is supported in GameConfig, and on success it runs any inventory
	 * query that queryProducts deferred while setup was pending.
	 */
	private void initGooglePlay() {
		skuList.add("ge2_120_credits_an");
		skuList.add("ge2_500_credits_an");
		skuList.add("ge2_1200_credits_an");
		skuList.add("ge2_2500_credits_an");
		skuList.add("ge2_14000_credits_an");
		skuList.add("ge2_6500_credits_an");

		skuList.add("ge2_credits_package_120_an");
		skuList.add("ge2_credits_package_600_an");
		skuList.add("ge2_credits_package_1250_an");
		skuList.add("ge2_credits_package_2750_an");
		skuList.add("ge2_credits_package_7000_an");
		skuList.add("ge2_credits_package_15000_an");

		skuList.add("ge2_galaxy_tier50_an");
		skuList.add("ge2_galaxy_tier35_an");
		skuList.add("ge2_galaxy_tier10_an");
		skuList.add("ge2_galaxy_tier1_an");
		
		skuList.add("ge2_galaxy_battle_bundle_an");
		skuList.add("ge2_galaxy_battle_pass_an");
		
		 mHelper = new IabHelper(this);
		 mHelper.enableDebugLogging(true);
         
        
      mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      	
         public void onIabSetupFinished(IabResult result) {
            Log.v("IabHelper","onIabSetupFinished:"+result.isSuccess());
            // A failed setup marks billing unsupported, which makes every later queryProducts call
            // defer instead of querying.
            if (!result.isSuccess()) {
         	   GameConfig.setSupportGoogleBilling(false);
            } else {
         	   GameConfig.setSupportGoogleBilling(true);
         	   // The flag is cleared before querying, so the deferred query runs at most once per
         	   // deferral.
         	   if(mQueryProductsAfterIabSet)
         	   {
         		   mQueryProductsAfterIabSet = false;
         		   mHelper.queryInventory(true, null);
         	   }
            }
         }
      });
	}

    public void checkGoogleBillingSupported(){
    	if(GameConfig.getPlatformChannel().equals(PlatformChannel.gp_android))
    	{
		}
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
    	// Unknown ids fall through to the framework default.
    	Dialog dialog = null;
        switch (id) {
        case DIALOG_EXIT_GAME:
        	// Yes finishes the activity through getFinishGameBtnListener; No just closes the
        	// dialog.
        	dialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_msg_exit_game)
            .setPositiveButton(R.string.yes, getFinishGameBtnListener())
            .setNegativeButton(R.string.no, null).create();
            break;

        case DIALOG_NEED_MOUNT_SD:
        	dialog = createStartFailedDialog(R.string.dialog_msg_need_mount_sd);
        	break;

        case DIALOG_SD_SPACE_NOT_ENOUGH:
        	dialog = createStartFailedDialog(R.string.dialog_msg_sd_space_not_enough);
        	break;
        
        case DIALOG_UNZIP_FAILED:
        	dialog = createStartFailedDialog(R.string.dialog_msg_unzip_failed);
        	break;
        case DIALOG_CANNOT_CONNECT_ANDROID_MARKET:
        	dialog = createGoogleBillingErrorDialog(
        			R.string.dialog_title_cannot_connect, 
        			R.string.dialog_msg_cannot_connect);
        	break;
        case DIALOG_GOOGLE_BILLING_NOT_SUPPORTED:
        	dialog = createGoogleBillingErrorDialog(
        			R.string.dialog_title_billing_not_supported, 
        			R.string.dialog_msg_billing_not_supported);
        	break;
        case DIALOG_PAYMENT_PURCHASED:
        	// Not cancelable, so the user must press OK to close it.
        	dialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_msg_payment_purchased)
            .setPositiveButton(R.string.ok, null)
            .setCancelable(false).create();
        	break;
        case DIALOG_GCM_ERROR_ACCOUNT_MISSING:
        	dialog = createGoogleGCMErrorDialog(DIALOG_GCM_ERROR_ACCOUNT_MISSING,
        			R.string.dialog_msg_gcm_error_account_missing);
        	break;
        case DIALOG_GCM_ERROR_AUTHENTICATION_FAILED:
        	dialog = createGoogleGCMErrorDialog(DIALOG_GCM_ERROR_AUTHENTICATION_FAILED,
        			R.string.dialog_msg_gcm_error_authentication_failed);
        	break;
        case DIALOG_LOADING:
        	dialog = createLoadingDialog();
        	break;
        default:
            dialog = super.onCreateDialog(id, args);
            break;
        }
        
        return dialog;
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The permission check repeats on every resume. Lacking permission clears canEnterGame and
        // opens PermissionsActivity, whose result comes back through onActivityResult.
        if (new PermissionsChecker(this).lacksPermissions(PERMISSIONS)) {
            canEnterGame = false;
    		PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
		}else {
		    // canEnterGame is set only by a permission-screen result other than 1, so InitOther
		    // runs once after the user returns and the flag is then cleared.
		    if(canEnterGame)
            {
                InitOther();
                canEnterGame = false;
            }

            // isScreenLocked becomes true only in acquireWakeLock after mWakeLock exists, so this
            // re-acquires the lock that onPause released.
            if(isScreenLocked)
    		    mWakeLock.acquire();
            // isFocusLost is true while the window lacks focus. In that case the foreground work
            // waits for onWindowFocusChanged(true).
            if (mGLView != null && !isFocusLost )
            {
                // Example: resuming while a system dialog still covers the window leaves
                // isFocusLost true, so this is skipped and onWindowFocusChanged(true) does the
                // foreground work once the dialog closes.
                doEnterForeground();
            }

            BuglyInterface.LogD("Custom Bugly", "App onResume");

            PlatformExtInterface.getInstance().onResume();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
    	// Immersive sticky mode exists from API 19, so the flags are reapplied only there, posted
    	// with no delay through gameHandler.
    	if (Build.VERSION.SDK_INT >= 19)
     	{
     	   gameHandler.postDelayed(DecorViewSet,0);
     	}
         
        PlatformExtInterface.getInstance().getFlurryKey();
        FlurryAgent.onStartSession( this ); 
        FlurryAgent.logEvent( "V2_AppDisFinishLaunch" );      
        BuglyInterface.LogD("Custom Bugly", "App onStart");
        // Scripts are told to resume only once the GL view exists.
        if(mGLView != null) {
        	CommonUtils.onLuaResume();
        }
        super.onStart();
        
        // Platform onStart is forwarded after super.onStart, with this activity passed both as
        // context and as the game callback.
        PlatformExtInterface.getInstance().onStart(this,this);	        
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        // The analytics session ends and scripts pause before background handling, and all of it
        // runs before super.onStop.
        FlurryAgent.onEndSession( this );
        if(gameActivity != null && mGLView != null) {
        	CommonUtils.onLuaPause();
        }
        doEnterBackGround();

        super.onStop();
        
        PlatformExtInterface.getInstance().onStop();
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
    	BuglyInterface.LogD("Custom Bugly", "App onPause");
    	// Releases only a held lock; isScreenLocked stays true so onResume takes it again.
    	if(isScreenLocked && mWakeLock.isHeld()){
    		mWakeLock.release();
    	}

        if( mGLView != null)
        {
        	// Pause failures are ignored so the sensors are still suspended below.
        	try
        	{
	            VideoEngine.pause();
	            AudioEngine.pause();
	        	mGLView.onPause();
        	}
        	catch (Exception e)
        	{

        	}
            // Unregisters the listener but keeps m_accelerometerEnabled, so the next resume
            // restores the previous choice.
            suspendResumeSensors(false);
        }

        super.onPause();
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
     	// The exit dialog is dismissed so its window is not leaked when the activity is destroyed.
     	if(mExitDialog !=null)
     	{
     		mExitDialog.dismiss();
     		mExitDialog = null;
     	}
     	
     	PlatformExtInterface.getInstance().onDestroy();
     	
     	if (mHelper != null) mHelper.dispose();
     	mHelper = null;
     	
        // releaseData nulls gameActivity, gameHandler and the sensor fields; System.exit below
        // then ends the process, so a later launch starts with fresh static state.
        releaseData();

        super.onDestroy();

        Log.e("TAG","Done");
        System.exit(0);
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("BillingLog", "onActivityResult ---=" + requestCode + "  resultCode=" + resultCode);
        // 权限页面返回结果码 1 时直接结束进程
        if (requestCode == REQUEST_CODE && resultCode == 1)
        {
            Log.v("BillingLog", "onActivityResult ---=222" + requestCode + "  resultCode=" + resultCode);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        else
        {
            if (requestCode == REQUEST_CODE)
                canEnterGame = true;
            // All other results, including billing and platform requests, are forwarded to the
            // platform layer.
            PlatformExtInterface.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	if (Build.VERSION.SDK_INT >= 19)
      	{
      	   // On focus gain the immersive flags are reapplied 200 ms later through gameHandler.
      	   if(hasFocus)
      		gameHandler.postDelayed(DecorViewSet,200);
      	}
    	
        super.onWindowFocusChanged(hasFocus);
        DebugUtil.LogWarn(TAG, "GameActivity hasFocus=" + hasFocus);
        
        // Both this and onResume can run doEnterForeground for the same return, since
        // doEnterForeground has no guard.
        if( mGLView != null && hasFocus ) 
            doEnterForeground();
        // Updated after the foreground call, so onResume sees the latest focus state.
        this.isFocusLost = (!hasFocus);
        this.windowHasFocus = hasFocus;
    }
    private Boolean isFocusLost = false;
    
    /**
     * Uses the static gameActivity rather than the enclosing instance to reach the decor view.
     */
    private Runnable DecorViewSet = new Runnable(){
    	
	   public void run(){

	  	    View view =gameActivity.getWindow().getDecorView();
	      {
	      	int uiOptions;
              uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                               View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                               View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                               View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| // hide nav bar
                               View.SYSTEM_UI_FLAG_FULLSCREEN| // hide status bar
                               View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

             view.setSystemUiVisibility(uiOptions);
	      }
	    }
    };

    /**
     * Mirrors the most recent focus state reported to onWindowFocusChanged.
     */
    public Boolean windowHasFocus = false;
    /**
     * The one exit dialog currently open; showExitDialog replaces it and onDestroy dismisses it.
     */
    private Dialog mExitDialog = null;
    

    /**
     * Does nothing before initData has created the lock; because the lock is not
     * reference-counted, repeated calls still need only one release.
     */
    private void acquireWakeLock(){
    	if(mWakeLock != null){
    		isScreenLocked = true;
    		mWakeLock.acquire();
    	}
    }
    
    /**
     * isScreenLocked is cleared only when a held lock is actually released.
     */
    private void releaseWakeLock(){
    	if(mWakeLock != null && mWakeLock.isHeld()){
    		isScreenLocked = false;
    		mWakeLock.release();
    	}
    }
    
    /**
     * A screen-off broadcast moves the game to the background even if onStop has not run yet.
     */
    private void registScrennOffReceiver(){
    	screenOffReceiver = new ScreenOffReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, filter);
    }
    
    /**
     * The reference is nulled after unregistering, so a second call does nothing instead of
     * unregistering twice.
     */
    private void unregistScreenOffReceiver(){
    	if(screenOffReceiver != null){
    		unregisterReceiver(screenOffReceiver);
    		screenOffReceiver = null;
    	}
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
    	// super.onBackPressed is never called, so the back key only notifies the scripts and never
    	// finishes the activity by itself. An exception during early initialization is logged
    	// instead of crashing.
    	try
    	{
    		CommonUtils.onBackKeyPressed();
    	}
    	catch(Exception e)
    	{
    		DebugUtil.LogErr("called when inlitiza unfinish", "error key event");
    	}
    }
    
    
    /**
     * The DebugGateWay extra is honored only on debuggable builds and only when longer than one
     * character; for example "x" is ignored. ForceDev is read only inside that branch and
     * overrides the "True" set just before.
     */
    public void InitOther()
    {
        Intent intent=getIntent();
        String DebugGateWay = intent.getStringExtra("DebugGateWay");

        if(DebugGateWay!=null&&DebugGateWay.length()>1
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            StaticGameHelper.nativeSetConfigure("ForceDev","True");
            StaticGameHelper.nativeSetConfigure("TestIpAddrPool",DebugGateWay);

            String ForceDev = intent.getStringExtra("ForceDev");
            if (ForceDev != null && ForceDev.length() > 1)
            {
                StaticGameHelper.nativeSetConfigure("ForceDev", ForceDev);
            }
        }
        
        RealInit();
    }
    
    /**
     * setContentView must precede initData because initData looks up the game layout by id;
     * startGame then depends on that layout.
     */
    public void RealInit()
    {
   	    // 初始化界面
        setContentView(R.layout.game_layout);

        initData();

        // canStartGame returns true on every path shown, so startGame always follows initData
        // here.
        if (canStartGame()) {
        	DebugUtil.LogWarn(TAG, "canStartGame");
			startGame();
        }
        
        BuglyInterface.start(getApplicationContext());
    }
    
    protected void suspendResumeSensors(boolean enabled)
    {
        if (enabled)
            updateAccelerometer(m_accelerometerEnabled);
        else
            updateAccelerometer(false);
    }

    /**
     * Unregistering first keeps the listener from being registered twice. m_sensorManager is
     * created in startGame, so this needs startGame to have run.
     */
    protected void updateAccelerometer(boolean wantsToBeEnabled)
    {
        m_sensorManager.unregisterListener(m_sensorEventListener);
        if (wantsToBeEnabled)
        {
            m_sensorManager.registerListener(m_sensorEventListener, m_accelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }
    
    /**
     * updateFrequency is only logged; the sensor is always registered at SENSOR_DELAY_GAME.
     */
    public void enableAccelerometer(boolean enable, float updateFrequency)
    {
    	if(DEBUG) {
    		DebugUtil.LogDebug(TAG, "enableAccelerometer " + enable +  ": " + updateFrequency + " Hz" );
    	}
        updateAccelerometer(enable);
        m_accelerometerEnabled = enable;
    }
    
    class MySensorEventListener implements SensorEventListener {
        public void onAccuracyChanged(Sensor s, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event)
        {
            // Each axis is multiplied by the same negative factor before it reaches native code;
            // for example a reading of 9.81 becomes about -1.0.
            final float accelDef = -0.101936795f;
            GL2JNILib.accelerometerEvent(event.values[0] * accelDef, event.values[1] * accelDef,
                    event.values[2] * accelDef);
        }
    }

    /*
     * 检测当前环境是否可以启动游戏；目前只记录日志并检查存储空间，总是返回 true。
     */
    private boolean canStartGame() {
            File file=new File(DataUtils.RESOURCE_ROOT_DIRECTORY);
        	DebugUtil.LogDebug(TAG, "canStartGame" + DataUtils.RESOURCE_ROOT_DIRECTORY + " over");
            // The branch depends on the app version not being expired, the KEY_HAS_UNZIP_DATA
            // preference and the resource directory existing; both branches check storage, but
            // neither result changes the return value.
            if (!DataUtils.isAppVersionExpired() && DataUtils.getSharedPreferences().getBoolean("KEY_HAS_UNZIP_DATA", false) 
            		&& file.exists()) {
        	   // 空间不足时仍然继续启动
        	   DataUtils.isStorageSpaceEnough();
            } else {
            	
            	if (!DataUtils.isStorageSpaceEnough()) {
            	} else {
            		DebugUtil.LogDebug(TAG, "canStartGame NEED_CHECK_SIZW : false");
            	}
            }
        return true;
    }
    
    /**
     * Adds five ids that initGooglePlay also registers, so skuList holds duplicates when both run
     * and the inventory loops check those ids twice.
     */
    public void initCafe()
    {
    	Log.v("BillingLog","-----initCafe------");
    	skuList.add("ge2_500_credits_an");
		skuList.add("ge2_1200_credits_an");
		skuList.add("ge2_2500_credits_an");
		skuList.add("ge2_14000_credits_an");
		skuList.add("ge2_6500_credits_an");
    }

    
    /**
     * When billing is supported the query runs now; otherwise the request is parked in
     * mQueryProductsAfterIabSet for the setup callback in initGooglePlay.
     */
    public void queryProducts()
    {
    	if(GameConfig.isSupportGoogleBilling())
    	{
    		mQueryProductsAfterIabSet = false;
    		mHelper.queryInventory(true, null);
    	}
    	else
    	{
    		mQueryProductsAfterIabSet = true;
    	}
    }
    
    /**
     * Looks up the game layout, starts the view size observer, loads game settings and takes the
     * screen wake lock immediately, which sets isScreenLocked.
     */
    private void initData() {
    	gameActivity = this;
    	gameLayout = (MyRelativeLayout) findViewById(R.id.gameLayout);
    	
    	mViewSizeObserver = ViewSizeObserver.getInstance(this, gameLayout);
    	mViewSizeObserver .start();
    	
    	DataUtils.initGameSettings();
    	PowerManager powerManager=(PowerManager)getSystemService(
        Context.POWER_SERVICE); 
    	mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
    			| PowerManager.ON_AFTER_RELEASE,"MyWakeTag"); 
    	mWakeLock.setReferenceCounted(false);
    	acquireWakeLock();
    }

    /**
     * 初始化各工具类
     */
    private void initUtils() {
    	DeviceInfo.init();
        CommonUtils.init();
        
        ExtHttpConnection.init();
        NotificationUtils.init();
        SoCailUtils.init();
        NetUtils.init();
        VideoEngine.init();
        AudioEngine.init();
        TextInput.init();
        AlipayUtils.init();
        
    	if(GameConfig.getPlatformChannel().equals(PlatformChannel.gp_android))
    	{	
    		initGooglePlay();
    	}
    }
    
    /**
     * 初始化游戏的各种对象；
     */
    private void startGame() {
    	DebugUtil.LogDebug(TAG, "startGame");
    	
    	initUtils();

    	GL2JNILib.createView();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        enableHardwareAcceleration();


        m_sensorManager=(SensorManager) getSystemService(SENSOR_SERVICE);
        m_accelerometer=m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        m_sensorEventListener = new MySensorEventListener();
    	registScrennOffReceiver();
    	// The layout background is cleared and set to black behind the game.
    	gameLayout.setBackgroundDrawable(null);
    	gameLayout.setBackgroundColor(Color.BLACK);
    	
    	System.gc();
    	setThirdparty();
}
    

	/**
	 * Location reporting to analytics is turned off; a failure is printed and startup continues.
	 */
	private void setThirdparty()
	{
		try {
			FlurryAgent.setReportLocation(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Spinner dialog created for DIALOG_LOADING; it cannot be cancelled by the user.
     */
    private Dialog createLoadingDialog() {
    	ProgressDialog dialog = new ProgressDialog(this);
    	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	dialog.setCancelable(false);
    	return dialog;
    }

    /**
     * 解压数据时调用对应函数，显示解压进度对话框；
     */
    private void showLoadingDialog() {
    	loadingDialog = new ProgressDialog(this);
    	loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	loadingDialog.setTitle(R.string.dialog_title_unzipping_file);
    	setLoadingDialogProgress(0);
    	loadingDialog.setCancelable(false);
    	loadingDialog.show();
    }
    
    /**
     * The value is substituted into the localized format string; calls made while no dialog is
     * showing are ignored.
     */
    private void setLoadingDialogProgress(int value) {
    	if (loadingDialog != null) {
    		loadingDialog.setMessage(String.format(getString(R.string.dialog_msg_unzipping_file), value));
    	}
    }

    
    /**
     * Shares the loadingDialog field and title with the unzip dialog, so dismissLoadingDialog
     * closes whichever is showing.
     */
    private void showExpansionFileDownloadDialog() {
    	loadingDialog = new ProgressDialog(this);
    	loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	loadingDialog.setTitle(R.string.dialog_title_unzipping_file);
    	setExpansionFileDownloadProgress(0);
    	loadingDialog.setCancelable(false);
    	loadingDialog.show();
    }
    
    private void setExpansionFileDownloadProgress(int value) {
    	if (loadingDialog != null) {
    		loadingDialog.setMessage(String.format(
    				getString(R.string.dialog_msg_downloading_expansion_file), 
    				value));
    	}
    }
    
    /**
     * 解压完成后调用该函数，销毁显示解压进度的对话框
     */
    private void dismissLoadingDialog() {
    	if (loadingDialog != null) {
    		loadingDialog.dismiss();
    		loadingDialog = null;
    	}
    }
    
    
    private void startApsalar() {

    }

    private void startKochava() {

    }

    
    /**
     * Skipped below API 11. Any reflection failure is logged and leaves -1, which means the window
     * flag is not set; otherwise the flag is passed as both value and mask.
     */
    private void enableHardwareAcceleration() {
    	if (Build.VERSION.SDK_INT >= 11) {
    		int acceleratedFlag = -1;
    		// 通过反射读取 FLAG_HARDWARE_ACCELERATED，以兼容低版本 API
    		Class attributes = WindowManager.LayoutParams.class;
    		try {
				Field field = attributes.getField("FLAG_HARDWARE_ACCELERATED");
				acceleratedFlag = field.getInt(null);
			} catch (Exception e) {
				DebugUtil.LogException(TAG, e);
			}
			
			if (acceleratedFlag != -1) {
				DebugUtil.LogWarn(TAG, "Enabled Hardware Acceleration, acceleratedFlag: " + acceleratedFlag);
				getWindow().setFlags(acceleratedFlag, acceleratedFlag);
			}
		}
	}
    
    /**
     * Returns 0 when the package info cannot be read.
     */
    public int getAppVersionConde() {
    	int result = 0;
    	try {
    		PackageInfo pi = getPackageManager().
    				getPackageInfo(getPackageName(), 0);
    		result = pi.versionCode;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Closes the dialog and finishes the activity; onDestroy then ends the process.
     */
    private DialogInterface.OnClickListener getFinishGameBtnListener() {
    	return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
    			finish();
			}
    	};
    }
    
    /**
     * The help URL is localized once when the listener is built, at dialog creation, not on each
     * click.
     */
    private DialogInterface.OnClickListener getGoogleBillingErrorNegativeBtnListener() {
    	String url = getString(R.string.google_billing_help_url);
    	url = replaceLanguageAndRegion(url);
    	DebugUtil.LogInfo(TAG, url);
    	final Uri helpUri = Uri.parse(url);
    	return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
				startActivity(intent);
			}
    	};
    }

    /**
     * 将 url 中的 %lang% 和 %region% 替换为当前语言和地区
     */
    private String replaceLanguageAndRegion(String url) {
    	if (url.contains("%lang%") || url.contains("%region%")) {
    		Locale locale = Locale.getDefault();
    		String language = locale.getLanguage().toLowerCase();
    		String region = locale.getCountry().length() == 0
    				? locale.getLanguage().toLowerCase()
    				: locale.getCountry().toLowerCase();
    		url = url.replace("%lang%", language).replace("%region%", region);
    	}
    	return url;
    }
    
    public MyRelativeLayout getGameLayout() {
    	return gameLayout;
    }
    
    /**
     * Default listener used by refreshDialog when no listener is supplied.
     */
    private DialogInterface.OnClickListener getDialogDismissBtnListener() {
    	return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
    	};
    }

    /**
     * A null argument leaves that part of the dialog unchanged. For each button the visible text
     * is updated if the button exists, and the button is rebound with the given listener or a
     * plain dismiss listener.
     */
    private void refreshDialog(AlertDialog dialog, String title, String message,
    		String positiveText, DialogInterface.OnClickListener positiveListener,
    		String negativeText, DialogInterface.OnClickListener negativeListener) {
    	if (title != null) {
    		dialog.setTitle(title);
    	}
    	if (message != null) {
    		dialog.setMessage(message);
    	}
    	if (positiveText != null) {
    		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    		if (button != null) {
    			button.setText(positiveText);
    		}
    		dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
    				positiveListener == null ? getDialogDismissBtnListener() : positiveListener);
    	}
    	if (negativeText != null) {
    		Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    		if (button != null) {
    			button.setText(negativeText);
    		}
    		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
    				negativeListener == null ? getDialogDismissBtnListener() : negativeListener);
    	}
    }
    
    /**
     * OK just closes; the negative button opens the localized billing help page.
     */
    private AlertDialog createGoogleBillingErrorDialog(int titleId, int msgId) {
    	return new AlertDialog.Builder(this).setTitle(titleId)
		.setIcon(android.R.drawable.stat_sys_warning)
		.setMessage(msgId)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, null)
		.setNegativeButton(R.string.learn_more, 
				getGoogleBillingErrorNegativeBtnListener()).create();
    }
    
    /**
     * Not cancelable, and OK finishes the activity, so a startup failure always ends the game.
     */
    private AlertDialog createStartFailedDialog(int messageId) {
    	return new AlertDialog.Builder(this).setTitle(R.string.sorry)
            .setIcon(android.R.drawable.stat_notify_sdcard_usb)
            .setMessage(messageId)
			.setPositiveButton(R.string.ok, getFinishGameBtnListener())
			.setCancelable(false).create();
    }
    
    /**
     * OK opens the matching system settings screen; the negative button mutes further alerts.
     */
    private AlertDialog createGoogleGCMErrorDialog(final int type, 
    		int messageId) {
    	return new AlertDialog.Builder(this)
    			.setTitle(R.string.dialog_title_gcm_error)
    			.setMessage(messageId)
    			.setPositiveButton(R.string.ok, getGCMPositiveBtnListener(type))
    			.setNegativeButton(R.string.remind_me_later, 
    					getGCMNegativeBtnListener())
    			.setCancelable(false)
    			.create();
    }
    
    private DialogInterface.OnClickListener getGCMPositiveBtnListener(
    		final int type) {
    	// onCreateDialog passes only the two GCM ids handled here, which decide whether the
    	// add-account or sync settings screen opens.
    	return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				switch (type) {
				case DIALOG_GCM_ERROR_ACCOUNT_MISSING:
					intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
					break;

				case DIALOG_GCM_ERROR_AUTHENTICATION_FAILED:
					intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
					break;
				}
				
				startActivity(intent);
			}
    	};
    }
    
    private DialogInterface.OnClickListener getGCMNegativeBtnListener() {
    	return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sets a static flag on GCMIntentService when the user picks "remind me later".
				GCMIntentService.isAlertMute = true;
			}
    	};
    }
    
    /**
     * The wake lock is released and nulled only when held, and each utility purge has its own try
     * so one failure does not skip the others. Static references are cleared afterwards, and the
     * root view is emptied; System.gc runs only if that last step throws.
     */
    private void releaseData() {
    	if(GameConfig.getPlatformChannel().equals(PlatformChannel.gp_android))
    	{
    	}
        if (mWakeLock != null && mWakeLock.isHeld()) {
        	mWakeLock.release();
        	mWakeLock = null;
        }
		unregistScreenOffReceiver();

        m_sensorEventListener = null;
        m_sensorManager = null;
        m_accelerometer = null;
        try
        {
        	GCMUtils.purge();
        }
        catch(Exception e)
        {
        }
        try
        {
			ExtHttpConnection.purge();
        }
        catch(Exception e)
        {
        }
        try
        {
			VideoEngine.purge();
        }
        catch(Exception e)
        {
        }
        try
        {
	        AudioEngine.purge();
        }
        catch(Exception e)
        {
        }
        try
        {
	        DeviceInfo.purge();
        }
        catch(Exception e)
        {
        }
        try
        {
	        DataUtils.purge();
        }
        catch(Exception e)
        {
        }
        try
        {
	        CommonUtils.purge();
        }
        catch(Exception e)
        {
        }
        try
        {
	        NetUtils.purge();
        }
        catch(Exception e)
        {
        }
        try
        {
	        NotificationUtils.purge();
        }
        catch(Exception e)
        {
        }
        AlipayUtils.purge();
        // Clearing these statics means gameHandler messages and posts from this class cannot reach
        // an activity after this point.
        gameActivity = null;
        mGLView = null;
        gameHandler = null;
        gameLayout = null;
        try
        {
	        // The first child of the decor view holds the inflated content, whose views are
	        // dropped here.
	        ViewGroup group = ((ViewGroup)getWindow().getDecorView());
	   	 	ViewGroup child = (ViewGroup) group.getChildAt(0);
	        child.destroyDrawingCache();
	        child.removeAllViews();
        }
        catch(Exception e)
        {
        	System.gc();
        }
    }
    
	/**
	 * Only external storage write access is required; onCreate and onResume both check this array.
	 */
	static final String[] PERMISSIONS = new String[] {
			  Manifest.permission.WRITE_EXTERNAL_STORAGE  
		};
     /**
      * Treats screen-off like onStop by calling doEnterBackGround.
      */
     private class ScreenOffReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			doEnterBackGround();
		}
    	
    }
     
     /**
      * Runs once per background transition thanks to isEnterBackground: it marks the game for
      * restart, resets the text input flag and starts the local push service.
      */
     private void doEnterBackGround(){
    	 if(!isEnterBackground){
    		 synchronized(sGameRestart) { sGameRestart = true; }	
    		 synchronized(sTextInputInited) { sTextInputInited = false; }
    		 
    		 isEnterBackground = true;
    		 NotificationUtils.startLocalPushService();
    	 }
     }
     
     /**
      * Has no guard and dereferences mGLView, so callers check it for null first. It stops local
      * push, resumes media and the GL view, clears the restart flag and restores the accelerometer
      * to its last requested state.
      */
     private void doEnterForeground(){
    	 isEnterBackground = false;
    	 
    	 NotificationUtils.stopLocalPushService();
    	 VideoEngine.resume();
    	 AudioEngine.resume();
				 
         mGLView.onResume();

        
         synchronized(sGameRestart) { sGameRestart = false; }	
         
         suspendResumeSensors(true);

     }

     /**
      * Any open exit dialog is closed first so only one exists. The custom view is set after
      * show() because the AlertDialog installs its own content when first shown, which would
      * replace a view set earlier.
      */
     public void showExitDialog() {
         LinearLayout exitDialogView = (LinearLayout) LayoutInflater.from(this)
                 .inflate(R.layout.gl_exit_dialog, null);
         
         if (mExitDialog !=null) {
             mExitDialog.dismiss();
             mExitDialog = null;
         }
         mExitDialog=new AlertDialog.Builder(this).create();
         mExitDialog.show();
         mExitDialog.getWindow().setContentView(exitDialogView);
         
         Button gl_exit_dialog_cancel=(Button) exitDialogView.findViewById(R.id.gl_exit_dialog_cancel);
         gl_exit_dialog_cancel.setOnClickListener(new View.OnClickListener(){
             @Override
             public void onClick(View v) {
                 // 点击了继续游戏按钮
                 mExitDialog.dismiss();
            	 mExitDialog = null;
             }
         });
         
         Button gl_exit_dialog_ok = (Button) exitDialogView
                 .findViewById(R.id.gl_exit_dialog_ok);
         gl_exit_dialog_ok.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // 点击了退出游戏按钮
                 mExitDialog.dismiss();
            	 mExitDialog = null;
                 finish();
             }
         });
     }
     
 	// google play
 	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener(){
 	    @Override
 	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
 	        

 	        if (result.isFailure()) {
 	        }
 	           else {
 	               // does the user have the premium upgrade?
 	        	   mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
 	        	   Log.d("BillingLog", "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
 	        	   for(int i = 0; i < skuList.size(); i++)
	               {
	               	if(inventory.hasPurchase(skuList.get(i)))
	               	{
	               		Log.e("BillingLog","=inventory.hasPurchase=" + i);
	               		return;
	               	}
	               }
 	        	   Log.d("BillingLog", "Initial inventory query finished; enabling main UI.");
 	        }
 	    }
 	};
 
 	// google play
 	public IabHelper.QueryInventoryFinishedListener mVerListener = new IabHelper.QueryInventoryFinishedListener() {
 	       
 	    // On a successful query it waits 2000 ms through gameHandler, then queues every owned
 	    // purchase in mComfirMap. SentComfirOrderToServer runs when the loop reaches the last
 	    // index; with 18 ids that is i == 17, and an empty skuList never calls it.
 	    public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
 	        Log.e("BillingLog", "Query inventory finished.");
 	        if (result.isFailure()) {
 	            Log.v("BillingLog", "Failed to query inventory: " + result);
 	        }else if(inventory != null) {
 		        Log.d("BillingLog", "Query inventory was successful.");
 		        
 		        // Do we have the premium upgrade?
 		        mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
 		        Log.d("BillingLog", "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
 		   
 		       // 延迟检测是否有未处理的google支付
 		        gameHandler.postDelayed(new Runnable() {
 					
 					@Override
 					public void run() {
 						for(int i = 0; i < skuList.size(); i++)
 		                {
 		                	if(inventory.hasPurchase(skuList.get(i)))
 		                	{
 		                		Log.v("BillingLog","--------------->" + skuList.get(i));
 		                		Purchase purchase = inventory.getPurchase(skuList.get(i));
 		                		Log.v("BillingLog","--------------->" + purchase.getOriginalJson()+"\n"+purchase.getSku());
 		                		mComfirMap.add(purchase);
 		                	}
 		                	
 		                	if(i==skuList.size()-1)
 		                	{
 		                		SentComfirOrderToServer();
 		                	}
 		                }
 		        
 		        		Log.d("BillingLog", "Initial inventory query finished; enabling main UI.");
 		        	}
 		   		} ,2000);
 	        } 	        
 	    }
 	};
 	
 	public void SentComfirOrderToServer()
 	{
 	}
	
	/**
	 * Each call consumes only the first queued purchase asynchronously, removes it and calls
	 * SentComfirOrderToServer; a null mHelper or an empty queue simply leaves the queue as it was.
	 */
	public void ComfirOrder()
	{
			Log.v("BillingLog","-------???");
		  try{
		       if(mComfirMap.size()>0)
		       {
		    	      	  Purchase purchase  = mComfirMap.get(0);
		    	          mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		    	          mComfirMap.remove(0);
		    	          SentComfirOrderToServer();
		       }
			}catch (Exception e){
			      e.printStackTrace();
			    }		
	}
	
 	// google play
 	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =new IabHelper.OnConsumeFinishedListener() {
 	    
 		// Logs an error when consumption failed or PAYMENT_STATUS was false, then sets
 		// PAYMENT_STATUS to true in every case.
 		public void onConsumeFinished(Purchase purchase, IabResult result) {
 	         Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

 	         if (!result.isSuccess() || !StoreUtils.PAYMENT_STATUS) 
 	         {
 	        	 Log.v("BillingLog","Error while consuming: " + result);
 	         }
 	         StoreUtils.PAYMENT_STATUS = true;
 	         Log.d("BillingLog", "End consumption flow.");
 	     }
 	 };
 	 
     // google play
 	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener= new IabHelper.OnIabPurchaseFinishedListener() {
 	    
 		// Only logs the outcome; consumption happens separately through ComfirOrder.
 		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
 	     {
 			 Log.d("BillingLog", "Purchase finished: " + result + ", purchase: " + purchase);

 	         if (result.isFailure()) 
 	         {
 	        	 Log.v("BillingLog","Error purchasing: " + result);
 	         }      
 	         else
 	         {   
 	                Log.d("BillingLog", "Purchase successful.");
 	         } 
 	     }
 	};

	// add google play
    public void queryItem()
    {
    	// Checks for unclosed orders through the store polling helper.
    	PollingUtils.startPollingResultForUnclosedOrder();
    }
    
	public void BuyItem(String productId)
	{
		try {
			// Any exception, including one from a null mHelper on other channels, is swallowed, so
			// a failed purchase start gives no feedback here.
			mHelper.launchPurchaseFlow(this,
					productId, RC_REQUEST, 
					mPurchaseFinishedListener);
		} catch (Exception e) {
		}
	}

	@Override
	public void CallNativeLoginEnd(Object LoginInfo) {
		// Native callbacks are queued onto the GL renderer thread rather than called from the
		// caller's thread; this needs mGLView to be set.
		gameActivity.mGLView.queueEvent(new Runnable() {
	        public void run() {
	        	StaticGameHelper.nativeLoginEnd(LoginInfo.toString());
	        }
	    });
	}

	@Override
	public void CallNativeLogoutEnd() {
		gameActivity.mGLView.queueEvent(new Runnable() {
	        public void run() {
	        	StaticGameHelper.nativeLogoutEnd();
	        }
	    });
	}

	@Override
	public void CallNativeChargeEnd(Object ChargeCallBackInfo) {
		gameActivity.mGLView.queueEvent(new Runnable() {
	        public void run() {
	        	StaticGameHelper.nativeChargeEnd(ChargeCallBackInfo.toString());
	        }
	    });
		
	}

	@Override
	public void CallNativeShareEnd(boolean Success) {
		gameActivity.mGLView.queueEvent(new Runnable() {
	        public void run() {
	        	StaticGameHelper.nativeShareEnd(Success);
	        }
	    });
		
	}
	/**
	 * Set by onActivityResult after the permission screen returns and consumed by onResume to run
	 * InitOther once.
	 */
	static boolean canEnterGame = false;


    /**
     * 给lua侧调用，注册 GCM 服务；
     */
    public void startRegisterGCMId()
    {
    	// Called from the script side; registration is handed to GCMUtils with this activity.
    	DebugUtil.LogInfo(TAG, "start to registerGCMService");
        GCMUtils.registerGCMService(this);
    }
	
    /**
	 * 开始显示logo，并设置显示时间
	 * @param resId
	 */
	public void startDisplayLogo(int resId){
		// The logo is shown as the GL view background and removed after LOGO_DISPLAY_TIME; for
		// example, at 3000 ms it clears 3 seconds later, followed by a garbage collection.
		mGLView.setBackgroundResource(resId);
	    gameHandler.postDelayed(new Runnable() {
	        public void run() {
	        	mGLView.setBackgroundResource(0);
	        	System.gc();
	        }
	    }, LOGO_DISPLAY_TIME);
	}

}
