/*
 * Tests LoginPlatform's QQ login flow against the Tencent and UserInfo classes, whose answers each
 * test sets. ShadowLoginPlatform records what reaches the native side. The tests expect login data
 * only when the login and the user-info request both complete with full fields; every other
 * outcome must count as a failure. Results are checked by counting NativeSetLoginData and
 * NativeLoginFailed calls.
 */
package com.teltario.hellocorn2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltario.nativeside.ShadowLoginPlatform;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginPlatformTest {

    @Before
    public void startGame() {
        // Starting the activity runs LoginPlatform.initLogin, which sets the mTencent used below.
        Robolectric.buildActivity(HelloCorn2.class).setup();
        // Statics such as the shared QQToken, the shadow's counters and the preset answers outlive
        // a single test. So any session left behind is ended first, and then the rest is cleared.
        LoginPlatform.mTencent.logout(null);
        ShadowLoginPlatform.reset();
        // With null answers, any login or user-info request cancels unless the test sets something
        // else.
        Tencent.setLoginAnswer(null);
        UserInfo.setUserInfoAnswer(null);
    }

    /**
     * Primes one successful login: the login answer carries the openid, and the user-info answer
     * carries the nickname and the figureurl_qq_2 image URL, the three values expected in each
     * loginData entry in that order.
     */
    private static void answer(String openId, String nickName, String figureUrl) throws JSONException {
        Tencent.setLoginAnswer(new JSONObject().put("openid", openId).put("access_token", "token-" + openId));
        UserInfo.setUserInfoAnswer(new JSONObject().put("nickname", nickName).put("figureurl_qq_2", figureUrl));
    }

    @Test
    public void eachUsersLoginReachesTheGame() throws JSONException {
        answer("openid-a", "Alice", "http://qq/a.png");
        // LoginPlatform.LoginPlatform() is a static call that starts a login; the logout between
        // the two calls stops the second one from reusing Alice's still-valid session.
        LoginPlatform.LoginPlatform();
        LoginPlatform.mTencent.logout(null);
        answer("openid-b", "Bob", "http://qq/b.png");
        LoginPlatform.LoginPlatform();

        assertEquals(2, ShadowLoginPlatform.loginData.size());
        assertArrayEquals(new String[] {"openid-a", "Alice", "http://qq/a.png"}, ShadowLoginPlatform.loginData.get(0));
        assertArrayEquals(new String[] {"openid-b", "Bob", "http://qq/b.png"}, ShadowLoginPlatform.loginData.get(1));
        assertEquals(0, ShadowLoginPlatform.loginFailures);
    }

    @Test
    public void cancelErrorAndIncompleteUserInfoFail() throws JSONException {
        // No answers are set, so the login cancels and counts as the first failure.
        LoginPlatform.LoginPlatform();
        assertEquals(1, ShadowLoginPlatform.loginFailures);

        // A UiError answer makes the login fail through onError, which brings the count to two.
        Tencent.setLoginAnswer(new UiError(-1, "network"));
        LoginPlatform.LoginPlatform();
        assertEquals(2, ShadowLoginPlatform.loginFailures);

        // The login completes with an openid, but the user info lacks figureurl_qq_2, and this
        // must be reported as a third failure rather than as login data.
        Tencent.setLoginAnswer(new JSONObject().put("openid", "openid-c"));
        UserInfo.setUserInfoAnswer(new JSONObject().put("nickname", "Carol"));
        LoginPlatform.LoginPlatform();
        assertEquals(3, ShadowLoginPlatform.loginFailures);
        assertTrue(ShadowLoginPlatform.loginData.isEmpty());
    }

    @Test
    public void validSessionReportsTheLoginWithoutANewOne() throws JSONException {
        answer("openid-a", "Alice", "http://qq/a.png");
        LoginPlatform.LoginPlatform();
        // The session from the first call is still valid here.
        LoginPlatform.LoginPlatform();

        // Tencent.login writes one log line per call, so a single line proves the second call
        // skipped a new QQ login yet still sent login data.
        assertEquals(1, ShadowLog.getLogsForTag("Tencent").size());
        assertEquals(2, ShadowLoginPlatform.loginData.size());
        assertArrayEquals(new String[] {"openid-a", "Alice", "http://qq/a.png"}, ShadowLoginPlatform.loginData.get(1));
        assertEquals(0, ShadowLoginPlatform.loginFailures);
    }
}
