/*
 * Wraps the Egame pay SDK and the CheckTool exit and "more" dialogs behind static methods. init
 * stores the activity and starts the pay SDK. addPayCode fills a shared map of pay items keyed by
 * payIndex. doPay looks up an item there and turns the SDK's success, failure and cancel callbacks
 * into DXPayListener result codes. The exit and "more" dialogs are posted to the activity's UI
 * thread, and pause and resume are passed on to EgameAgent.
 */
package com.teltario.sdk.dxpaylib;

import android.app.Activity;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DXPayManager {
    protected static final String TAG = DXPayManager.class.getName();
    private static DXPayListener mPayListener;
    private static Activity mActivity;

    private static DXPayManager manager;


    /**
     * Shared by all callers. doPay only works for an index already registered here, and adding the
     * same index again replaces the earlier item.
     */
    private static HashMap<Integer, HashMap<String, String>> payCodeMap = new HashMap<Integer, HashMap<String, String>>();

    /**
     * 初始化支付SDK
     *
     * @param activity
     */
    public static void init(Activity activity) {
        mActivity = activity;
        initPaySDK();

    }

    private static void initPaySDK() {
        EgamePay.init(mActivity);
    }

    /**
     * Scans the map and returns the first key whose item has a "toolsAlias" equal to payCode, or
     * -1 if none matches. For example, if index 2 holds alias "A", then getPayIndex("A") returns
     * 2.
     */
    private static int getPayIndex(String payCode) {
        Set<Map.Entry<Integer, HashMap<String, String>>> entrySet = payCodeMap.entrySet();
        for (Map.Entry<Integer, HashMap<String, String>> entry : entrySet) {
            if (entry.getValue().get("toolsAlias").equals(payCode)) {
                return entry.getKey();
            }
        }

        Log.e(TAG, payCode + " is not contain in the map");
        return -1;
    }


    public static void addPayCode(int payIndex, HashMap<String, String> payItem) {
        payCodeMap.put(payIndex, payItem);
    }


    /**
     * If no item is registered for payIndex, this only logs and the listener is not called. Every
     * callback passes a null price, and PAYCODE_TIMEOUT is never reported from here.
     */
    public static void doPay(Activity activity, final DXPayListener listener, final int payIndex, final Object extraData) {
        HashMap<String, String> payItem = payCodeMap.get(payIndex);
        if (payItem == null) {
            Log.e(TAG, "not init the payCodeMap");
        } else {
            EgamePay.pay(activity, payItem, new EgamePayListener() {

                @Override
                public void paySuccess(Map<String, String> params) {
                    // The reported alias comes from the SDK's result map, not from the item
                    // registered by addPayCode.
                    String alias = params.get("toolsAlias");
                    listener.onPayFinished(DXPayListener.PAYCODE_SUCCESS, payIndex,
                            alias, null, extraData);
                }

                @Override
                public void payFailed(Map<String, String> params, int errorInt) {
                    // With only a default branch, every error code is logged the same way before
                    // the failure is reported.
                    switch (errorInt) {
                        default:
                            Log.e(TAG, "pay failed:" + errorInt);
                            break;
                    }
                    String alias = params.get("toolsAlias");
                    listener.onPayFinished(DXPayListener.PAYCODE_FAILED, payIndex,
                            alias, null, extraData);
                }

                @Override
                public void payCancel(Map<String, String> params) {
                    String alias = params.get("toolsAlias");
                    listener.onPayFinished(DXPayListener.PAYCODE_CANCEL, payIndex,
                            alias, null, extraData);
                }
            });
        }
    }

    public static void onSDKExit(final Activity activity,final DXExitListener listener) {
        // Posting to the UI thread lets callers on other threads call this method. The dialog's
        // choice is passed straight on to the listener.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                CheckTool.exit(activity, new ExitCallBack() {

                    @Override
                    public void exit() {
                        listener.exit();
                    }

                    @Override
                    public void cancel() {
                        listener.cancel();
                    }
                });
            }
        });
    }

    //更多按钮
    public static void onSDKMore(final Activity activity) {
        // Like onSDKExit, the call is posted to the activity's UI thread before CheckTool.more
        // runs.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG, "--->CheckTool.more");
                CheckTool.more(activity);
            }
        });
    }

    /**
     * Forwards the activity's pause to EgameAgent. onSDKResume does the same for resume.
     */
    public static void onSDKPause(Activity activity) {
        EgameAgent.onPause(activity);
    }

    public static void onSDKResume(Activity context) {
        EgameAgent.onResume(context);
    }
}
