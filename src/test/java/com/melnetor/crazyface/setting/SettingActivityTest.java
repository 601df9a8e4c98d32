/*
 * Exercises the settings screen. Each test opens it through a helper that reloads AppConfig as on
 * a new app start, then clicks rows and checks drawables, visibility, toasts, dialogs and started
 * intents. State crosses screens through SharedPreferences: config_pref holds the save-original
 * and sound switches, and a separate prefs file holds the reply badge flag. Tests therefore write
 * those files before opening and read them after clicking. The connectivity test removes all
 * networks before opening, so the help and rate rows take their no-network branch.
 */
package com.melnetor.crazyface.setting;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new start of the app: AppConfig reads config_pref again. */
    private SettingActivity open() {
        TestSupport.freshConfig();
        // freshConfig alone is not relied on here: nulling mIsSaveOriginal as well stops that
        // value being carried over from an earlier screen in the same AppConfig instance.
        ReflectionHelpers.setField(AppConfig.getInstance(), "mIsSaveOriginal", null);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs work the screen posted during setup before any check.
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /**
     * Returns the drawable resource id the switch image was created from, which tells switch_on
     * from switch_off.
     */
    private static int switchImage(SettingActivity s, int id) {
        return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchesAreKeptInConfigPrefAcrossARestartAndTheVersionShows() throws Exception {
        SettingActivity s = open();
        // The version row shows the update_version text followed by the package's versionName.
        assertEquals(app.getString(R.string.update_version)
                        + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) s.findViewById(R.id.version_txt)).getText().toString());
        assertEquals(R.drawable.switch_on, switchImage(s, R.id.save_open));
        assertEquals(R.drawable.switch_on, switchImage(s, R.id.sound_open));
        TestSupport.click(s.findViewById(R.id.save_pic_rl));
        TestSupport.click(s.findViewById(R.id.switch_sound_rl));
        assertEquals(R.drawable.switch_off, switchImage(s, R.id.save_open));
        assertEquals(R.drawable.switch_off, switchImage(s, R.id.sound_open));
        SharedPreferences prefs = app.getSharedPreferences("config_pref", 0);
        // Each read uses the opposite default, so a key that was never written fails the assertion
        // too.
        assertFalse(prefs.getBoolean("save_original", true));
        assertFalse(prefs.getBoolean("open_sound", true));

        // Reopening reloads AppConfig, so the off images prove the switches came back from
        // config_pref.
        s = open();
        assertEquals(R.drawable.switch_off, switchImage(s, R.id.save_open));
        assertEquals(R.drawable.switch_off, switchImage(s, R.id.sound_open));
        TestSupport.click(s.findViewById(R.id.save_pic_rl));
        assertEquals(R.drawable.switch_on, switchImage(s, R.id.save_open));
        // Read with a false default, so only a written true passes.
        assertTrue(prefs.getBoolean("save_original", false));
    }

    @Test
    public void checkUpdateGetsNoUpdateFromTheUmengStandIn() {
        SettingActivity s = open();
        TestSupport.click(s.findViewById(R.id.check_rl));
        shadowOf(Looper.getMainLooper()).idle();
        // No update is reported: the check ends in a toast, the update badge stays hidden and no
        // dialog is shown.
        assertEquals(app.getString(R.string.update_info_1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, s.findViewById(R.id.opter_save_image).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void helpClearsTheReplyBadgeAndRateOpensTheMarketOrFeedback() {
        // Written before opening, since the screen shows the reply badge from this flag when it
        // starts.
        app.getSharedPreferences("umeng_fb", 0).edit().putBoolean("dev_reply", true).commit();
        SettingActivity s = open();
        assertEquals(View.VISIBLE, s.findViewById(R.id.opter_fb_image).getVisibility());
        TestSupport.click(s.findViewById(R.id.help_rl));
        // Opening help clears both the badge and the stored flag.
        assertEquals(View.GONE, s.findViewById(R.id.opter_fb_image).getVisibility());
        assertFalse(app.getSharedPreferences("umeng_fb", 0).getBoolean("dev_reply", true));

        TestSupport.click(s.findViewById(R.id.love_rl));
        Dialog like = ShadowDialog.getLatestDialog();
        assertTrue(like.isShowing());
        // Confirming the rate dialog opens the store page for this package and dismisses the
        // dialog.
        like.findViewById(R.id.btn_ok_sure).performClick();
        Intent market = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertFalse(like.isShowing());

        TestSupport.click(s.findViewById(R.id.love_rl));
        // The rate dialog's other button starts the feedback screen instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkHelpAndRateShowTheNetworkMessage() {
        app.getSharedPreferences("umeng_fb", 0).edit().putBoolean("dev_reply", true).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With no networks and no active network info, the screen sees itself as offline.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingActivity s = open();
        TestSupport.click(s.findViewById(R.id.help_rl));
        assertEquals(app.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
        // The failed help click leaves the badge as it was.
        assertEquals(View.VISIBLE, s.findViewById(R.id.opter_fb_image).getVisibility());
        // Cleared so the next assertion sees the rate row's own toast, not the one left by the
        // help row.
        ShadowToast.reset();
        TestSupport.click(s.findViewById(R.id.love_rl));
        assertEquals(app.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
