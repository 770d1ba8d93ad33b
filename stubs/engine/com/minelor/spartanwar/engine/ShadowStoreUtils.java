// Engine stand-in: gives the natives of StoreUtils bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.utils.store.StoreUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(StoreUtils.class)
public class ShadowStoreUtils {

    @Implementation
    protected static void initJNI() {
        EngineLog.record("StoreUtils.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineLog.record("StoreUtils.releaseJNI");
    }
}
