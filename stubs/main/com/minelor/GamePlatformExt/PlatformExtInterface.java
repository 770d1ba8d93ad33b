// Stand-in for the maker's separate platform library (channel sign-in, payment, achievements,
// leaderboards, analytics): a plain stand-in, not a rebuilt service. Charges answer unpaid.
package com.minelor.GamePlatformExt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlatformExtInterface {
    private static final String TAG = "PlatformExtInterface";
    private static PlatformExtInterface instance;

    private PlatformExtGameInterface game;
    private Context context;
    // Unfinished charges: orderId -> productId, in the order they came.
    private final LinkedHashMap<String, String> pending = new LinkedHashMap<>();
    private final Map<String, String> prices = new HashMap<>();

    private PlatformExtInterface() {
    }

    public static synchronized PlatformExtInterface getInstance() {
        if (instance == null) {
            instance = new PlatformExtInterface();
        }
        return instance;
    }

    public void init(String config, PlatformExtGameInterface game) {
        this.game = game;
        if (game instanceof Context) {
            context = (Context) game;
        }
        Log.i(TAG, "init: " + config);
    }

    public String getUMChannel() {
        return null;
    }

    public void RecordGameInfo(String json) {
        Log.i(TAG, "RecordGameInfo: " + json);
    }

    public void Login() {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (androidId == null) {
            androidId = "";
        }
        String seed = androidId + Build.MODEL + Build.SERIAL;
        String playerId = "gp_" + UUID.nameUUIDFromBytes(seed.getBytes());
        String info;
        try {
            info = new JSONObject().put("PlayerId", playerId).put("Channel", "gp_android").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "Login: " + info);
        game.CallNativeLoginEnd(info);
    }

    public void Loginout() {
        Log.i(TAG, "Loginout");
        game.CallNativeLogoutEnd();
    }

    public void Charge(ChargeInfo info) {
        pending.put(info.getOrderId(), info.getProductId());
        Log.i(TAG, "Charge: " + info);
        game.CallNativeChargeEnd(unpaid(info.getOrderId(), info.getProductId()));
    }

    public void ChargeFinish(ChargeFinishInfo info) {
        pending.remove(info.getOrderId());
        Log.i(TAG, "ChargeFinish: " + info.getOrderId());
    }

    public void RequestUnfinishedCharge() {
        Log.i(TAG, "RequestUnfinishedCharge: " + pending.size());
        for (Map.Entry<String, String> e : new ArrayList<>(pending.entrySet())) {
            game.CallNativeChargeEnd(unpaid(e.getKey(), e.getValue()));
        }
    }

    private static String unpaid(String orderId, String productId) {
        try {
            return new JSONObject().put("OrderId", orderId).put("ProductId", productId)
                    .put("Success", false).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setProductList(String list) {
        Log.i(TAG, "setProductList: " + list);
    }

    public void UnlockAchievement(String id) {
        Log.i(TAG, "UnlockAchievement: " + id);
    }

    public void ShowAchievement() {
        Log.i(TAG, "ShowAchievement");
    }

    public void SubmitLeaderBoard(String board, int score) {
        Log.i(TAG, "SubmitLeaderBoard: " + board + " " + score);
    }

    public void ShowLeaderBoard() {
        Log.i(TAG, "ShowLeaderBoard");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onStart(Activity activity, PlatformExtGameInterface game) {
        context = activity;
        this.game = game;
        Log.i(TAG, "onStart");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: " + requestCode + " " + resultCode + " " + data);
    }

    public String getFlurryKey() {
        return "";
    }

    // The last segment of the game's package name.
    public String getSDCardSubPath() {
        String packageName = context.getPackageName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public String getProductPrice(String productId) {
        return prices.get(productId);
    }

    // Only a test's own call sets a price; nothing in the stand-in fills this map.
    public void setProductPrice(String productId, String price) {
        prices.put(productId, price);
    }
}
