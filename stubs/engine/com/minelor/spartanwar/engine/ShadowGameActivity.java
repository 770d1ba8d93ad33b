// Engine stand-in: gives the natives of GameActivity bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.GameActivity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {

    @Implementation
    protected void setAssetManager(android.content.res.AssetManager assetManager) {
        EngineLog.record("GameActivity.setAssetManager", assetManager);
    }
}
