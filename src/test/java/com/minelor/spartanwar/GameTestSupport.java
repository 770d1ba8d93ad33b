package com.minelor.spartanwar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.minelor.spartanwar.engine.EngineLog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the host's part of a start, and waiting for the engine. */
final class GameTestSupport {

    private GameTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Every installed app is signed; DeviceInfo reads the certificate. */
    static void sign() {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[] {new Signature("3082016a30820113a003020102".getBytes())};
    }

    /** Builds the game's activity without starting it, the storage permission allowed or not. */
    static ActivityController<GameActivity> build(Intent intent, boolean storageAllowed) {
        sign();
        if (storageAllowed) {
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        EngineLog.clear();
        return Robolectric.buildActivity(GameActivity.class, intent);
    }

    /** Starts the game as the host does once the storage permission is allowed. */
    static ActivityController<GameActivity> start() {
        return build(null, true).setup();
    }

    /** What a stand-in logged under that tag, a line each. */
    static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a call that reaches the engine on the GL thread. */
    static EngineLog.Call engine(String name) throws InterruptedException {
        EngineLog.Call call = EngineLog.waitFor(name, 5000);
        assertNotNull(name + " did not reach the engine; it got " + EngineLog.calls(), call);
        return call;
    }

    /** Lets the GL thread run what is queued so far, then returns the calls with that name. */
    static int settledCount(String name) throws InterruptedException {
        Thread.sleep(300);
        return EngineLog.calls(name).size();
    }
}
