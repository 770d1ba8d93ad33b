// Engine stand-in: gives the natives of SoCailUtils bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.utils.socail.SoCailUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoCailUtils.class)
public class ShadowSoCailUtils {

    @Implementation
    protected static void initJNI() {
        EngineLog.record("SoCailUtils.initJNI");
    }
}
