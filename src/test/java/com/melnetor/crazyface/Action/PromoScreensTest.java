/*
 * Drives every promo screen listed in SCREENS from a running MainActivity under Robolectric and
 * checks what its button does. The first test covers the case where the partner is not installed.
 * With no active network, a click ends in the network-unavailable toast and starts nothing. With
 * the network back, each click finishes the screen, shows the start-download toast and starts an
 * ACTION_VIEW install intent for the apk written under AppUtils.mDirectory. The second test
 * registers each partner package with the shadow package manager and expects the screen to launch
 * that partner's activity instead. Both tests go through startMain, which resets config and mounts
 * external storage first.
 */
package com.melnetor.crazyface.Action;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.MainActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoScreensTest {
    /**
     * shadowOf(app) sees activities started from the application context, which is where the
     * launch test looks for the partner's intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Screen, its download/launch button, the partner's package and launch activity, the downloaded file.
    private static final Object[][] SCREENS = {
            {FilterCollageActivity.class, R.id.download_icon, AppUtils.PackageNameFilterCollage, AppUtils.LaunchActivityFilterCollage, AppUtils.LocalFileFilterCollage},
            {CrazyEmojiActivity.class, R.id.download_image, AppUtils.PackageNameCrazyEmoji, AppUtils.LaunchActivityCrazyEmoji, AppUtils.LocalFileCrazyEmoji},
            {CrazyEmojiFaceActivity.class, R.id.download_image, "com.melnetor.amusedface", "com.melnetor.amusedface.StartActivity", AppUtils.LocalFileCrazyEmojiFace},
            {HerCameraActivity.class, R.id.download_icon, AppUtils.PackageNameHerCamera, AppUtils.LaunchActivityHerCamera, AppUtils.LocalFileHerCamera},
            {Game360Activity.class, R.id.game_360_download, "com.qihoo.gameunion", "com.qihoo.gameunion.activity.splash.SplashActivity", AppUtils.LocalFileName360apk},
            {Helper360Activity.class, R.id.helper_360_download, "com.qihoo.appstore", "com.qihoo.appstore.activities.LauncherActivity", AppUtils.LocalFileName360shouzhuapk},
            {RunningManActivity.class, R.id.downl_run, null, null, AppUtils.LocalRunningMan},
    };

    private MainActivity startMain() {
        // Config is reset and storage mounted before MainActivity is built, so the promo screens
        // opened later see a known state.
        TestSupport.freshConfig();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private Activity open(MainActivity main, Object[] screen) {
        // The unchecked cast holds because column 0 of every row is an Activity class. The intent
        // comes from main, so each screen opens on top of the home screen.
        return Robolectric.buildActivity((Class<? extends Activity>) screen[0], new Intent(main, (Class<?>) screen[0])).setup().get();
    }

    @Test
    public void promoButtonsDownloadThePartnerAndStartItsInstall() throws Exception {
        MainActivity main = startMain();
        // Marks the connection as wifi in AppConfig before any download is started.
        AppConfig.getInstance().setNetWorkWifi(true);
        // Started before any click; the finally block stops it even when an assertion fails.
        StandInServer server = StandInServer.start();
        try {
            // With the network off the download ends in the code's own network message.
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Keeps the current network info so it can be put back after the offline check;
            // clearing it makes the connectivity service report no active network.
            NetworkInfo network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            open(main, SCREENS[0]).findViewById(R.id.download_icon).performClick();
            String unavailable = main.getString(R.string.sns_msg_network_unavailable);
            // The toast arrives asynchronously. The loop idles the main looper 50 ms and sleeps 5
            // ms real time per round, for up to 2000 rounds, and stops as soon as the toast
            // matches. A timeout surfaces as the assertion below failing.
            for (int i = 0; i < 2000 && !unavailable.equals(ShadowToast.getTextOfLatestToast()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
            assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
            // A failed download must start no install intent.
            assertNull(shadowOf(main).getNextStartedActivity());
            shadowOf(cm).setActiveNetworkInfo(network);

            for (Object[] screen : SCREENS) {
                // The download list is emptied before every screen so each row starts from the
                // same state.
                AppUtils.mBannerDownloadList.clear();
                Activity promo = open(main, screen);
                // Only the FilterCollage button's label is checked.
                if (screen[0] == FilterCollageActivity.class) {
                    assertEquals(main.getString(R.string.download_right_now), ((Button) promo.findViewById(R.id.download_icon)).getText().toString());
                }
                promo.findViewById((Integer) screen[1]).performClick();
                assertTrue(promo.isFinishing());
                // The screen class is the assertion message, so a failure names its row.
                assertEquals(screen[0].toString(), main.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
                Intent install = TestSupport.nextStarted(main);
                // Column 4 gives the file name; the intent's data must be the file URI of that
                // name in AppUtils.mDirectory.
                File apk = new File(AppUtils.mDirectory, (String) screen[4]);
                assertEquals(Intent.ACTION_VIEW, install.getAction());
                assertEquals(Uri.fromFile(apk), install.getData());
                assertEquals("application/vnd.android.package-archive", install.getType());
                // Reading the file's bytes shows the download wrote it at that path with the
                // expected leading text.
                assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("Stand-in placeholder"));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void promoButtonsLaunchAnInstalledPartner() {
        MainActivity main = startMain();
        for (Object[] screen : SCREENS) {
            // Rows without a partner package have nothing to launch.
            if (screen[2] == null) {
                continue;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = (String) screen[2];
            // Registering the package makes the partner look installed to the screen.
            shadowOf(app.getPackageManager()).installPackage(info);
            Activity promo = open(main, screen);
            // A screen may finish on its own while being created when the partner is installed, so
            // it is clicked only if still open. Either way it must end up finishing.
            if (!promo.isFinishing()) {
                promo.findViewById((Integer) screen[1]).performClick();
            }
            assertTrue(promo.isFinishing());
            Intent launch = shadowOf(app).getNextStartedActivity();
            // Launches go through the application context, so the intent is read from
            // shadowOf(app), not from main.
            assertEquals(screen[0].toString(), screen[3], launch.getComponent().getClassName());
            assertEquals(screen[2], launch.getComponent().getPackageName());
        }
    }
}
