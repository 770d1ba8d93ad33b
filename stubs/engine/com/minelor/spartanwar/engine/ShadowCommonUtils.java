// Engine stand-in: gives the natives of CommonUtils bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.utils.common.CommonUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CommonUtils.class)
public class ShadowCommonUtils {

    @Implementation
    protected static void restartGame() {
        EngineLog.record("CommonUtils.restartGame");
    }

    @Implementation
    protected static void callLuaHandleWebViewURL(String url) {
        EngineLog.record("CommonUtils.callLuaHandleWebViewURL", url);
    }

    @Implementation
    protected static void setUDIDPath(String homePath, String externalPath) {
        EngineLog.record("CommonUtils.setUDIDPath", homePath, externalPath);
    }

    @Implementation
    protected static void initJNI() {
        EngineLog.record("CommonUtils.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineLog.record("CommonUtils.releaseJNI");
    }

    @Implementation
    protected static boolean backKeyPressed() {
        EngineLog.record("CommonUtils.backKeyPressed");
        // Always answers false, where the real native would return whatever the engine decides.
        return false;
    }

    @Implementation
    protected static void callLuaOnAlertViewCanceled(int tag) {
        EngineLog.record("CommonUtils.callLuaOnAlertViewCanceled", tag);
    }

    @Implementation
    protected static void callLuaOnPause() {
        EngineLog.record("CommonUtils.callLuaOnPause");
    }

    @Implementation
    protected static void callLuaOnResume() {
        EngineLog.record("CommonUtils.callLuaOnResume");
    }

    @Implementation
    protected static void callRegisterGcmId(String gcmId) {
        EngineLog.record("CommonUtils.callRegisterGcmId", gcmId);
    }
}
