/*
 * Gathers device, memory, screen, locale, network, package and storage facts once, at startup, and
 * serves them through static getters. init() builds the single instance, whose constructor runs
 * each init step in a fixed order. Most values live on that instance, while location, GPU strings,
 * root/emulator flags and network type are static fields that outlive purge(). The screen step
 * maps the display onto one of several fixed design sizes and derives width and height scale
 * factors; reInitScreenInfo() can redo that for given dimensions.
 */
package com.minelor.spartanwar.utils.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.ljoy.chatbot.R;
import com.minelor.GamePlatformExt.PlatformExtInterface;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.network.NetUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
	private static final String TAG = "DeviceInfo";
	private static final boolean DEBUG_PHONE_INFO = true;
	private static final boolean DEBUG_APP_INFO = false;
	private static final boolean DEBUG_MEM_INFO = false;
	private static final boolean DEBUG_SYS_INFO = false;
	private static final boolean DEBUG_PATH = false;
	
	/**
	 * Evaluated when the class loads, so the first use of DeviceInfo already calls
	 * PlatformExtInterface.getInstance().
	 */
	public static final String APP_SUB_PATH = "/minelor/" + PlatformExtInterface.getInstance().getSDCardSubPath() + "/AppOriginalData";
    public static final String DOC_SUB_PATH = "/minelor/" + PlatformExtInterface.getInstance().getSDCardSubPath() + "/Documents";
	public static final String SHAREDPREFERENCES_NAME = "gl_sp";
	
	/**
	 * Starting values for the static location fields; they lie outside the valid latitude and
	 * longitude ranges, and only initGPSInfo overwrites them.
	 */
	private static final double DEFAULT_LATITUDE = 9999;
	private static final double DEFAULT_LONGITUDE = 9999;
	private static final double DEFAULT_ALTITUDE = 9999;
	
	/**
	 * Set by init() and cleared by purge(); most static getters dereference it unchecked, so they
	 * need init() first and throw NullPointerException after purge(). Only
	 * getScreenWidth/getScreenHeight fall back to 0.
	 */
	private static DeviceInfo mDeviceInfo = null;
	
	private static  String deviceid= "";//设备id，暂时没用
	
	/**
	 * Filled only through the static setters below, so they stay empty until the rendering side
	 * reports them.
	 */
	private static String Gpu_Version = "";
	private static String Gpu_Vendor = "";
	private static String Gpu_Render = "";

	private static double latitude = DEFAULT_LATITUDE;
	private static double longitude = DEFAULT_LONGITUDE;
	private static double altitude = DEFAULT_ALTITUDE;
	
	/**
	 * -1 means not yet determined; initSysInfo sets is_simulator to 1 or 0, and no shown code
	 * changes is_root.
	 */
	private static int is_root = -1;
	private static int is_simulator = -1;
	/**
	 * Starts as lowercase "wifi", but initSysInfo replaces it with GetNetworkType's result, which
	 * uses "WIFI" for Wi-Fi.
	 */
	private static String network_type = "wifi";
	
	private ActivityManager activityManager = null;
	private ConnectivityManager connectManager = null;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Design-resolution size the screen is scaled against; the screen init methods replace these
	 * with one of the fixed tiers.
	 */
	private float stageWidth = 960; 
	private float stageHeight = 640;
	private String osVersion = "";
	private String deviceVersion = "";
	private long cpuMaxFreq = 0;
	private String macAddress = "";
	private String androidId = "";
	private String udid = "";
	private String adid = "";
	private long totalMem = 0;
	private int heapSize = 0;
	private long availMem = 0;
	private long threshold = 0;
	private float heightScale = 1;
	private float widthScale = 1;
	private String language = null;
	private String country = null;
	private String timeZone = null;
	private String packageName = "";
	private String versionName = "";
	private int versionCode = 0;
	private String appName = "";
	private String docPath = null;
	private String appPath = null;
	private String homePath = null;
	private String tempPath = null;
	private String externalPathRoot = null;
	private String keyHash = "";
	public static ActivityManager getActivityManager() {
		return mDeviceInfo.activityManager;
	}
	public static double getAltitude() {
		return altitude;
	}
	public static String getAndroidId() {
		return mDeviceInfo.androidId;
	}
	public static String getAppName() {
		return mDeviceInfo.appName;
	}
	public static String getAppPath() {
		return mDeviceInfo.appPath;
	}
	public static long getAvailMem() {
		return mDeviceInfo.availMem;
	}
	public static ConnectivityManager getConnectManager() {
		return mDeviceInfo.connectManager;
	}
	public static String getCountry() {
		return mDeviceInfo.country;
	}
	public static long getCpuMaxFreq() {
		return mDeviceInfo.cpuMaxFreq;
	}
	/**
	 * Runs cat on the cpu0 sysfs max-frequency file, appends the output in 24-byte chunks, then
	 * trims and parses it. An IOException, empty output or unparsable text all give 0.
	 */
	private long getCpuMaxFrequence() {
		String str = "";
		try {			
			String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
			ProcessBuilder cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while(in.read(re) != -1){
				str = str + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			DebugUtil.LogException(TAG, ex);
			str = "";
		}
		if (str.equals("")) {
			return 0;
		}
		try {
			return Long.valueOf(str.trim());
		} catch (Exception ex) {
			DebugUtil.LogException(TAG, ex);
			return 0;
		}
	}
	public static String getDeviceID() {
		return deviceid;	
	}
	/**
	 * Builds an identifier with a one-digit source prefix: "3" plus adid when adid is non-empty,
	 * else "4" plus the Android ID, else "1" plus the MAC address (which may itself be empty).
	 */
	public static String getDeviceInfo() {
		DebugUtil.LogVerbose(TAG, "java getDeviceInfo");
		String ret;
		if (!mDeviceInfo.adid.equals("")) {
			ret = "3"+mDeviceInfo.adid;
		} else 
		if (!mDeviceInfo.androidId.equals("")) {
			ret = "4"+mDeviceInfo.androidId;
		} else {
			ret = "1"+mDeviceInfo.macAddress;
		}
		
		DebugUtil.LogVerbose(TAG, ret);
		return ret;
	}
	public static String getDeviceVersion() {
		return mDeviceInfo.deviceVersion;
	}
	public static String getDocPath() {
		return mDeviceInfo.docPath;
	}
	public static String getExternalPath() {
		return mDeviceInfo.externalPathRoot;
	}
	
	public static String getGpuRender() {
		return Gpu_Render;
	}
	
	public static String getGpuVendor() {
		return Gpu_Vendor;
	}
	
	public static String getGpuVersion() {
		return Gpu_Version;
	}
	
	public static int getHeapSize() {
		return mDeviceInfo.heapSize;
	}
	
	public static float getHeightScale() {
		return mDeviceInfo.heightScale;
	}
	
	public static String getHomePath() {
		return mDeviceInfo.homePath;
	}
	public static String getKeyHash() {
		return mDeviceInfo.keyHash;
	}
	public static String getLanguage() {
		return mDeviceInfo.language;
	}
	
	public static double getLatitude() {
		return latitude;
	}
	
	public static double getLongitude() {
		return longitude;
	}
	
	public static String getMacAddress() {
		return mDeviceInfo.macAddress;
	}
	
	/**
	 * Returns the Wi-Fi MAC as reported by WifiInfo, or an empty string when there is no
	 * connection info or no address; the debug log records which of the two was null.
	 */
	private String getMac_Address() {
		WifiManager wifi_manager = (WifiManager) GameActivity.gameActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi_manager.getConnectionInfo();
		String macAddress = "";
		if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
			macAddress = wifiInfo.getMacAddress();
		} else {
		    DebugUtil.LogDebug(TAG, String.format("wifiInfo == null? %s, wifiInfo.getMacAddress() == null? %s", wifiInfo == null, wifiInfo == null || wifiInfo.getMacAddress() == null));
		}
		return macAddress;
		
	} 
	
	/**
	 * Picks the larger of the two scale factors; with widthScale 1.828 and heightScale 1.6875 it
	 * returns 1.828, and getMinScale returns 1.6875.
	 */
	public static float getMaxScale() {
		return mDeviceInfo.widthScale > mDeviceInfo.heightScale ? mDeviceInfo.widthScale : mDeviceInfo.heightScale;
	}
	
	public static float getMinScale() {
		return mDeviceInfo.widthScale > mDeviceInfo.heightScale ? mDeviceInfo.heightScale : mDeviceInfo.widthScale;
	}
	
	public static String getOsVersion() {
		return mDeviceInfo.osVersion;
	}
	public static String getPackageName() {
		return mDeviceInfo.packageName;
	}
	public static int getScreenHeight() {
		return mDeviceInfo != null ? mDeviceInfo.screenHeight : 0;
	}
	public static int getScreenWidth() {
		return mDeviceInfo != null ? mDeviceInfo.screenWidth : 0;
	}
	public static String getTempPath() {
		return mDeviceInfo.tempPath;
	}
	public static long getThreshold() {
		return mDeviceInfo.threshold;
	}
	public static String getTimeZone() {
		return mDeviceInfo.timeZone;
	}
	public static long getTotalMem() {
		return mDeviceInfo.totalMem;
	}
	/**
	 * Parses only the first line of /proc/meminfo: "MemTotal:  2048000 kB" is cut after the colon,
	 * trimmed to "2048000 kB", cut before " kB", and parsed as 2048000. Only IOException is caught
	 * and yields 0; other parse failures propagate.
	 */
	private long getTotalMemory() {
		long ret = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fileReader, 2048);
			String info = reader.readLine();
			int end = info.indexOf(":");
			info = info.substring(end + 1).trim();
			end = info.indexOf(" kB");
			ret = Long.valueOf(info.substring(0, end));
			reader.close();
		} catch (IOException e) {
			DebugUtil.LogException(TAG, e);
		}
		return ret;
	}
	/**
	 * Also stores the Android ID into the androidId field as a side effect, which getDeviceInfo
	 * relies on. On SDK levels above 8 the build serial is read reflectively and appended, and the
	 * combined string is passed to NetUtils.md5Encode; a failed serial read just leaves it empty.
	 */
	private String getUDID() {			
		androidId = Settings.Secure.getString(GameActivity.gameActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		DebugUtil.LogDebug(TAG, String.format("AndroidID: %s", androidId));
	
		String sn = "";
		if ( Build.VERSION.SDK_INT > 8) {
			try {
				sn = Build.class.getField("SERIAL").get(null).toString();
				DebugUtil.LogDebug(TAG, "Serial: " + sn);
			} catch (Exception ex) {
				DebugUtil.LogException(TAG, ex);
			}
		}
		
		return NetUtils.md5Encode(androidId + sn);			
	}
	public static String getUdid() {
		return mDeviceInfo.udid;
	}
	public static int getVersionCode() {
		return mDeviceInfo.versionCode;
	}
	public static String getVersionName() {
		return mDeviceInfo.versionName;
	}
	public static float getWidthScale() {
		return mDeviceInfo.widthScale;
	}
	
	/**
	 * True when a su shell could be started and returned any exit code; execRootCmdSilent reports
	 * -1 only when that process fails.
	 */
	private boolean haveRoot() {
        return execRootCmdSilent("echo test") != -1;
	}
	
	/**
	 * Must run before the static getters are used; it reads the global GameActivity instance, so
	 * that activity has to exist first.
	 */
	public static void init() {
		mDeviceInfo = new DeviceInfo(GameActivity.gameActivity);
	}	
	
	/**
	 * The result of mkdirs is not checked, so an existing or uncreatable directory is passed over
	 * silently; only thrown exceptions are logged.
	 */
	private void ensurePathExists(String path) {
		try {
			File file = new File(path);
			file.mkdirs();
		} catch(Exception e) {
			DebugUtil.LogException(TAG, e);
		}
	}
	
	
	/**
	 * Reads name, package, version and signing certificates; on any of the caught exceptions the
	 * remaining fields keep their defaults.
	 */
	private void initAppInfo() {
		appName = GameActivity.gameActivity.getString(R.string.app_name);
		packageName = GameActivity.gameActivity.getPackageName();
		
		PackageManager packageManager = GameActivity.gameActivity.getPackageManager();
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			versionName = info.versionName;
			versionCode = info.versionCode;

			// keyHash is overwritten on each pass, so with several signatures only the last one's
			// digest is kept. Each digest uses the "SHA" algorithm, is decoded as UTF-8 text, then
			// passed to md5Encode.
			for(Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyBytes = new String(md.digest(), "UTF-8");
				keyHash = NetUtils.md5Encode(keyBytes);
			}
		} catch (PackageManager.NameNotFoundException e) {
			DebugUtil.LogException(TAG, e);
		} catch (NoSuchAlgorithmException e) {
			DebugUtil.LogException(TAG, e);
		} catch (UnsupportedEncodingException e) {
			DebugUtil.LogException(TAG, e);
		}
	}
	
	private void initGPSInfo() {
		LocationManager locationManager = (LocationManager)GameActivity.gameActivity.getSystemService(Context.LOCATION_SERVICE); 
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(true);//设置需要海拔
		criteria.setBearingRequired(false);//设置不需要方向
		criteria.setCostAllowed(true);//设置允许运营商收费
		criteria.setPowerRequirement(Criteria.POWER_LOW);//设置低耗电
		String bestProvider = locationManager.getBestProvider(criteria, true);
		
		Location location= locationManager.getLastKnownLocation(bestProvider);
		
		// These are the static fields, so the values stay readable even after purge().
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		altitude = location.getAltitude();

		DebugUtil.LogVerbose(TAG, String.format("latitude: %f", latitude));
		DebugUtil.LogVerbose(TAG, String.format("longitude: %f", longitude));
		DebugUtil.LogVerbose(TAG, String.format("altitude: %f", altitude));
	}
	
	private void initMemInfo() {
		// /proc/meminfo reports kilobytes, so multiplying by 1024 gives bytes: 2048000 kB becomes
		// 2097152000.
		totalMem = getTotalMemory() * 1024;
		// getMemoryClass gives the per-app heap limit in megabytes, while availMem and threshold
		// below are in bytes.
		heapSize = activityManager.getMemoryClass();

		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		availMem = info.availMem;
		threshold = info.threshold;
	}
	
	/**
	 * Depends on packageName, so initSelf must call it after initAppInfo; the app and document
	 * paths sit under Android/data/<package> on external storage.
	 */
	private void initPaths() {
		File extFile = Environment.getExternalStorageDirectory();
		DebugUtil.LogInfo(TAG, String.format("package name: %s", packageName));
		String appPathSub1 = "/Android/data/" + packageName + "/AppOriginalData";
		String appPathSub2 = "/Android/data/" + packageName + "/Documents";
		DebugUtil.LogInfo(TAG, String.format("app path: %s", appPathSub1));
		DebugUtil.LogInfo(TAG, String.format("doc path: %s", appPathSub2));
		appPath = extFile.getAbsolutePath() + appPathSub1;
		docPath = extFile.getAbsolutePath() + appPathSub2;
		homePath = GameActivity.gameActivity.getFilesDir().getAbsolutePath();
		tempPath = GameActivity.gameActivity.getCacheDir().getAbsolutePath();
		externalPathRoot = extFile.getAbsolutePath();
		
		ensurePathExists(appPath);
		ensurePathExists(docPath);
		ensurePathExists(homePath);
		ensurePathExists(tempPath);
		ensurePathExists(externalPathRoot);
	}

	/**
	 * getUDID also fills androidId, so after this step getDeviceInfo can fall back to the Android
	 * ID.
	 */
	private void initPhoneInfo() {
		osVersion = Build.VERSION.RELEASE;
		deviceVersion = String.format("%s_%s_%s", Build.BRAND, Build.MODEL, Build.PRODUCT);
		cpuMaxFreq = getCpuMaxFrequence();
		macAddress = getMac_Address();
		udid = getUDID();
		if (DEBUG_PHONE_INFO) {
			DebugUtil.LogVerbose(TAG, String.format("osVersion: %s", osVersion));
			DebugUtil.LogVerbose(TAG, String.format("deviceVersion: %s", deviceVersion));
			DebugUtil.LogVerbose(TAG, String.format("CPU max frequence: %d", cpuMaxFreq));
			DebugUtil.LogVerbose(TAG, String.format("Mac Address: %s", macAddress));
			DebugUtil.LogVerbose(TAG, String.format("UDID: %s", udid));
			
			
			// CPU ABI
			DebugUtil.LogVerbose(TAG, String.format("CPU_ABI: %s", Build.CPU_ABI));
			DebugUtil.LogVerbose(TAG, String.format("CPU_ABI2: %s", Build.CPU_ABI2));
		}
	}
	/**
	 * Uses the long-to-short side ratio either way round. Portrait 720x1280 gives 1280/720 = 1.78,
	 * above 1.6389, so the stage is 640x1136, widthScale 720/640 = 1.125 and heightScale 1280/1136
	 * ≈ 1.127.
	 */
	private void initScreenInfo() {
		
		Display defaultDisplay = GameActivity.gameActivity.getWindowManager().getDefaultDisplay();
    	boolean isLandscape = defaultDisplay.getWidth() > defaultDisplay.getHeight();
    	screenWidth = defaultDisplay.getWidth();
		screenHeight = defaultDisplay.getHeight();
		
		float screen_ratio = isLandscape ? (float)screenWidth / screenHeight : (float)screenHeight / screenWidth;
    	// Ratio tiers: above 1.6389 uses 1136x640, below 17/12 (about 1.4167) uses 1024x768, and
    	// anything between uses 960x640, each swapped for portrait.
    	if (screen_ratio > 1.6388888f){
    		stageWidth = isLandscape ? 1136f : 640f;
    		stageHeight = isLandscape ? 640f : 1136f;
    	}else if (screen_ratio < 17f/12f){
    		stageWidth = isLandscape ? 1024f : 768f;
    		stageHeight = isLandscape ? 768f : 1024f;
    	}else{
    		stageWidth = isLandscape ? 960f : 640f;
    		stageHeight = isLandscape ? 640f : 960f;
    	}
    	
		widthScale  = screenWidth  / stageWidth;
		heightScale = screenHeight / stageHeight;
		
		DebugUtil.LogVerbose(TAG, String.format("Screen size: %d x %d, widthScale: %f, heightScale: %f", 
				screenWidth, screenHeight, widthScale, heightScale));
		
	}
	// 按传入的尺寸以横屏方向重新计算缩放
	private void initScreenInfo(int width,int height) {

    	// Unlike the no-argument version, this always works in landscape order, so afterwards
    	// screenWidth holds the longer side.
    	screenWidth = width;
		screenHeight = height;
		if(screenHeight > screenWidth){
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
		
		float screen_ratio = (float)screenWidth / screenHeight;
    	// Adds a wider tier above 17/9 (about 1.889). For 2340x1080 the ratio is 2.167, giving
    	// stage 1280x640, widthScale 2340/1280 ≈ 1.828 and heightScale 1080/640 = 1.6875.
    	if (screen_ratio > 17f/9f){
    		stageWidth = 1280f;
    		stageHeight = 640f;
    	}else if (screen_ratio > 1.6388888f){
    		stageWidth = 1136f;
    		stageHeight = 640f;
    	}else if (screen_ratio < 17f/12f){
    		stageWidth = 1024f;
    		stageHeight = 768f;
    	}else{
    		stageWidth = 960f;
    		stageHeight = 640f;
    	}
		widthScale  = screenWidth  / stageWidth;
		heightScale = screenHeight / stageHeight;
		
		DebugUtil.LogVerbose(TAG, String.format("Screen size: %d x %d, widthScale: %f, heightScale: %f", 
				screenWidth, screenHeight, widthScale, heightScale));
		
	}
	
	/**
	 * initMemInfo and initSysInfo need the managers set in the constructor, and initPaths needs
	 * the packageName set by initAppInfo, so this order must be kept.
	 */
	private void initSelf() {	
		initPhoneInfo();
		initMemInfo();
		initScreenInfo();
		initSysInfo();	
		initAppInfo();
		initPaths();
	}
	/**
	 * Runs the emulator check and the network lookup, so both flags reflect the state at
	 * construction time only.
	 */
	private void initSysInfo() {
		language = DataUtils.getDeviceLanguage();
		country = Locale.getDefault().getCountry();
		timeZone = TimeZone.getDefault().getID();
		is_simulator = isEmulator() ? 1 : 0;
		network_type = GetNetworkType();
	}	
	public static int isRoot() {
		return is_root;
	}
	
	public static int isSimulator() {
		return is_simulator;
	}
	public static String networkType() {
		return network_type;
	}
	
	/**
	 * Drops the instance; static location, GPU, flag and network fields keep their values.
	 */
	public static void purge() {
		if (mDeviceInfo!= null) {
			mDeviceInfo.activityManager = null;
			mDeviceInfo = null;
		}
	}
	/**
	 * Does nothing before init() or after purge().
	 */
	public static void reInitScreenInfo(int m_width, int m_height){
		if (mDeviceInfo!= null) 
			mDeviceInfo.initScreenInfo(m_width,m_height);
	}
	
	public static void setGpuRender(String render) {
		Gpu_Render = render;
	}
	
	public static void setGpuVendor(String vendor) {
		Gpu_Vendor = vendor;
	}
	
	public static void setGpuVersion(String version) {
		Gpu_Version = version;
	}
	
	/**
	 * Returns "WIFI", "2G", "3G" or "4G", or an empty string when there is no active network, it
	 * is not connected, or it is neither Wi-Fi nor mobile.
	 */
	public String GetNetworkType() {
		String strNetworkType = "";		
			
		NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					strNetworkType = "WIFI";
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// The subtype name is kept as the fallback, so an unlisted mobile subtype is
					// returned by name unless it is TD-SCDMA, WCDMA or CDMA2000, which map to
					// "3G".
					strNetworkType = networkInfo.getSubtypeName();
					switch (networkInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							strNetworkType = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							strNetworkType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							strNetworkType = "4G";
							break;
						default:
							if (strNetworkType.equalsIgnoreCase("TD-SCDMA")
									|| strNetworkType.equalsIgnoreCase("WCDMA")
									|| strNetworkType.equalsIgnoreCase("CDMA2000")) {
								strNetworkType = "3G";
							}
					}
				}
			} else {
				strNetworkType = "";
			}
		}	
		return strNetworkType;
	}
	
	/**
	 * Starts a su process, writes the command and then "exit" to its stdin, waits, and returns its
	 * exit code. Any exception, such as su not existing, leaves -1.
	 */
	public int execRootCmdSilent(String cmd) {  
        int result = -1;  
        DataOutputStream dos = null;  
          
        try {  
            Process p = Runtime.getRuntime().exec("su");  
            dos = new DataOutputStream(p.getOutputStream());  
   
            dos.writeBytes(cmd + "\n");  
            dos.flush();  
            dos.writeBytes("exit\n");  
            dos.flush();  
            p.waitFor();  
            result = p.exitValue();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }finally{  
            if(dos != null){  
                try {  
                    dos.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        return result;  
    }  
	
	/**
	 * The two system managers have to be set before initSelf, because initMemInfo and
	 * GetNetworkType use them.
	 */
	public DeviceInfo(Activity activity) {
		activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		connectManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		initSelf();
	}
	/**
	 * Starts as true, but any exception while reading the device ID, such as a missing phone
	 * permission, makes the result false.
	 */
	public boolean isEmulator(){
	    boolean bRet = true;
	    try
	    {
	        TelephonyManager telephonymanager = (TelephonyManager)GameActivity.gameActivity.getSystemService(Context.TELEPHONY_SERVICE);
	        String szImei = telephonymanager.getDeviceId();
	        // When the device ID is null or differs from the fixed literal, the answer comes only
	        // from whether Build.MODEL is "sdk" or "google_sdk"; when it matches, the result stays
	        // true.
	        if (szImei == null || !szImei.equals("000000000000000")) {
	        	bRet = Build.MODEL.equals("sdk");
		    	if(!bRet){
		    		bRet = Build.MODEL.equals("google_sdk");
		    	}
	        }
	        
	    }catch(Exception e){
	        bRet = false;
	    }
	    return bRet;
	}
	
}
