/*
 * Checks what reaches the channel SDK classes: role data from the page's login call, payment
 * orders and their answers, logout, the exit question on back, lifecycle forwarding through Lksdk,
 * and rebinding after refreshContext. Results are read from the wlmzxuc singletons and from the
 * log lines they write under that tag.
 */
package com.seltedor.onego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;

import com.seltedor.sdk.Lksdk;
import com.seltedor.sdk.QGsdk;
import com.wlmzxuc.Payment;
import com.wlmzxuc.Platform;
import com.wlmzxuc.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Jobs 14, 15, 16, 18, 19 and 21: what the game and the activity hand to the channel SDK. */
public class ChannelTest extends AppTest {

    /**
     * Joins the first word of each wlmzxuc log message with semicolons, then clears the log so
     * each call sees only what happened since the last call. For example, a message onResume
     * followed by an activity gives onResume;.
     */
    private static String channelLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("wlmzxuc")) {
            log.append(item.msg.split(" ")[0]).append(';');
        }
        ShadowLog.clear();
        return log.toString();
    }

    @Test
    public void roleReportTellsCreationFromLogin() {
        signIn("alice");
        // The fifth argument marks role creation: 1 sets isRoleCreated, and 0 clears it on the
        // next report.
        js().login("s1", "Server 1", "Hero", "r9", "1");
        assertEquals("r9", User.getInstance().getRoleInfo().getGameRoleID());
        assertEquals("s1", User.getInstance().getRoleInfo().getServerID());
        assertTrue(User.getInstance().isRoleCreated());
        js().login("s1", "Server 1", "Hero", "r9", "0");
        assertFalse(User.getInstance().isRoleCreated());
    }

    @Test
    public void payHandsOrderAndRoleOnAndReportsTheAnswer() {
        signIn("alice");
        js().login("s1", "Server 1", "Hero", "r9", "0");
        // The page's channelPay passes its order id on to the Payment singleton.
        js().channelPay("gem", "Gems", "o-1", "2", "600", "extra");
        assertEquals("o-1", Payment.getInstance().getOrder().getCpOrderID());

        List<Object> answers = new ArrayList<>();
        // QGsdk.pay is called directly so that the listener set here collects the answers; the
        // amount is passed as the text 300 and read back as the int 300.
        QGsdk.getInstance().setLkPayListener(answers::add);
        QGsdk.getInstance().pay("gem", "Gems", "o-2", "1", "300", "x");
        assertEquals("gem", Payment.getInstance().getOrder().getGoodsID());
        assertEquals(300, Payment.getInstance().getOrder().getAmount());
        assertEquals("x", Payment.getInstance().getOrder().getExtrasParams());
        assertEquals("Hero", Payment.getInstance().getRoleInfo().getGameRoleName());
        assertEquals("r9", Payment.getInstance().getRoleInfo().getGameRoleID());
        Platform.getInstance().getPayNotifier().onCancel("o-2");
        Platform.getInstance().getPayNotifier().onSuccess("sdk-1", "o-2", "x");
        // The cancel gives one answer, which starts with the unpaid text; the success gives two
        // answers, the order id and then the success text.
        assertEquals(3, answers.size());
        assertTrue(((String) answers.get(0)).startsWith("未支付"));
        assertEquals("o-2", answers.get(1));
        assertEquals("支付成功", answers.get(2));
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        signIn("alice");
        js().channelLogout();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExiting() {
        signIn("alice");
        // Keys other than back are not handled, either by MainActivity or by Lksdk's listener.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(Lksdk.getInstance().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();

        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(exit).getMessage());
        // The negative button only closes the question; the activity keeps running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        List<Integer> exits = new ArrayList<>();
        // The positive answer calls System.exit. This manager records the status and throws
        // instead, so the JVM survives. checkPermission is left empty so that installing and
        // removing the manager is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        // The SecurityException from checkExit comes up through the click or idle and is caught as
        // expected; finally removes the manager so later tests run normally.
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(channelLog().contains("exit;"));
        assertTrue(main.isFinishing());
        // The exit path logs exit to the channel, finishes the activity, and exits with status 0.
        assertEquals(List.of(0), exits);
    }

    @Test
    public void lifecycleReachesTheChannelAndThePage() {
        start();
        // Reading the log here also clears it, so the final expectation starts at the pause below.
        assertTrue(channelLog().contains("onCreate;"));
        answerLoginDialog("alice", AlertDialog.BUTTON_POSITIVE);

        controller.pause();
        // Each step also reaches the page as a javascript: evaluation, which is checked right
        // after that step.
        assertEquals("javascript:backResumeCallback()", page().getLastEvaluatedJavascript());
        controller.stop();
        assertEquals("javascript:visibilitychange(0)", page().getLastEvaluatedJavascript());
        // Robolectric's restart runs onRestart and then onStart, which is why both appear in the
        // expected log before onResume.
        controller.restart();
        assertEquals("javascript:visibilitychange(1)", page().getLastEvaluatedJavascript());
        controller.resume();
        assertEquals("javascript:frontPauseCallback()", page().getLastEvaluatedJavascript());
        controller.newIntent(new Intent("again"));
        shadowOf(main).callOnActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertEquals("onPause;onStop;onRestart;onStart;onResume;onNewIntent;onActivityResult;onPause;onStop;onDestroy;",
                channelLog());
    }

    @Test
    public void refreshContextRebindsToTheNewActivity() {
        signIn("alice");
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // After refreshContext, the listener, the exit dialog and logout all use the other
        // activity. The log names it, the dialog's base context under its theme wrapper is it, and
        // logout finishes it while main keeps running.
        QGsdk.getInstance().refreshContext(other);
        ShadowLog.clear();
        Lksdk.getInstance().onResume();
        assertEquals("onResume " + other, ShadowLog.getLogsForTag("wlmzxuc").get(0).msg);

        QGsdk.getInstance().exitGame();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(other, ((ContextWrapper) exit.getContext()).getBaseContext());
        QGsdk.getInstance().logout();
        assertTrue(other.isFinishing());
        assertFalse(main.isFinishing());
    }
}
