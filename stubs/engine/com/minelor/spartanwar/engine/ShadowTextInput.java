// Engine stand-in: gives the natives of TextInput bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.utils.input.TextInput;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TextInput.class)
public class ShadowTextInput {

    @Implementation
    protected static void initJNI() {
        EngineLog.record("TextInput.initJNI");
    }
}
