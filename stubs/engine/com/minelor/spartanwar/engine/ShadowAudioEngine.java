// Engine stand-in: gives the natives of AudioEngine bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.utils.audio.AudioEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each body only records its name; no native engine code runs.
 */
@Implements(AudioEngine.class)
public class ShadowAudioEngine {

    @Implementation
    protected static void initJNI() {
        EngineLog.record("AudioEngine.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineLog.record("AudioEngine.releaseJNI");
    }

    @Implementation
    protected static void pauseJNI() {
        EngineLog.record("AudioEngine.pauseJNI");
    }

    @Implementation
    protected static void resumeJNI() {
        EngineLog.record("AudioEngine.resumeJNI");
    }
}
