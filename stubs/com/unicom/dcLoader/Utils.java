// Stand-in for the Unicom billing SDK: nothing is charged. A payment answers flag 3, a cancel, unless a
// test chose the flag with setPayAnswer (1 success, 2 failure); the other calls are only logged.
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {

    private static final int PAY_CANCEL = 3;
    private static final String TAG = "Utils";
    private static Utils instance;
    private static int payAnswer = PAY_CANCEL;

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String error);
    }

    private Utils() {
    }

    public static synchronized Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public static void setPayAnswer(int flag) {
        payAnswer = flag;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
        Log.i(TAG, "initSDK");
    }

    /**
     * The result arrives before pay returns, whereas the Unicom SDK reports it later, after its
     * own payment screen.
     */
    public void pay(Context context, String code, UnipayPayResultListener listener) {
        Log.i(TAG, "pay " + code);
        listener.PayResult(code, payAnswer, 0, payAnswer == 1 ? null : "not paid");
    }

    public void MoreGame(Context context) {
        Log.i(TAG, "MoreGame");
    }

    public void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Context context) {
        Log.i(TAG, "onResume");
    }
}
