// Stand-in for the QQ SDK's entry point: no QQ app or server is reached. A login answers as a user who
// closes the QQ screen (onCancel) unless a test set the answer with setLoginAnswer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONObject;

public class Tencent {

    private static Object loginAnswer;
    private final QQAuth auth;

    private Tencent(QQAuth auth) {
        this.auth = auth;
    }

    /** A JSONObject holding openid completes the login, a UiError fails it, null cancels it. */
    public static void setLoginAnswer(Object answer) {
        loginAnswer = answer;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(QQAuth.createInstance(appId, context));
    }

    public boolean isSessionValid() {
        return auth.isSessionValid();
    }

    /**
     * Calls the listener before login returns and only logs the scope, whereas the QQ SDK answers
     * after the user leaves its login screen and grants that scope.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Log.i("Tencent", "login " + scope);
        if (loginAnswer instanceof JSONObject) {
            auth.getQQToken().setOpenId(((JSONObject) loginAnswer).optString("openid", null));
        }
        answer(listener, loginAnswer);
    }

    /** Ends the session that this app's Tencent and QQAuth share. */
    public void logout(Context context) {
        auth.getQQToken().setOpenId(null);
    }

    /** Hands an answer to a listener: JSONObject completes, UiError fails, anything else cancels. */
    public static void answer(IUiListener listener, Object answer) {
        if (answer instanceof JSONObject) {
            listener.onComplete(answer);
        } else if (answer instanceof UiError) {
            listener.onError((UiError) answer);
        } else {
            listener.onCancel();
        }
    }
}
