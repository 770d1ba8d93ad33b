/*
 * Checks what starting GameActivity does. With storage allowed, it shows the game layout, attaches
 * the GL view, calls initJNI once and sets the UDID paths. Without storage, the game waits on a
 * permission prompt and then either goes on or ends depending on the answer. Debug settings
 * carried in the intent reach the engine only on a debuggable app.
 */
package com.minelor.spartanwar;

import static com.minelor.spartanwar.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.ljoy.chatbot.R;
import com.minelor.spartanwar.engine.EngineLog;
import com.minelor.spartanwar.utils.system.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startWithStorageAllowedShowsTheGameAndStartsTheEngine() {
        GameActivity game = start().get();

        assertEquals(R.id.gameLayout, shadowOf(game).getContentView().getId());
        // The GL view is placed inside the game layout.
        assertSame(game.getGameLayout(), game.mGLView.getParent());
        assertEquals(1, EngineLog.calls("CommonUtils.initJNI").size());
        // setUDIDPath receives the internal files directory first and external storage second.
        Object[] paths = EngineLog.calls("CommonUtils.setUDIDPath").get(0).args;
        assertEquals(game.getFilesDir().getAbsolutePath(), paths[0]);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), paths[1]);
        // The wake lock taken during start is still held afterwards.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void storagePermissionGatesTheGame() {
        ActivityController<GameActivity> controller = build(null, false).setup();
        GameActivity game = controller.get();
        ShadowActivity.IntentForResult prompt = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), prompt.intent.getComponent().getClassName());
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                prompt.intent.getStringArrayExtra("extra_permission"));
        // No GL view exists until the permission is granted.
        assertNull(game.mGLView);

        // Allowed: the next resume enters the game, and only that one.
        controller.pause();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(game).receiveResult(prompt.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        controller.resume();
        assertNotNull(game.mGLView);
        // A later pause and resume must not start the engine a second time.
        controller.pause().resume();
        assertEquals(1, EngineLog.calls("CommonUtils.initJNI").size());

        // Denied: the game ends.
        shadowOf(game).receiveResult(prompt.intent, PermissionsActivity.PERMISSIONS_DENIED, null);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void debugGatewayReachesTheEngineOnlyOnADebuggableApp() {
        Intent intent = new Intent().putExtra("DebugGateWay", "127.0.0.1:8080").putExtra("ForceDev", "Dev2");
        // With the debuggable flag cleared, both extras are ignored entirely.
        app().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        build(intent, true).setup();
        assertTrue(EngineLog.calls("StaticGameHelper.nativeSetConfigure").isEmpty());

        app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        build(intent, true).setup();
        // On a debuggable app, ForceDev is first set to True, then DebugGateWay is passed as
        // TestIpAddrPool, and then the ForceDev extra is passed as given, in that order.
        assertEquals("[StaticGameHelper.nativeSetConfigure(ForceDev, True), "
                + "StaticGameHelper.nativeSetConfigure(TestIpAddrPool, 127.0.0.1:8080), "
                + "StaticGameHelper.nativeSetConfigure(ForceDev, Dev2)]",
                EngineLog.calls("StaticGameHelper.nativeSetConfigure").toString());
    }
}
