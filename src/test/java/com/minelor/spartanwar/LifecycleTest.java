/*
 * Drives GameActivity under Robolectric through its lifecycle, sensors, dialogs and handler
 * messages, and checks what reaches the native engine by reading EngineLog, where the engine
 * shadows record each native call. Each test builds or starts the activity with the
 * GameTestSupport helpers and acts on it. It drains the main looper with idle() where work is
 * posted, then asserts on engine calls, wake lock state, shown dialogs or started intents. The
 * default Locale and GCMIntentService.isAlertMute are static and outlive a test, so the test that
 * changes them sets them back.
 */
package com.minelor.spartanwar;

import static com.minelor.spartanwar.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.TextView;

import com.ljoy.chatbot.R;
import com.minelor.spartanwar.engine.EngineLog;
import com.minelor.spartanwar.utils.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void backgroundAndForeground() throws Exception {
        ActivityController<GameActivity> controller = start();
        GameActivity game = controller.get();
        // Clearing here means the counts below hold only the calls caused by pause and what
        // follows, not those from start-up.
        EngineLog.clear();

        controller.pause();
        assertEquals(1, EngineLog.calls("VideoEngine.pauseJNI").size());
        assertEquals(1, EngineLog.calls("AudioEngine.pauseJNI").size());
        // Pausing must release the screen wake lock; the end of the test checks that resume holds
        // it again.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A screen-off broadcast while paused marks the game for restart; idle() lets the receiver
        // run before sGameRestart is read.
        game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(GameActivity.sGameRestart);
        controller.stop();
        engine("CommonUtils.callLuaOnPause");
        assertEquals(1, EngineLog.calls("NotificationUtils.startLocalPushServiceJNI").size());

        // Cleared again so the resume counts below start from zero.
        EngineLog.clear();
        controller.restart();
        engine("CommonUtils.callLuaOnResume");
        controller.resume();
        assertEquals(1, EngineLog.calls("NotificationUtils.stopLocalPushServiceJNI").size());
        assertEquals(1, EngineLog.calls("VideoEngine.resumeJNI").size());
        assertEquals(1, EngineLog.calls("AudioEngine.resumeJNI").size());
        // Resuming clears the restart flag that the screen-off broadcast set.
        assertFalse(GameActivity.sGameRestart);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void idleTimerSwitchesTheScreenLockOverPauseAndResume() throws Exception {
        ActivityController<GameActivity> controller = start();

        // With the idle timer enabled the lock stays released, even across a pause and resume.
        CommonUtils.disableIdleTimer(false);
        idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause().resume();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Disabling the idle timer takes the lock; pause gives it up and resume takes it again, so
        // the setting survives the cycle.
        CommonUtils.disableIdleTimer(true);
        idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void accelerometerReachesTheEngineWhileEnabled() {
        // The activity is only built here, not set up, so the accelerometer can be added to the
        // shadow SensorManager before setup() runs the activity's creation code.
        ActivityController<GameActivity> controller = build(null, true);
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        GameActivity game = controller.setup().get();
        // No listener is registered until enableAccelerometer is called.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        game.enableAccelerometer(true, 60f);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Worked values: 9.81, 0 and -19.62 must reach the engine as -1, 0 and 2, so x and z
        // arrive divided by 9.81 with their sign flipped; the y check only shows that 0 stays 0.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {9.81f, 0f, -19.62f}).setTimestamp(1).build());
        Object[] axes = EngineLog.calls("GL2JNILib.accelerometerEvent").get(0).args;
        assertEquals(-1f, (Float) axes[0], 1e-4f);
        assertEquals(0f, (Float) axes[1], 1e-4f);
        assertEquals(2f, (Float) axes[2], 1e-4f);

        // Disabling unregisters the listener, and the pause and resume after it must not register
        // it again.
        game.enableAccelerometer(false, 0f);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.pause().resume();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void backKeyAndExitDialog() throws Exception {
        GameActivity game = start().get();
        game.onBackPressed();
        engine("CommonUtils.backKeyPressed");

        CommonUtils.showExitGameDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only dismisses the dialog; the activity keeps running.
        dialog.findViewById(R.id.gl_exit_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        CommonUtils.showExitGameDialog();
        // A fresh dialog is shown because the first was dismissed; its OK button finishes the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.gl_exit_dialog_ok).performClick();
        assertTrue(game.isFinishing());
    }

    /**
     * Opens the dialog with that id, checks it is showing with the text of messageId, and returns
     * it so its buttons can be pressed.
     */
    private static AlertDialog show(GameActivity game, int id, int messageId) {
        game.showDialog(id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(messageId), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /**
     * Presses one button, drains the looper so its handler finishes, and returns the next intent
     * the activity started, or null if none; Robolectric takes that intent off its queue, so each
     * call sees only new starts.
     */
    private static Intent click(GameActivity game, AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void eachDialogShowsItsStringsAndButtonsWork() {
        GameActivity game = start().get();
        show(game, GameActivity.DIALOG_EXIT_GAME, R.string.dialog_msg_exit_game);
        show(game, GameActivity.DIALOG_NEED_MOUNT_SD, R.string.dialog_msg_need_mount_sd);
        show(game, GameActivity.DIALOG_SD_SPACE_NOT_ENOUGH, R.string.dialog_msg_sd_space_not_enough);
        show(game, GameActivity.DIALOG_PAYMENT_PURCHASED, R.string.dialog_msg_payment_purchased);
        game.showDialog(GameActivity.DIALOG_LOADING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The help links take language and country from the default Locale, so it is swapped here
        // and put back in finally for later tests.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CANADA_FRENCH);
            AlertDialog billing = show(game, GameActivity.DIALOG_CANNOT_CONNECT_ANDROID_MARKET, R.string.dialog_msg_cannot_connect);
            assertEquals(game.getString(R.string.dialog_title_cannot_connect), shadowOf(billing).getTitle().toString());
            String help = click(game, billing, DialogInterface.BUTTON_NEGATIVE).getDataString();
            assertTrue(help, help.contains("hl=fr&gl=ca"));
            // Locale.GERMAN has no country, yet the expected link uses de for the country as well
            // as the language.
            Locale.setDefault(Locale.GERMAN);
            billing = show(game, GameActivity.DIALOG_GOOGLE_BILLING_NOT_SUPPORTED, R.string.dialog_msg_billing_not_supported);
            help = click(game, billing, DialogInterface.BUTTON_NEGATIVE).getDataString();
            assertTrue(help, help.contains("hl=de&gl=de"));
        } finally {
            Locale.setDefault(locale);
        }

        AlertDialog gcm = show(game, GameActivity.DIALOG_GCM_ERROR_ACCOUNT_MISSING, R.string.dialog_msg_gcm_error_account_missing);
        assertEquals(Settings.ACTION_ADD_ACCOUNT, click(game, gcm, DialogInterface.BUTTON_POSITIVE).getAction());
        gcm = show(game, GameActivity.DIALOG_GCM_ERROR_AUTHENTICATION_FAILED, R.string.dialog_msg_gcm_error_authentication_failed);
        assertEquals(Settings.ACTION_SYNC_SETTINGS, click(game, gcm, DialogInterface.BUTTON_POSITIVE).getAction());
        // The negative button mutes GCM alerts; the static flag is reset so it does not leak into
        // other tests.
        click(game, gcm, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(GCMIntentService.isAlertMute);
        GCMIntentService.isAlertMute = false;

        assertFalse(game.isFinishing());
        click(game, show(game, GameActivity.DIALOG_UNZIP_FAILED, R.string.dialog_msg_unzip_failed), DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    /**
     * Posts a message with that what and arg1 to the static game handler, drains the looper, and
     * returns the text of the latest dialog's message view, or null when that dialog is no longer
     * showing.
     */
    private static String send(int what, int arg1) {
        GameActivity.gameHandler.sendMessage(Message.obtain(GameActivity.gameHandler, what, arg1, 0));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return dialog.isShowing() ? message.getText().toString() : null;
    }

    @Test
    public void unzipAndExpansionFileMessages() {
        GameActivity game = start().get();
        // Worked: showing with arg1 0 reads "Unpacking game data: 0%", and a progress message with
        // arg1 42 gives 42%.
        assertEquals("Unpacking game data: 0%", send(GameActivity.MSG_UNZIP_DATA_SHOW_LOADING_DIALOG, 0));
        assertEquals("Unpacking game data: 42%", send(GameActivity.MSG_UNZIP_DATA_SET_PROGRESS, 42));
        assertEquals(game.getString(R.string.dialog_msg_unzip_failed), send(GameActivity.MSG_UNZIP_DATA_FAILED, 0));

        // A fresh loading dialog is shown so that the success message can be seen to dismiss it.
        send(GameActivity.MSG_UNZIP_DATA_SHOW_LOADING_DIALOG, 0);
        Dialog loading = ShadowDialog.getLatestDialog();
        send(GameActivity.MSG_UNZIP_DATA_SUCCEEDED, 0);
        assertFalse(loading.isShowing());
        // EngineLog is not cleared in this test, so the count of two includes any initJNI made
        // while start() brought the activity up.
        assertEquals(2, EngineLog.calls("CommonUtils.initJNI").size());

        assertEquals("Downloading game data: 0%", send(GameActivity.MSG_SHOW_DOWNLOAD_EXPANSION_FILE, 0));
        assertEquals("Downloading game data: 55%", send(GameActivity.MSG_SHOW_DOWNLOAD_EXPANSION_FILE_PROGRESS, 55));
    }

    @Test
    public void gameLogoShowsThenClears() {
        GameActivity game = start().get();
        CommonUtils.showGameLogo();
        assertEquals(R.drawable.minelor_splash, shadowOf(game.mGLView.getBackground()).getCreatedFromResId());
        // Three seconds of main-looper time are enough for the splash background to be removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(game.mGLView.getBackground());
    }
}
