// Engine stand-in: gives the natives of StaticGameHelper bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.GamePlatformExt.StaticGameHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each body only records its name and arguments; the strings and flag reach no native engine code.
 */
@Implements(StaticGameHelper.class)
public class ShadowStaticGameHelper {

    @Implementation
    protected static void nativeLoginEnd(String info) {
        EngineLog.record("StaticGameHelper.nativeLoginEnd", info);
    }

    @Implementation
    protected static void nativeLogoutEnd() {
        EngineLog.record("StaticGameHelper.nativeLogoutEnd");
    }

    @Implementation
    protected static void nativeChargeEnd(String info) {
        EngineLog.record("StaticGameHelper.nativeChargeEnd", info);
    }

    @Implementation
    protected static void nativeShareEnd(boolean success) {
        EngineLog.record("StaticGameHelper.nativeShareEnd", success);
    }

    @Implementation
    protected static void nativeSetConfigure(String key, String value) {
        EngineLog.record("StaticGameHelper.nativeSetConfigure", key, value);
    }
}
