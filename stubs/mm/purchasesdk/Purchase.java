// Stand-in for the MM billing SDK: nothing is charged. An order answers with a failure code (unpaid)
// unless a test chose the code with setOrderAnswer; 102, 104 and 1001 are success codes.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

public class Purchase {

    private static final int INIT_OK = 100;
    private static final int ORDER_FAILED = 401;
    private static final String TAG = "Purchase";
    private static Purchase instance;
    private static int orderAnswer = ORDER_FAILED;

    private Purchase() {
    }

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public static void setOrderAnswer(int code) {
        orderAnswer = code;
    }

    public static String getReason(int code) {
        return isSuccess(code) ? "order succeeded" : "order failed, code " + code;
    }

    private static boolean isSuccess(int code) {
        return code == 102 || code == 104 || code == 1001;
    }

    public void setAppInfo(String appId, String appKey) {
        Log.i(TAG, "setAppInfo " + appId);
    }

    public void init(Context context, OnPurchaseListener listener) {
        Log.i(TAG, "init");
        listener.onInitFinish(INIT_OK);
    }

    /**
     * Calls onBillingFinish before order returns, whereas the MM SDK reports only once its billing
     * screen has closed.
     */
    public void order(Context context, String paycode, OnPurchaseListener listener) {
        Log.i(TAG, "order " + paycode);
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("Paycode", paycode);
        if (isSuccess(orderAnswer)) {
            result.put("TradeID", UUID.randomUUID().toString());
        }
        listener.onBillingFinish(orderAnswer, result);
    }
}
