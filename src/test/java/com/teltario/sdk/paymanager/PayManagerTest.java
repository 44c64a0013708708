/*
 * Tests PayManager's choice of channel, its splash screen, the three pay flows, the exit dialog,
 * the more-games link and the reading of manifest metadata. Each test starts the game, whose
 * onCreate sets up the shared PayManager. The operator comes from manifest meta-data under
 * OPERATOR_KEY, and the SIM operator comes from Robolectric's TelephonyManager shadow. Every pay
 * callback is recorded into results, so lastResult gives the latest status, sequence, code,
 * description and extra.
 */
package com.teltario.sdk.paymanager;

import static com.teltario.hellocorn2.HelloCorn2Test.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltario.hellocorn2.HelloCorn2;
import com.teltario.sdk.liantongpaylib.LianTongPayManager;
import com.teltario.sdk.utils.MetaDataUtil;
import com.unicom.dcLoader.Utils;

import cn.egame.terminal.paysdk.EgamePay;
import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * Manifest meta-data key that holds the operator; unchanged, it reads as OPERATOR_CMNET_AI, as
     * metaDataIsReadFromTheManifest shows.
     */
    private static final String OPERATOR_KEY = "teltario_sdk_pay_currentOperator";
    private HelloCorn2 game;
    private PayManager pay;
    private final List<Object[]> results = new ArrayList<Object[]>();
    /**
     * Each PayListener callback becomes an array of status, sequence, code, description and extra,
     * kept in call order.
     */
    private final PayListener listener = (status, sequence, code, description, extra) ->
            results.add(new Object[] {status, sequence, code, description, extra});

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(HelloCorn2.class).setup().get();
        pay = PayManager.getInstance();
    }

    private Bundle metaData() {
        // Robolectric's PackageManager shadow exposes the installed ApplicationInfo meta-data
        // Bundle, so edits made here are seen by later metadata reads.
        return shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData;
    }

    private void setOperator(String operator) {
        metaData().putString(OPERATOR_KEY, operator);
        // The tests call preInit again after every metadata change, because that is where an
        // operator change takes effect.
        pay.preInit(game);
    }

    private void setSim(String operator) {
        // Changes what TelephonyManager.getSimOperator returns; getTargetedPayType picks up each
        // change without another preInit.
        shadowOf(game.getSystemService(TelephonyManager.class)).setSimOperator(operator);
    }

    private Object[] lastResult() {
        // Throws IndexOutOfBoundsException when no callback has arrived yet.
        return results.get(results.size() - 1);
    }

    private ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    private void waitForSplashRemoval() throws InterruptedException {
        // Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper so work posted to
        // it can run; it stops as soon as only the game view is left.
        for (int i = 0; i < 200 && content().getChildCount() > 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void targetedPayTypeFollowsTheSim() {
        // Each row pairs a SIM operator string with the pay type expected for it; the last two
        // rows show that an unlisted or empty operator falls back to OPERATOR_UNICOM_WO.
        String[][] cases = {
                {"46000", PayManager.OPERATOR_CMCC_MM}, {"46002", PayManager.OPERATOR_CMCC_MM},
                {"46007", PayManager.OPERATOR_CMCC_MM}, {"46003", PayManager.OPERATOR_CMNET_AI},
                {"46005", PayManager.OPERATOR_CMNET_AI}, {"46011", PayManager.OPERATOR_CMNET_AI},
                {"46001", PayManager.OPERATOR_UNICOM_WO},
                {"31026", PayManager.OPERATOR_UNICOM_WO}, {"", PayManager.OPERATOR_UNICOM_WO}};
        for (String[] sim : cases) {
            setSim(sim[0]);
            // The SIM string is the assertion message, so a failure names the row that failed.
            assertEquals(sim[0], sim[1], pay.getTargetedPayType());
        }
    }

    @Test
    public void splashShowsGivenImageThenRemovesIt() throws InterruptedException {
        // The splash ImageView is placed after the game view, which makes it the second content
        // child.
        pay.showSplash(game, 20, android.R.drawable.star_on);
        assertEquals(2, content().getChildCount());
        assertNotNull(((ImageView) content().getChildAt(1)).getDrawable());

        waitForSplashRemoval();
        assertEquals(1, content().getChildCount());

        pay.showSplash(game, 20, android.R.drawable.star_on);
        // Two splashes started back to back must still leave no image behind once the wait ends.
        pay.showSplash(game, 100, android.R.drawable.star_on);
        waitForSplashRemoval();
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void builtInSplashShowsForTelecomOnly() throws InterruptedException {
        // Resource id 0 asks for the built-in image, which only the default Telecom operator
        // shows; MM and an unset operator add nothing.
        pay.showSplash(game, 20, 0);
        assertEquals(2, content().getChildCount());
        assertNotNull(((ImageView) content().getChildAt(1)).getDrawable());
        waitForSplashRemoval();

        setOperator(PayManager.OPERATOR_CMCC_MM);
        pay.showSplash(game, 20, 0);
        assertEquals(1, content().getChildCount());

        metaData().remove(OPERATOR_KEY);
        pay.preInit(game);
        pay.showSplash(game, 20, 0);
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void mmPayReportsTheOrderOutcome() {
        // MM results report sequence -1 rather than the sequence asked for, unlike the Unicom and
        // Telecom flows below.
        pay.addYiDongMMPayCode(1, "30000000000001");
        // 102, 104 and 1001 are the codes Purchase treats as success; each one must give
        // PAYCODE_SUCCESS with a non-null description.
        for (int code : new int[] {102, 104, 1001}) {
            Purchase.setOrderAnswer(code);
            pay.pay(game, PayManager.OPERATOR_CMCC_MM, 1, listener, "gem");
            assertEquals(PayListener.PAYCODE_SUCCESS, lastResult()[0]);
            assertEquals(-1, lastResult()[1]);
            assertEquals("30000000000001", lastResult()[2]);
            assertNotNull(lastResult()[3]);
            assertEquals("gem", lastResult()[4]);
        }
        assertTrue(logged("Purchase", "order 30000000000001"));

        // Any other code, here 401, fails with a null description.
        Purchase.setOrderAnswer(401);
        pay.pay(game, PayManager.OPERATOR_CMCC_MM, 1, listener, "gem");
        assertArrayEquals(new Object[] {PayListener.PAYCODE_FAILED, -1, "30000000000001", null, "gem"}, lastResult());

        // Sequence 99 has no MM code, so no callback arrives and results stays at 4: three
        // successes and one failure.
        pay.pay(game, PayManager.OPERATOR_CMCC_MM, 99, listener, "gem");
        assertEquals(4, results.size());
    }

    @Test
    public void unicomPaySendsLastThreeCharactersAndMapsFlags() {
        // Only the last three characters of the code are expected to reach Utils.pay, so
        // "90812345001" is sent as "001".
        pay.addLianTongPayCode(2, "90812345001");
        // Result flags 1, 2 and 3 from Utils must map to success, failure and cancel.
        int[][] flags = {{1, PayListener.PAYCODE_SUCCESS}, {2, PayListener.PAYCODE_FAILED}, {3, PayListener.PAYCODE_CANCEL}};
        for (int[] flag : flags) {
            Utils.setPayAnswer(flag[0]);
            pay.pay(game, PayManager.OPERATOR_UNICOM_WO, 2, listener, "gem");
            assertArrayEquals(new Object[] {flag[1], 2, "90812345001", null, "gem"}, lastResult());
        }
        assertTrue(logged("Utils", "pay 001"));
    }

    @Test
    public void telecomPayBuildsTheItemAndMapsTheAnswer() {
        // A Telecom code takes an alias and an optional description; a null description leaves
        // toolsDesc out of the item map, as the second log check shows.
        pay.addDianXinPayCode(3, "gold", "100 gold");
        pay.addDianXinPayCode(4, "silver", null);

        EgamePay.setPayAnswer(true, 0);
        pay.pay(game, PayManager.OPERATOR_CMNET_AI, 3, listener, "gem");
        assertArrayEquals(new Object[] {PayListener.PAYCODE_SUCCESS, 3, "gold", null, "gem"}, lastResult());
        assertTrue(logged("EgamePay", "pay {toolsDesc=100 gold, toolsAlias=gold}"));

        // The error number 5 is not passed on, and the description stays null.
        EgamePay.setPayAnswer(false, 5);
        pay.pay(game, PayManager.OPERATOR_CMNET_AI, 4, listener, "gem");
        assertArrayEquals(new Object[] {PayListener.PAYCODE_FAILED, 4, "silver", null, "gem"}, lastResult());
        assertTrue(logged("EgamePay", "pay {toolsAlias=silver}"));

        // A null answer makes EgamePay cancel.
        EgamePay.setPayAnswer(null, 0);
        pay.pay(game, PayManager.OPERATOR_CMNET_AI, 3, listener, "gem");
        assertArrayEquals(new Object[] {PayListener.PAYCODE_CANCEL, 3, "gold", null, "gem"}, lastResult());
    }

    @Test
    public void autoPicksTheChannelFromSimAndInitialisedChannels() {
        // Sequence 5 has a code in all three channels, so only the choice logic decides which code
        // comes back.
        pay.addYiDongMMPayCode(5, "30000000000005");
        pay.addDianXinPayCode(5, "dx-five", null);
        pay.addLianTongPayCode(5, "90812345005");

        setSim("46000");
        pay.pay(game, PayManager.OPERATOR_AUTO, 5, listener, null);
        assertEquals("30000000000005", lastResult()[2]);

        // With isYiDongMMEnable cleared, OPERATOR_AUTO falls to the Telecom code even on an MM
        // SIM.
        pay.isYiDongMMEnable = false;
        pay.pay(game, PayManager.OPERATOR_AUTO, 5, listener, null);
        assertEquals("dx-five", lastResult()[2]);

        setSim("46003");
        pay.pay(game, PayManager.OPERATOR_AUTO, 5, listener, null);
        assertEquals("dx-five", lastResult()[2]);

        // An empty SIM operator maps to Unicom, as targetedPayTypeFollowsTheSim shows, so the
        // Unicom code is chosen.
        setSim("");
        pay.pay(game, PayManager.OPERATOR_AUTO, 5, listener, null);
        assertEquals("90812345005", lastResult()[2]);
    }

    @Test
    public void exitDialogReachesExitListenerForTelecomOnly() {
        final List<String> choices = new ArrayList<String>();
        ExitListener exitListener = new ExitListener() {
            @Override
            public void exit() {
                choices.add("exit");
            }

            @Override
            public void cancel() {
                choices.add("cancel");
            }
        };
        // The positive button must reach exit and the negative one cancel; AlertDialog delivers a
        // button click through a Handler message, so the looper is idled before the next round.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            pay.onSDKExit(game, exitListener);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("exit", "cancel"), choices);

        // Reset clears the latest dialog, so a null result proves that no dialog was shown for
        // Unicom.
        ShadowAlertDialog.reset();
        setOperator(PayManager.OPERATOR_UNICOM_WO);
        pay.onSDKExit(game, exitListener);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void moreGamesReachTheChannelSdks() {
        // With the default Telecom operator, more games goes to CheckTool.more.
        pay.onSDKMore(game);
        assertTrue(logged("CheckTool", "more"));
        // onSDKMore here is a static call that must reach Utils.MoreGame.
        LianTongPayManager.onSDKMore(game);
        assertTrue(logged("Utils", "MoreGame"));

        // Clearing the log keeps the earlier CheckTool line from hiding whether the MM operator
        // still calls it.
        ShadowLog.clear();
        setOperator(PayManager.OPERATOR_CMCC_MM);
        pay.onSDKMore(game);
        assertFalse(logged("CheckTool", "more"));
    }

    @Test
    public void metaDataIsReadFromTheManifest() {
        assertEquals(PayManager.OPERATOR_CMNET_AI, MetaDataUtil.getStringByKey(OPERATOR_KEY));
        // An int value comes back in its string form, "7".
        metaData().putInt("version", 7);
        assertEquals("7", MetaDataUtil.getStringByKey("version"));
        metaData().putBoolean("debug", true);
        assertTrue(MetaDataUtil.getBooleanByKey("debug"));
        // A missing key gives false as a boolean and null as a string.
        assertFalse(MetaDataUtil.getBooleanByKey("absent"));
        assertNull(MetaDataUtil.getStringByKey("absent"));
    }
}
