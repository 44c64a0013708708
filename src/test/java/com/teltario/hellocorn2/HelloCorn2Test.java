/*
 * Robolectric test that starts the game activity through its full lifecycle and checks that the
 * engine view, QQ login and every billing SDK were set up. It reads the log lines the SDK classes
 * write and looks for them with the logged helper, which PayManagerTest also uses. It then checks
 * that pause and resume reach the SDKs.
 */
package com.teltario.hellocorn2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelloCorn2Test {

    /** Whether the stand-in under tag logged a message that starts with msg. */
    public static boolean logged(String tag, String msg) {
        // ShadowLog keeps the Log calls made so far in the test, so a prefix match still finds a
        // line that has trailing detail such as an app id.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startJoinsEngineLoginAndBilling() {
        // setup() runs create, start, postCreate, resume and visible, so HelloCorn2.onCreate and
        // onResume have both run before the checks.
        ActivityController<HelloCorn2> controller = Robolectric.buildActivity(HelloCorn2.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);

        // The engine activity sets its GL view as the content, so that view must be the first
        // child of android.R.id.content.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
        assertNotNull(LoginPlatform.mTencent);
        // One line per billing channel is expected after init: Purchase for MM, Utils for the
        // Unicom channel and EgamePay for the Telecom channel.
        assertTrue(logged("Purchase", "setAppInfo " + HelloCorn2.MM_APP_ID));
        assertTrue(logged("Purchase", "init"));
        assertTrue(logged("Utils", "initSDK"));
        assertTrue(logged("EgamePay", "init"));

        // pause() then resume() runs onPause and onResume again, and both must reach EgameAgent as
        // well as Utils.
        controller.pause().resume();
        assertTrue(logged("EgameAgent", "onPause"));
        assertTrue(logged("EgameAgent", "onResume"));
        assertTrue(logged("Utils", "onPause"));
        assertTrue(logged("Utils", "onResume"));
    }
}
