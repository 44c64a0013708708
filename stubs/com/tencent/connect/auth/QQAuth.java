// Stand-in for the QQ SDK's auth: every instance of one app id shares that app's QQToken, so a login
// through Tencent makes the session valid here too.
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

    private static final Map<String, QQToken> TOKENS = new HashMap<String, QQToken>();
    private final QQToken token;

    private QQAuth(QQToken token) {
        this.token = token;
    }

    public static synchronized QQAuth createInstance(String appId, Context context) {
        return new QQAuth(TOKENS.computeIfAbsent(appId, id -> new QQToken()));
    }

    public boolean isSessionValid() {
        return token.getOpenId() != null;
    }

    public QQToken getQQToken() {
        return token;
    }
}
