// Engine stand-in: gives the natives of VideoEngine bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.utils.video.VideoEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each body only records its name; no native engine code runs.
 */
@Implements(VideoEngine.class)
public class ShadowVideoEngine {

    @Implementation
    protected static void initJNI() {
        EngineLog.record("VideoEngine.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineLog.record("VideoEngine.releaseJNI");
    }

    @Implementation
    protected static void pauseJNI() {
        EngineLog.record("VideoEngine.pauseJNI");
    }

    @Implementation
    protected static void resumeJNI() {
        EngineLog.record("VideoEngine.resumeJNI");
    }
}
