// Engine stand-in: gives the natives of GL2JNILib bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.utils.gl.GL2JNILib;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {

    @Implementation
    protected static void init(int width, int height) {
        EngineLog.record("GL2JNILib.init", width, height);
    }

    @Implementation
    protected static void step() {
        EngineLog.record("GL2JNILib.step");
    }

    @Implementation
    protected static void accelerometerEvent(float x, float y, float z) {
        EngineLog.record("GL2JNILib.accelerometerEvent", x, y, z);
    }
}
