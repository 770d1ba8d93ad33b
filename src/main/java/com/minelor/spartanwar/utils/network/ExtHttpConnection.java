/*
 * Wraps an HttpURLConnection so native game script code can run one HTTP request per instance and
 * get its result back through native callbacks. The caller builds the object with a URL, sets
 * method, headers, body, mode, format, timeout and callback flags, then calls start, which does
 * the whole exchange on its own thread. Normal and not-encrypt modes read the body into memory and
 * dispatch it as JSON, text or binary; download mode streams it to localPath. Every result,
 * progress step and error is queued onto the GL view's thread. A daemon Timer can disconnect a
 * slow request, and the volatile isTimeout, isFinished and isCanceled flags coordinate the worker,
 * the timer and callers. The static init must run before any instance is built, because the
 * constructor uses the shared cookie manager.
 */
package com.minelor.spartanwar.utils.network;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ljoy.chatbot.R;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.data.DataUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

public class ExtHttpConnection
{
	private static final String TAG = "ExtHttpConnection";
	private static final boolean DEBUG_INIT_INFO = true;
	private static final boolean DEBUG_CONNECTION_DATA = true;
	private static final boolean DEBUG_CONNECTION_STATE = true;
	private static final boolean DEBUG_NET_INFO = true;
	private static final boolean DEBUG_JNI = false;
	/**
	 * Zero here means download mode never gets a timeout timer, since startTimoutTimer only
	 * schedules when the value is above zero.
	 */
	private static final int DOWNLOAD_TIMOUT = 0;
	/**
	 * Shared by every connection: created in init, used in the constructor and after each
	 * response, and set back to null by purge.
	 */
	private static MyCookieManager cookieManager;

	// for Timer Stop
	private volatile boolean isCanceled = false;
	/**
	 * Set by cancelTimeOut. The timer task checks it, so a request that already ended is not also
	 * reported as timed out. It is volatile because the timer thread reads it.
	 */
	private volatile boolean isFinished = false;

	// for Connection Name
	private String connectionName = "";

	// for Connection Mode
	private RequestMode requestMode = RequestMode.EXT_HTTP_MODE_NORMAL;

	// for Return Format
	private RequestFormat requestFormat = RequestFormat.EXT_HTTP_UNKNOWN;

	// for Lua CallBack
	private int statusCode = 0;
	private boolean hasAuthCallBack = false;
	private boolean hasProgressCallBack = false;
	private boolean hasCommonCallBack = false;
	/**
	 * Destination file for download mode, also passed to the download callback. It must be set
	 * before start when the mode is download.
	 */
	private String localPath;

	// for internal
	private HttpURLConnection mConnection;
	/**
	 * Sent only when setRequestBody has enabled output, which it does just for POST.
	 */
	private String body = "";

	// for TimeOut
	private int timeoutMillisecs = 0;
	private Timer timeoutTimer = null;
	private TimerTask timeoutTask = null;
	/**
	 * Written by the timer thread. The read loops stop on it, and the code after them then sends
	 * no result, so the timer's error callback stays the only outcome.
	 */
	private volatile boolean isTimeout = false;

	// Method Begin

	public ExtHttpConnection (String connectionURL, String name)
	{

		connectionURL = formatUrl(connectionURL);

		// On failure the error goes to jniLuaLError and mConnection stays null.
		try
		{
			URL url = new URL (connectionURL);
			mConnection = (HttpURLConnection) url.openConnection ();
			mConnection.setUseCaches (false);
			// Stored cookies are attached before any header or body is configured.
			cookieManager.setCookies (mConnection);
			connectionName = name;
			DebugUtil.LogInfo (TAG, String.format ("Init Connection with URL: %s, Name: %s", connectionURL, name));
		}
		catch (MalformedURLException e)
		{
			DebugUtil.LogException (TAG, e);
			jniLuaLError (e.getMessage ());
		}
		catch (IOException e)
		{
			DebugUtil.LogException (TAG, e);
			jniLuaLError (e.getMessage ());
		}
	}

	// callback begin

	private void callLuaAuthCallback()
	{
		// Every callback helper queues its native call onto the GL thread, so the script side
		// never runs on the worker or timer thread.
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable(){
			@Override
            public void run() {
				jniCallLuaAuthCallback();
            }
        });
	}

	private void callLuaBinaryCallback(final byte[] data)
	{
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable(){
			@Override
            public void run() {
				// statusCode is read when the runnable executes on the GL thread, not when it is
				// queued.
				jniCallLuaBinaryCallback(statusCode, data);
            }
        });
	}

	private void callLuaDownloadCallback()
	{
	     DebugUtil.LogWarn(TAG, "callLuaDownloadCallback windowHasFocus="+GameActivity.gameActivity.windowHasFocus);
	     if(!GameActivity.gameActivity.windowHasFocus)
	     {
	       DebugUtil.LogWarn(TAG, "callLuaDownloadCallback skip="+localPath);
	     }

	    GameActivity.gameActivity.mGLView.queueEvent(new Runnable(){
			@Override
            public void run() {
				jniCallLuaDownloadCallback(statusCode, localPath);
            }
        });
	}

	private void callLuaErrorCallback(final String errorMsg)
	{
		// The log only separates unexpected failures from cancellations; the callback is queued in
		// both cases.
		if (!isCanceled)
		{
			DebugUtil.LogErr (TAG, "Connection failed without initiative cancellation, errorMsg: " + errorMsg);
		}

		GameActivity.gameActivity.mGLView.queueEvent(new Runnable(){
			@Override
            public void run() {
				jniCallLuaErrorCallback(statusCode, errorMsg);
            }
        });

	}

	private void callLuaJsonCallback(final String jsonStr)
	{
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable(){
			@Override
            public void run() {
				try
				{
					// The JSON text goes to native code as UTF-8 bytes, and any encoding exception
					// drops the callback without a trace.
					jniCallLuaJsonCallback(statusCode, jsonStr.getBytes("UTF-8"));
				}
				catch (Exception e)
				{

				}
            }
        });
	}

	/**
	 * Normal-mode progress: data is the whole body received so far, not the latest chunk.
	 */
	private void callLuaProgressCallback(final byte[] data, int totalLength)
	{
		float progressPercent = 0;

		if (totalLength > 0)
		{
			// Integer division happens before the float conversion, so progress moves in whole
			// percents: 1500 * 100 / 4096 gives 36. The product is a long, so large bodies do not
			// overflow. A length of -1 (unknown) leaves 0.
			progressPercent = data.length * 100L / totalLength;
		}

		DebugUtil.LogInfo (TAG, String.format("callLuaProgressCallback, progressPercent: %f", progressPercent));
		final float percent = progressPercent;
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable(){
			@Override
            public void run() {
				jniCallLuaProgressCallback(percent, data);
            }
        });
	}

	/**
	 * Download-mode progress: current counts bytes written to the file, and an empty array goes in
	 * place of data.
	 */
	private void callLuaProgressCallback(int current, int totalLength)
	{
		float progressPercent = 0;

		if (totalLength > 0)
		{
			progressPercent = current * 100L / totalLength;
		}

		DebugUtil.LogInfo (TAG, String.format("callLuaProgressCallback, progressPercent: %f", progressPercent));
		final float percent = progressPercent;
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable(){
			@Override
            public void run() {
				jniCallLuaProgressCallback(percent, new byte[0]);
            }
        });
	}

	private void callLuaTextCallback(final String oriText)
	{
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable(){
			@Override
            public void run() {
				jniCallLuaTextCallback(statusCode, oriText);
            }
        });
	}

	// callback end

	private void cancelTimeOut ()
	{
		// The flag is set before the timer is stopped, so a task that still fires sees isFinished
		// and does nothing.
		isFinished = true;
		DebugUtil.LogInfo (TAG, "Cancel TimeOut Timer " + connectionName);
		if (timeoutTask != null)
		{
			timeoutTask.cancel();
			timeoutTask = null;
		}

		if (timeoutTimer != null)
		{
			timeoutTimer.cancel();
			// purge removes the cancelled task from the timer's queue before the reference is
			// dropped.
			timeoutTimer.purge();
			timeoutTimer = null;
		}
	}

	/**
	 * Creates missing parent directories and the file, then copies the stream in 10 KB chunks and
	 * reports progress after each one. The finally block closes both streams even when a read
	 * fails.
	 */
	private void dealDownloadModeConnection(int contentLengh, InputStream mInputStream) throws IOException
	{
		File localFile = new File(localPath);
		File  mFilePath= localFile.getParentFile();
		if(!mFilePath.exists())
		{
			mFilePath.mkdirs();
		}

		if(!localFile.exists())
		{
			localFile.createNewFile();
		}
		// FileOutputStream without append replaces any earlier content of the file.
		BufferedOutputStream bodyOut = new BufferedOutputStream(new FileOutputStream(localFile));
		byte[] buffer = new byte[10*1024];
		int tmp = 0;
		int totalLength = 0;

		try
		{
			while(((tmp = mInputStream.read(buffer)) != -1) )
			{
				// The flag is checked after a read returns, so the chunk just read is dropped once
				// a timeout has happened.
				if (isTimeout)
				{
					break;
				}
				totalLength += tmp;
				bodyOut.write(buffer, 0, tmp);

				if (hasProgressCallBack)
				{
					callLuaProgressCallback (totalLength, contentLengh);
				}
			}
		}
		finally
		{
			bodyOut.close();
			mInputStream.close();
		}

		DebugUtil.LogInfo (TAG, String.format ("Connection download file finished, file: %s", localPath));
		// A timed-out download sends no download callback; the timer has already sent the error.
		if (!isTimeout)
		{
			cancelTimeOut ();

			if (hasCommonCallBack && !isTimeout)
			{
				callLuaDownloadCallback();
			}
		}
	}

	/**
	 * Buffers the whole response in memory, reporting progress per 1 KB chunk, then dispatches it
	 * through dealWithContent if the common callback is wanted.
	 */
	private void dealNormalModeConnection(int contentLength, InputStream mInputStream) throws IOException
	{
		ByteArrayOutputStream bodyOut = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int tmp = 0;

		while ((tmp = mInputStream.read(buffer)) != -1)
		{
			if (isTimeout)
			{
				break;
			}
			bodyOut.write(buffer, 0, tmp);

			if (hasProgressCallBack)
			{
				// toByteArray copies the whole buffer on every chunk, so each progress call gets a
				// separate snapshot.
				callLuaProgressCallback (bodyOut.toByteArray(), contentLength);
			}
		}

		DebugUtil.LogInfo (TAG, "Connection Get Original Data: \n" + bodyOut.toString());

		if (!isTimeout)
		{
			cancelTimeOut ();

			if (hasCommonCallBack)
			{
				// The Content-Type header is used only when setRequsetFormat left the format
				// unknown. A missing header makes getRequestFormat throw, and start's catch
				// reports that as an error.
				if (requestFormat.equals(RequestFormat.EXT_HTTP_UNKNOWN))
				{
					String contentType = mConnection.getHeaderField ("Content-Type");
					getRequestFormat(contentType);
				}

				dealWithContent(bodyOut.toByteArray());
			}

		}
		bodyOut.close();
		mInputStream.close();
	}

    /**
     * Chooses the native callback from requestFormat, with separate handling for an empty body.
     */
    private void dealWithContent(final byte[] data)
	{


		// For an empty body, JSON and unknown formats become errors, text sends "", and binary
		// sends the empty array.
		if (data.length == 0 )
		{
			DebugUtil.LogInfo (TAG, "Connection Get Null Content");

			switch (requestFormat)
	    	{
			    case EXT_HTTP_JSON:
			    {
			    	callLuaErrorCallback ("Connection get null json, maybe AES Decryption Error");
			    	break;
			    }
		    	case EXT_HTTP_TEXT:
		    	{
		    		callLuaTextCallback ("");
		    		break;
		    	}
		    	case EXT_HTTP_BINARY:
		    	{
		    		callLuaBinaryCallback(data);
		    		break;
		    	}
		    	default:
		    	{
		    		callLuaErrorCallback("Error format");
		    		break;
		    	}
	    	}

		}
		else
		{
			switch (requestFormat)
	    	{
			    case EXT_HTTP_JSON:
			    {
			    	String decryptedData = "";
			    	try
			    	{
			    		// Only not-encrypt mode treats the body as plain UTF-8. Normal mode sends
			    		// it through NetUtils.aesDefaultDecrypt, and any exception leaves
			    		// decryptedData empty.
			    		if (requestMode.equals(RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT))
			    		{
			    			decryptedData = new String(data, "UTF-8");
			    		}
			    		else
			    		{
			    			decryptedData = NetUtils.aesDefaultDecrypt (data);
			    		}
			    	}
			    	catch (Exception e)
			    	{
			    		DebugUtil.LogException (TAG, e);
			    	}


			    	DebugUtil.LogInfo (TAG, "Connection Get JSON: " + decryptedData);

			    	// An empty decode result, including one left by an exception above, becomes an
			    	// error callback instead of an empty JSON callback.
			    	if (decryptedData.length() == 0)
			    	{
			    		callLuaErrorCallback ("Connection get null json, maybe AES Decryption Error");
			    	}
			    	else
			    	{
			    		callLuaJsonCallback(decryptedData);
			    	}

			    	break;
			    }
		    	case EXT_HTTP_TEXT:
		    	{
		    		String contentData = "";

		    		try
		    		{
		    			contentData = new String(data, "UTF-8");
		    		}
		    		catch (UnsupportedEncodingException e)
		    		{
		    			DebugUtil.LogWarn (TAG, "UTF-8 encoding is not supported, will use ISO-Latin-1 or ASCII");
		    			// The fallback decodes with the platform default charset.
		    			contentData = new String(data);
		    		}

		    		DebugUtil.LogInfo (TAG, "Connection Get Text: \n" + contentData);

		    		callLuaTextCallback(contentData);
		    		break;
		    	}
		    	case EXT_HTTP_BINARY:
		    	{
		    		callLuaBinaryCallback(data);
		    		break;
		    	}
		    	default:
		    	{
		    		callLuaErrorCallback("Error format");
		    		break;
		    	}
	    	}
		}
	}

	private static String formatUrl (String oriUrl)
	{
		String tmp = oriUrl.trim();

		if ((tmp.startsWith ("http://")) || (tmp.startsWith ("https://"))
				|| (tmp.startsWith ("market://")))
		{
			return tmp;
		}
		else
		{
			return String.format ("http://%s", tmp);
		}
	}

	/**
	 * Maps the two script-tagged Chinese codes to the region forms the help SDK takes; any other
	 * code passes through unchanged.
	 */
	private static String getLanguageForAIHelp(String lang)
	{
		if (lang.equals("zh_Hans"))
		{
			return "zh_CN";
		}
		else if(lang.equals("zh_Hant"))
		{
			return "zh_TW";
		}
		else
		{
			return lang;
		}
	}

	/**
	 * Matches by prefix, so "application/json; charset=utf-8" becomes JSON. XML and any unmatched
	 * type become TEXT, so the format is never left unknown after this call.
	 */
	private void getRequestFormat(String contentType)
	{
		if (contentType.startsWith ("application/xml") || contentType.startsWith ("text/xml"))
		{
			requestFormat = RequestFormat.EXT_HTTP_TEXT;
		}
		else if (contentType.startsWith ("application/json") || contentType.startsWith ("text/json")
	        		|| contentType.startsWith ("application/javascript") || contentType.startsWith ("text/javascript"))
		{
			requestFormat = RequestFormat.EXT_HTTP_JSON;
		}
		else if (contentType.startsWith ("image/") || contentType.startsWith ("audio/")
				|| contentType.startsWith ("application/octet-stream"))
		{
			requestFormat = RequestFormat.EXT_HTTP_BINARY;
		}
		else
		{
			requestFormat = RequestFormat.EXT_HTTP_TEXT;
		}
	}

	/**
	 * Must be called once before any connection is constructed. It creates the shared cookie
	 * manager and sets up the native side.
	 */
	public static void init()
	{
		cookieManager = new MyCookieManager ();
		initJNI ();
	}

	private static native void initJNI ();

	/**
	 * Builds the custom parameter maps for the help SDK, including a player tier tag from
	 * vipLevel, sets language, user name, id and server, then shows the FAQ screen.
	 */
	public static void openFAQ(String uid,final long vipLevel,double price,
	          String username,String version,String category ,
	          String openudid,String serverId , String address)
	{
		HashMap<String, Object> customParams = new HashMap<String, Object> ();
		HashMap<String, Object> elvaCustomMetadata = new HashMap<String, Object> ();
		ArrayList<String> elvaTags = new ArrayList<String> ();
		elvaCustomMetadata.put ("elva-tags", elvaTags);

		customParams.put ("showContactButtonFlag", 1);
		customParams.put ("directConversation", 1);

		customParams.put ("viplv", vipLevel);
		customParams.put ("gameversion",version);
		customParams.put ("Category", category);
		customParams.put ("openudid", openudid);
		customParams.put ("IPaddress", address);

		// This entry uses uid as passed in, before the clean-up below.
		customParams.put("join_url_suffix", uid);

		// Tiers: 1 to 7, 8 to 10, above 10, and zero or negative counts as unpaid. For example,
		// vipLevel 9 is tagged "gl_8_10".
		if (vipLevel > 0)
		{
			if (vipLevel <= 7)
				elvaTags.add ("gl_1_7");
			else if (vipLevel <=10)
				elvaTags.add ("gl_8_10");
			else
				elvaTags.add ("gl_11_12");
		}
		else
		{
			elvaTags.add ("gl_unpaid");
		}

		customParams.put ("elva-custom-metadata", elvaCustomMetadata);

		ELvaChatServiceSdk.setSDKLanguage(getLanguageForAIHelp (DataUtils.getDeviceLanguage()));
		ELvaChatServiceSdk.setUserName(username);

		// A null or "-1" uid becomes empty. Otherwise every character outside letters, digits and
		// parentheses is removed, because the brackets sit inside the character class.
		uid = (uid == null || uid.equals("-1"))?"": uid.replaceAll("[^(a-zA-Z0-9)]", "");
		ELvaChatServiceSdk.setUserId (uid);
		ELvaChatServiceSdk.setServerId(serverId);

		ELvaChatServiceSdk.showFAQs (customParams);
	}

	/**
	 * Formats the URL, then launches a view intent through the game handler so the activity starts
	 * outside the caller's thread.
	 */
	public static void openURL(String originUrl){

		DebugUtil.LogDebug (TAG, "openURL: " + originUrl);

		final String formattedUrl = formatUrl (originUrl);

		GameActivity.gameHandler.post (new Runnable()
		{
			@Override
			public void run ()
			{

				try
				{

					Intent browserIntent;

                    browserIntent = new Intent (Intent.ACTION_VIEW, Uri.parse (formattedUrl));
					
                    // Market URLs start directly; all others go through a chooser titled with the
                    // open_url_tip string.
                    if(formattedUrl.indexOf ("market://") != -1)
                    {
                      GameActivity.gameActivity.startActivity (browserIntent);
                    }
                    else
                    {
                      Intent chooser = Intent.createChooser (browserIntent,
                            GameActivity.gameActivity.getString (R.string.open_url_tip));
                      GameActivity.gameActivity.startActivity (chooser);
                    }
				}
				catch (Exception e)
				{
					Intent browserIntent;

					// no market app available: fall back to the Play Store web page
					if (formattedUrl.indexOf ("market://") != -1)
					{

						String webUrl = "http://play.google.com/store/apps/details?"+ formattedUrl.substring ("market://details?".length());
						browserIntent = new Intent (Intent.ACTION_VIEW, Uri.parse (webUrl));
						Intent chooser = Intent.createChooser (browserIntent,
								GameActivity.gameActivity.getString (R.string.open_url_tip));
						GameActivity.gameActivity.startActivity (chooser);
					}
					else
						DebugUtil.LogException (TAG, e);

				}
			}
		});

	}

	/**
	 * Native release is queued on the GL thread, but the cookie manager is cleared at once, so
	 * init must run again before the next connection.
	 */
	public static void purge()
	{

		GameActivity.gameActivity.mGLView.queueEvent(new Runnable(){
			@Override
            public void run() {
				releaseJNI();
            }
        });

		cookieManager = null;
	}

	private static native void releaseJNI();

	/**
	 * Schedules one check after timeoutMillisecs, but only for a positive value. The timer runs as
	 * a daemon so it never keeps the process alive.
	 */
	private void startTimoutTimer ()
	{
		if (timeoutMillisecs > 0)
		{
			DebugUtil.LogInfo (TAG, String.format ("%s Start Connection Timout Timer, for milliseconds: %d", connectionName, timeoutMillisecs));

			timeoutTimer = new Timer (connectionName + "_timeroutTimer", true);
			timeoutTask = new TimerTask ()
			{

				@Override
				public void run ()
				{
					if (!isFinished)
					{
						isTimeout = true;
						DebugUtil.LogErr (TAG, String.format ("Connection Timout for milliseconds: %d, disconnect connection", timeoutMillisecs));
						// Disconnecting makes the worker's blocking read end or throw. The worker
						// then sees isTimeout and sends nothing of its own.
						mConnection.disconnect ();

						if (hasCommonCallBack)
						{
							callLuaErrorCallback ("Connection Timout");
						}

					}
				}

			};
			timeoutTimer.schedule(timeoutTask, timeoutMillisecs);
		}
	}

	// method for C&C

	public void cancle()
	{
		// After the disconnect the worker's read fails, and its catch sends the error callback if
		// one is wanted. isCanceled only decides whether callLuaErrorCallback logs that error as
		// unexpected.
		mConnection.disconnect();
		DebugUtil.LogWarn (TAG, String.format ("Canceling connection: Method: %s, URL: %s", mConnection.getRequestMethod(), mConnection.getURL().toExternalForm()));
		isCanceled = true;
	}

	public boolean isCanceled()
	{
		return isCanceled;
	}

	public boolean isFinished()
	{
		return isFinished;
	}

	public native void jniCallLuaAuthCallback();
	public native void jniCallLuaBinaryCallback(int statusCode, byte[] data);
	public native void jniCallLuaDownloadCallback(int statusCode, String path);
	public native void jniCallLuaErrorCallback(int statusCode, String errorMsg);
	public native void jniCallLuaJsonCallback(int statusCode, byte[] data);
	public native void jniCallLuaProgressCallback(float progressPercent, byte[] data);
	public native void jniCallLuaTextCallback(int statusCode, String oriText);
    public native void jniLuaLError(String errorMsg);

	public void setHasAuthCallBack (boolean hasAuthCallBack)
	{
		this.hasAuthCallBack = hasAuthCallBack;
	}

	public void setHasCommonCallBack (boolean hasCommonCallBack)
	{
		this.hasCommonCallBack = hasCommonCallBack;
	}

	public void setHasProgressCallBack (boolean hasProgressCallBack)
	{
		this.hasProgressCallBack = hasProgressCallBack;
	}

	public void setHeaderValue(String field, String value)
	{
		DebugUtil.LogInfo (TAG, String.format ("Connection Set Header: %s, Value: %s", field, value));
		mConnection.setRequestProperty (field, value);
	}

	public void setLocalPath(String path)
	{
		localPath = path;
		DebugUtil.LogInfo (TAG, "Connection Set LocalPath: " + localPath);

	}

	/**
	 * Must be called after setRequestMethod("POST"); for any other method the body is ignored. The
	 * fixed length is taken from the default-charset bytes.
	 */
	public void setRequestBody(String body)
	{
		if (mConnection.getRequestMethod().equals("POST"))
		{
			this.mConnection.setDoOutput(true);
			mConnection.setFixedLengthStreamingMode(body.getBytes().length);
			this.body = body;

			DebugUtil.LogInfo (TAG, String.format ("Connection set body: %s, length: %d", body, body.getBytes().length));
		}

	}

	public void setRequestMethod(String method)
	{
		try
		{
			// The method is upper-cased first. A ProtocolException is only printed, leaving the
			// earlier method in place.
			mConnection.setRequestMethod(method.toUpperCase());
			DebugUtil.LogInfo (TAG, "Connection set method: " + method.toUpperCase());
		}
		catch (ProtocolException e)
		{
			e.printStackTrace ();
		}

	}

	public void setRequestMode(int mode)
    {
      requestMode = RequestMode.valueOf(mode);
      DebugUtil.LogInfo (TAG, "Connection Set Mode: " + requestMode.name());
    }

	public void setRequsetFormat(int format)
	{
		requestFormat = RequestFormat.valueOf(format);
		DebugUtil.LogInfo (TAG, "Connection Set Format: " + requestFormat.name());

	}

	/**
	 * Reads requestMode, so setRequestMode must come first. Seconds become whole milliseconds, so
	 * 2.5 gives 2500, while download mode always gets zero and thus no timer.
	 */
	public void setTimeOut (double timeOut)
	{
		switch (requestMode)
		{
			case EXT_HTTP_MODE_NORMAL:
			case EXT_HTTP_MODE_NOT_ENCRYPT:
			{
				timeoutMillisecs = (int) (timeOut * 1000);
				break;
			}
			case EXT_HTTP_MODE_DOWNLOAD:
			{
				timeoutMillisecs = DOWNLOAD_TIMOUT;
				break;
			}
			default:
			{
				break;
			}
		}

		DebugUtil.LogInfo (TAG, "Connection Set timeout: " + timeOut);
	}

	public void start()
	{

		// On API levels above 13 the server is asked to close the connection after the response.
		if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13)
		{
			mConnection.setRequestProperty("Connection", "close");
        }

		DebugUtil.LogDebug (TAG, "Start to connnect " + connectionName);

		Thread startConnection = new Thread(connectionName){
			@Override
			public void run ()
			{
				try
				{
					// getContentLength gives -1 when the length is unknown, and the progress
					// helpers then report 0.
					int contentLengh = 0;
					mConnection.connect();

					// The body is written only when setRequestBody enabled output and the body is
					// not empty.
					if (mConnection.getDoOutput() && body.length() > 0)
					{
						DebugUtil.LogDebug (TAG, String.format ("Connection Need Upload Data String: %s", body));
						BufferedWriter os = new BufferedWriter(new OutputStreamWriter(mConnection.getOutputStream(),"UTF-8"));
						os.write (body);
						os.close();
					}

					contentLengh = mConnection.getContentLength ();

					// For an error status, getInputStream below throws an IOException. The catch
					// then reports it with this status code already stored.
					statusCode = mConnection.getResponseCode();
					String setCookieKey = mConnection.getHeaderField ("Set-Cookie");

					// The cookie manager only runs when the response has a Set-Cookie header.
					if (setCookieKey != null)
					{
						cookieManager.storeCookies (mConnection);
					}

					DebugUtil.LogWarn (TAG, "Connection get Content-Lenght: " + contentLengh);
					DebugUtil.LogInfo (TAG, "Connection get Content-Type: " + mConnection.getContentType());
					DebugUtil.LogInfo (TAG, "Connection get Respond-Code: " + statusCode);

					InputStream mInputStream = mConnection.getInputStream();

					if (null == mInputStream )
					{
						throw new RuntimeException ("Connection Content Null");
					}

					String gzipped = mConnection.getContentEncoding ();

					// A Content-Encoding containing "gzip" in any case is decompressed before
					// buffering.
					if (gzipped != null && gzipped.toLowerCase ().contains ("gzip")) {
						mInputStream = new GZIPInputStream(mInputStream);
					}
					else
					{
						DebugUtil.LogWarn (TAG, "Connection Content Not Gzipped");
					}

					mInputStream = new BufferedInputStream (mInputStream);

					switch (requestMode)
					{
						case EXT_HTTP_MODE_NORMAL:
						case EXT_HTTP_MODE_NOT_ENCRYPT:
						{
							dealNormalModeConnection(contentLengh, mInputStream);
							break;
						}
						case EXT_HTTP_MODE_DOWNLOAD:
						{
							dealDownloadModeConnection (contentLengh, mInputStream);
							break;
						}
						default:
						{
							break;
						}
					}

				}
				catch (Exception e)
				{
					// After a timeout nothing more is sent, because the timer task has already
					// queued the error callback.
					if (!isTimeout)
					{
						cancelTimeOut ();

						if (hasCommonCallBack)
						{
							callLuaErrorCallback(e.getMessage ());
						}
					}


					DebugUtil.LogException (TAG, e);
				}

			}
		};

		// The timer starts before the worker thread, so a fast answer cannot cancel it while it is
		// being scheduled; the timeout also covers connecting and uploading.
		startTimoutTimer();

		startConnection.start();
	}
}
