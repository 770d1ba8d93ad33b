// Engine stand-in: gives the natives of ExtHttpConnection bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.utils.network.ExtHttpConnection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ExtHttpConnection.class)
public class ShadowExtHttpConnection {

    @Implementation
    protected static void initJNI() {
        EngineLog.record("ExtHttpConnection.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineLog.record("ExtHttpConnection.releaseJNI");
    }

    /**
     * Instance callbacks record only their arguments, so the log cannot tell which connection made
     * the call.
     */
    @Implementation
    protected void jniCallLuaAuthCallback() {
        EngineLog.record("ExtHttpConnection.jniCallLuaAuthCallback");
    }

    @Implementation
    protected void jniCallLuaBinaryCallback(int statusCode, byte[] data) {
        EngineLog.record("ExtHttpConnection.jniCallLuaBinaryCallback", statusCode, data);
    }

    @Implementation
    protected void jniCallLuaDownloadCallback(int statusCode, String path) {
        EngineLog.record("ExtHttpConnection.jniCallLuaDownloadCallback", statusCode, path);
    }

    @Implementation
    protected void jniCallLuaErrorCallback(int statusCode, String errorMsg) {
        EngineLog.record("ExtHttpConnection.jniCallLuaErrorCallback", statusCode, errorMsg);
    }

    @Implementation
    protected void jniCallLuaJsonCallback(int statusCode, byte[] data) {
        EngineLog.record("ExtHttpConnection.jniCallLuaJsonCallback", statusCode, data);
    }

    @Implementation
    protected void jniCallLuaProgressCallback(float progressPercent, byte[] data) {
        EngineLog.record("ExtHttpConnection.jniCallLuaProgressCallback", progressPercent, data);
    }

    @Implementation
    protected void jniCallLuaTextCallback(int statusCode, String oriText) {
        EngineLog.record("ExtHttpConnection.jniCallLuaTextCallback", statusCode, oriText);
    }

    @Implementation
    protected void jniLuaLError(String errorMsg) {
        EngineLog.record("ExtHttpConnection.jniLuaLError", errorMsg);
    }
}
