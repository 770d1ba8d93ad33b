// Engine stand-in: gives the natives of GameActivity bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import com.minelor.spartanwar.GameActivity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {

    @RealObject
    private GameActivity realGameActivity;

    @Implementation
    protected void setAssetManager(android.content.res.AssetManager assetManager) {
        EngineLog.record("GameActivity.setAssetManager", assetManager);
    }

    /**
     * ShadowActivity creates dialogs through onCreateDialog(int) alone; Android calls
     * onCreateDialog(int, Bundle), which GameActivity overrides, so this hands on to Android's own.
     */
    @Override
    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(ActivityShowDialog.class, realGameActivity).showDialog(id, args);
    }

    @ForType(Activity.class)
    interface ActivityShowDialog {
        @Direct
        boolean showDialog(int id, Bundle args);
    }
}
