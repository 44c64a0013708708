// Stand-in for the QQ SDK's user info request: no server is reached. It answers as a user who closes
// the QQ screen (onCancel) unless a test set the answer with setUserInfoAnswer.
package com.tencent.connect;

import android.content.Context;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {

    private static Object userInfoAnswer;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** A JSONObject completes the request, a UiError fails it, null cancels it. */
    public static void setUserInfoAnswer(Object answer) {
        userInfoAnswer = answer;
    }

    /**
     * Answers before returning; the QQ SDK answers later, once its network request ends.
     */
    public void getUserInfo(IUiListener listener) {
        Log.i("UserInfo", "getUserInfo openid=" + token.getOpenId());
        Tencent.answer(listener, userInfoAnswer);
    }
}
