// Stand-in for the game's C++ side that implements LoginPlatform's native callbacks: a Robolectric shadow
// that logs and keeps what it received.
package com.teltario.nativeside;

import android.util.Log;

import com.teltario.hellocorn2.LoginPlatform;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(LoginPlatform.class)
public class ShadowLoginPlatform {

    /** Each NativeSetLoginData call's openid, nickname and figure url. */
    public static final List<String[]> loginData = new ArrayList<String[]>();
    public static int loginFailures;

    @Implementation
    protected static void NativeSetLoginData(String openIdStr, String nickNameStr, String imgStr) {
        Log.i("Native", "NativeSetLoginData " + openIdStr + " " + nickNameStr + " " + imgStr);
        loginData.add(new String[] {openIdStr, nickNameStr, imgStr});
    }

    @Implementation
    protected static void NativeLoginFailed() {
        Log.i("Native", "NativeLoginFailed");
        loginFailures++;
    }

    /** Forgets what was received; call it before a test. */
    public static void reset() {
        loginData.clear();
        loginFailures = 0;
    }
}
