// Engine stand-in: gives the natives of NotificationUtils bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.utils.notification.NotificationUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each body only records its name, so no native engine code runs here.
 */
@Implements(NotificationUtils.class)
public class ShadowNotificationUtils {

    @Implementation
    protected static void initJNI() {
        EngineLog.record("NotificationUtils.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineLog.record("NotificationUtils.releaseJNI");
    }

    @Implementation
    protected static void startLocalPushServiceJNI() {
        EngineLog.record("NotificationUtils.startLocalPushServiceJNI");
    }

    @Implementation
    protected static void stopLocalPushServiceJNI() {
        EngineLog.record("NotificationUtils.stopLocalPushServiceJNI");
    }
}
