/*
 * Runs one full start of GameActivity as the Android host would and prints the outcome instead of
 * asserting it: the view tree, any dialog that is showing, whether storage is granted, and every
 * call that reached the engine. If the activity asks for permissions, the test plays the user. It
 * runs PermissionsActivity with the prompt's intent, grants everything that activity requested,
 * and hands its result back to the paused game before resuming it.
 */
package com.minelor.spartanwar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.minelor.spartanwar.engine.EngineLog;
import com.minelor.spartanwar.utils.system.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: does the Android host's part and no more. Run with {@code mvn -q test -Dtest=GameLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void launch() throws Exception {
        Application app = GameTestSupport.app();
        GameTestSupport.sign();

        // setup() runs create, start and resume; if storage is not yet granted, the game starts a
        // permission activity for a result instead of showing its view.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        ShadowActivity.IntentForResult prompt = shadowOf(game).getNextStartedActivityForResult();
        if (prompt != null) {
            System.out.println("[host] the game asks for " + prompt.intent.getComponent().getShortClassName());
            controller.pause();
            PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, prompt.intent)
                    .setup().get();
            // The user taps "allow".
            String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // requested permission reads as allowed.
            int[] granted = new int[asked.length];
            permissions.onRequestPermissionsResult(0, asked, granted);
            System.out.println("[host] allowed " + String.join(", ", asked));
            shadowOf(game).receiveResult(prompt.intent, shadowOf(permissions).getResultCode(),
                    shadowOf(permissions).getResultIntent());
            controller.resume();
        }
        controller.windowFocusChanged(true);
        // idleFor advances the main looper's clock by 5 seconds so delayed tasks run, the sleep
        // gives background threads time to post, and the last idle runs what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("[game] shows:");
        print(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[game] dialog: " + (dialog != null && dialog.isShowing() ? dialog : "none"));
        System.out.println("[game] storage permission granted: "
                + (app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
        System.out.println("[engine] received " + EngineLog.calls().size() + " calls:");
        for (EngineLog.Call call : EngineLog.calls()) {
            System.out.println("  " + call);
        }
    }

    private static void print(View view, String indent) {
        // Views that have an id are printed with their resource entry name after a #.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
