// Stand-in for the Telecom billing SDK: nothing is charged. A payment answers payCancel with the item
// unless a test chose success or failure with setPayAnswer.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EgamePay {

    public static final String PAY_PARAMS_KEY_TOOLS_ALIAS = "toolsAlias";
    public static final String PAY_PARAMS_KEY_TOOLS_DESC = "toolsDesc";
    private static final String TAG = "EgamePay";
    private static Boolean paid;
    private static int payError;

    /** null answers a cancel, true a success, false a failure with errorInt. */
    public static void setPayAnswer(Boolean paidAnswer, int errorInt) {
        paid = paidAnswer;
        payError = errorInt;
    }

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    /**
     * Answers through the listener before pay returns, unlike the Egame SDK, which reports after
     * its payment screen.
     */
    public static void pay(Activity activity, Map<String, String> item, EgamePayListener listener) {
        Log.i(TAG, "pay " + item);
        if (paid == null) {
            listener.payCancel(item);
        } else if (paid) {
            listener.paySuccess(item);
        } else {
            listener.payFailed(item, payError);
        }
    }
}
