/*
 * Drives the feedback screen end to end under Robolectric. A helper fills in the form, presses
 * send and waits for a toast. The tests then check the mail that reached a local SMTP server, the
 * diamond balance kept in config_pref and the reward dialog. Because the helper both idles the
 * main looper and sleeps in real time, a result produced off the main thread can land before any
 * check runs. The tests share config_pref and the latest-toast state, so each test resets them
 * before it sends.
 */
package com.melnetor.crazyface.setting;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StandInSmtpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens a fresh feedback screen and sends the given texts; contacts may be null to leave that
     * field empty. The send button must be disabled on an empty form and enabled once a suggestion
     * is typed, so both states are asserted around the setText.
     */
    private FeedBackActivity send(String suggests, String contacts) throws Exception {
        TestSupport.freshConfig();
        FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View send = fb.findViewById(R.id.feedback_title_btn_send);
        assertFalse(send.isEnabled());
        ((EditText) fb.findViewById(R.id.feedback_suggests)).setText(suggests);
        if (contacts != null) {
            ((EditText) fb.findViewById(R.id.feedback_contacts)).setText(contacts);
        }
        assertTrue(send.isEnabled());
        send.performClick();
        // Polls until any toast appears. Each round advances the main looper by 50 ms and sleeps
        // 20 ms of real time, so 500 rounds give up after about 10 s and leave the caller's
        // assertions to fail. A toast left over from earlier ends the loop at once, which is why
        // callers reset ShadowToast first.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return fb;
    }

    /**
     * Reads the balance straight from config_pref, with 0 when it is unset, instead of asking
     * AppConfig.
     */
    private int diamonds() {
        return app.getSharedPreferences("config_pref", 0).getInt(AppConfig.SP_KEY_DIAMOND_ACCOUNT, 0);
    }

    @Test
    public void feedbackIsMailedToTheStandInServerAndEarnsDiamonds() throws Exception {
        StandInSmtpServer smtp = StandInSmtpServer.start();
        try {
            TestSupport.freshConfig();
            // The balance of 23 set here plus the 100 earned below gives the 123 that the reward
            // dialog must name.
            AppConfig.getInstance().setDiamondAccount(23);
            int before = diamonds();
            FeedBackActivity fb = send("Please add more hair styles", "me@mail.example");
            assertEquals(app.getString(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());
            assertEquals(1, smtp.mails.size());
            String mail = smtp.mails.get(0);
            assertTrue(mail, mail.contains("To: feedback-team@company.example"));
            assertTrue(mail, mail.contains("Suggests:\r\nPlease add more hair styles"));
            assertTrue(mail, mail.contains("me@mail.example"));
            assertEquals(before + 100, diamonds());
            // The reward dialog is posted to the main looper, so it exists only after this idle.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            String told = ((TextView) d.findViewById(R.id.title_txt_content)).getText().toString();
            assertTrue(told, told.contains("100") && told.contains("123"));
            // The screen stays open while the dialog shows and finishes only once the dialog's
            // right button is pressed.
            assertFalse(fb.isFinishing());
            d.findViewById(R.id.dialog_rightbutton).performClick();
            assertFalse(d.isShowing());
            assertTrue(fb.isFinishing());
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void aShortSuggestionEarnsNothingAndADownServerShowsTheFailure() throws Exception {
        StandInSmtpServer smtp = StandInSmtpServer.start();
        int before = diamonds();
        try {
            FeedBackActivity fb = send("Nice", null);
            // A four-letter suggestion is still mailed but earns no reward dialog, so the screen
            // finishes straight away.
            assertEquals(1, smtp.mails.size());
            assertTrue(fb.isFinishing());
        } finally {
            smtp.stop();
        }
        // Cleared so the helper's polling waits for this send's toast instead of stopping on the
        // one left by the first send.
        ShadowToast.reset();
        // The server was stopped above, so this send fails, and the failed attempt leaves the
        // screen open and the balance at its starting value.
        FeedBackActivity fb = send("The server is down now", null);
        assertEquals(app.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(fb.isFinishing());
        assertEquals(before, diamonds());
    }
}
