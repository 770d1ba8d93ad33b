// Engine stand-in: gives the natives of NetUtils bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.utils.network.NetUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NetUtils.class)
public class ShadowNetUtils {

    @Implementation
    protected static void initJNI() {
        EngineLog.record("NetUtils.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineLog.record("NetUtils.releaseJNI");
    }
}
