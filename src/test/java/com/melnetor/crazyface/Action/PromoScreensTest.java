package com.melnetor.crazyface.Action;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Screen, its download/launch button, the partner's package and launch activity.
    private static final Object[][] SCREENS = {
            {FilterCollageActivity.class, R.id.download_icon, AppUtils.PackageNameFilterCollage, AppUtils.LaunchActivityFilterCollage},
            {CrazyEmojiActivity.class, R.id.download_image, AppUtils.PackageNameCrazyEmoji, AppUtils.LaunchActivityCrazyEmoji},
            {CrazyEmojiFaceActivity.class, R.id.download_image, "com.melnetor.amusedface", "com.melnetor.amusedface.StartActivity"},
            {HerCameraActivity.class, R.id.download_icon, AppUtils.PackageNameHerCamera, AppUtils.LaunchActivityHerCamera},
            {Game360Activity.class, R.id.game_360_download, "com.qihoo.gameunion", "com.qihoo.gameunion.activity.splash.SplashActivity"},
            {Helper360Activity.class, R.id.helper_360_download, "com.qihoo.appstore", "com.qihoo.appstore.activities.LauncherActivity"},
            {RunningManActivity.class, R.id.downl_run, null, null},
    };

    private MainActivity startMain() {
        TestSupport.freshConfig();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private Activity open(MainActivity main, Object[] screen) {
        return Robolectric.buildActivity((Class<? extends Activity>) screen[0], new Intent(main, (Class<?>) screen[0])).setup().get();
    }

    @Test
    public void promoButtonsStartThePartnerDownload() {
        MainActivity main = startMain();
        AppConfig.getInstance().setNetWorkWifi(true);
        for (Object[] screen : SCREENS) {
            AppUtils.mBannerDownloadList.clear();
            Activity promo = open(main, screen);
            if (screen[0] == FilterCollageActivity.class) {
                assertEquals(main.getString(R.string.download_right_now), ((Button) promo.findViewById(R.id.download_icon)).getText().toString());
            }
            promo.findViewById((Integer) screen[1]).performClick();
            assertTrue(promo.isFinishing());
            assertEquals(screen[0].toString(), main.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
            ShadowToast.reset();
        }
    }

    @Test
    public void promoButtonsLaunchAnInstalledPartner() {
        MainActivity main = startMain();
        for (Object[] screen : SCREENS) {
            if (screen[2] == null) {
                continue;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = (String) screen[2];
            shadowOf(app.getPackageManager()).installPackage(info);
            Activity promo = open(main, screen);
            if (!promo.isFinishing()) {
                promo.findViewById((Integer) screen[1]).performClick();
            }
            assertTrue(promo.isFinishing());
            Intent launch = shadowOf(app).getNextStartedActivity();
            assertEquals(screen[0].toString(), screen[3], launch.getComponent().getClassName());
            assertEquals(screen[2], launch.getComponent().getPackageName());
        }
    }
}
