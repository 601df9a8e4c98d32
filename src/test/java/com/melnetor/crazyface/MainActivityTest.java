/*
 * Checks MainActivity's home screen: its animations, filter block and empty ad slot, button
 * navigation and the storage guard, the interstitial loading toast, filter band touches, the
 * update dialog and the rate prompt. startMain resets AppConfig, mounts storage, builds the
 * activity and idles the main looper 100 ms so work posted at startup runs. Touches are
 * MotionEvents dispatched straight to a view, and drawables are compared by the resource id their
 * shadow was created from. Tests that use StandInServer stop it, and any static fields they fill
 * are cleared, so state does not carry into later tests.
 */
package com.melnetor.crazyface;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.ad.gdt.AdUtils;
import com.melnetor.crazyface.gallery.GalleryActivity;
import com.melnetor.crazyface.setting.FeedBackActivity;
import com.melnetor.crazyface.setting.SettingActivity;
import com.melnetor.crazyface.store.StoreBeanUtil;
import com.melnetor.util.AppUtils;
import com.melnetor.util.Util;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // MainActivity as StartActivity starts it, with storage mounted.
    private MainActivity startMain() {
        TestSupport.freshConfig();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        idle(100);
        return main;
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms, running posted tasks and delayed ones that fall
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int resId(ImageView view) {
        // Works only for drawables created from a resource; an animation frame change shows up as
        // a different id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void homeScreenShowsLogoAnimationsFilterBlockAndNoBanner() {
        MainActivity main = startMain();
        assertEquals(R.drawable.logo, resId((ImageView) main.findViewById(R.id.top_logo)));
        ImageView cartoon = (ImageView) ((ViewGroup) main.findViewById(R.id.act_main_btn_icon)).getChildAt(0);
        ImageView caoNiMa = (ImageView) main.findViewById(R.id.caonima_image);
        int cartoonFrame = resId(cartoon);
        int caoNiMaFrame = resId(caoNiMa);
        // After 300 ms both animations must have moved to another frame.
        idle(300);
        assertTrue(resId(cartoon) != cartoonFrame);
        assertTrue(resId(caoNiMa) != caoNiMaFrame);

        ViewGroup block = (ViewGroup) main.findViewById(R.id.filter_item_rl);
        // The block holds exactly one child, the FilterCollage item.
        assertEquals(1, block.getChildCount());
        assertEquals(main.getString(R.string.filter_collage),
                ((TextView) block.findViewById(R.id.filter_bottom_title)).getText().toString());
        ImageView logo = (ImageView) block.findViewById(R.id.filter_bottom_icon_filter);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(R.drawable.filter_collage_logo, resId(logo));
        // The GDT stand-in answers "no ad": the banner slot stays empty.
        idle(1000);
        // Still empty a full second later.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_container)).getChildCount());
    }

    @Test
    public void locallyDownloadedBackgroundsAreFoundUnderTheReadersKeys() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folders are made before startMain so they exist when the screen starts. Key 0 must
        // find male_bg only for boys, and key 7 must find female_avatar only for girls.
        assertTrue(new File(AppConfig.RES_LOCAL_PATH + "/dstmale/bg/base/male_bg").mkdirs());
        assertTrue(new File(AppConfig.RES_LOCAL_PATH + "/dstfemale/bg/avatar/female_avatar").mkdirs());
        startMain();
        StoreBeanUtil beans = StoreBeanUtil.getInstance();
        assertEquals(Arrays.asList("male_bg"), Arrays.asList(beans.getLoaclPath(0, AppConfig.GENDER_BOY)));
        assertNull(beans.getLoaclPath(0, AppConfig.GENDER_GIRL));
        assertEquals(Arrays.asList("female_avatar"), Arrays.asList(beans.getLoaclPath(7, AppConfig.GENDER_GIRL)));
        assertNull(beans.getLoaclPath(7, AppConfig.GENDER_BOY));
    }

    @Test
    public void cameraGalleryAndSettingsStartTheirScreensUnlessStorageIsBad() {
        MainActivity main = startMain();
        main.findViewById(R.id.act_btn_camera).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.act_main_btn_gallery).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.act_main_btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Storage is removed after the screen is open, so the camera click checks the state at
        // click time.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        main.findViewById(R.id.act_btn_camera).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.common_ext_storage_full), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockAndGreatAppAskTheInterstitialWithALoadingToast() {
        MainActivity main = startMain();
        for (int id : new int[] {R.id.act_main_btn_lock, R.id.act_btn_great_app}) {
            // The count is taken before the click so exactly one new toast can be checked for.
            int shown = ShadowToast.shownToastCount();
            main.findViewById(id).performClick();
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            // The new toast uses a custom view containing ll_root.
            assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.ll_root));
            assertNotNull(AdUtils.mLoadingToast);
            // After 100 ms the loading toast must be cleared and no other screen started.
            idle(100);
            // "No ad": the loading toast is dropped and nothing else opens.
            assertNull(AdUtils.mLoadingToast);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void filterBandDownloadsFilterCollageOrLaunchesIt() throws Exception {
        MainActivity main = startMain();
        ImageView band = (ImageView) ((ViewGroup) main.findViewById(R.id.act_main_bottom_icon)).getChildAt(0);
        // The tap lands at the centre column, 700/900 of the way down the band's image; the height
        // check right after shows layout gave the band a size.
        float x = band.getWidth() / 2f, y = band.getHeight() * 700f / 900f;
        assertTrue(band.getHeight() > 0);
        // Emptied so this click starts a fresh FilterCollage download.
        AppUtils.mBannerDownloadList.clear();
        StandInServer server = StandInServer.start();
        touch(band, MotionEvent.ACTION_DOWN, x, y);
        // The band shows its pressed image while down and its normal image again after up.
        assertEquals(R.drawable.filter_btn_pressed, resId(band));
        touch(band, MotionEvent.ACTION_UP, x, y);
        assertEquals(R.drawable.filter_btn_normal, resId(band));
        assertEquals(main.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
        Intent install = TestSupport.nextStarted(main);
        // The server is stopped before the second tap, so the second install must come from the
        // file already kept.
        server.stop();
        assertEquals(Uri.fromFile(new File(AppUtils.mDirectory, AppUtils.LocalFileFilterCollage)), install.getData());
        // The kept file is installed again without a second download.
        touch(band, MotionEvent.ACTION_DOWN, x, y);
        touch(band, MotionEvent.ACTION_UP, x, y);
        assertEquals(install.getData(), shadowOf(main).getNextStartedActivity().getData());

        PackageInfo info = new PackageInfo();
        info.packageName = AppUtils.PackageNameFilterCollage;
        // Once the package is registered, the same tap launches the partner instead.
        shadowOf(app.getPackageManager()).installPackage(info);
        touch(band, MotionEvent.ACTION_DOWN, x, y);
        touch(band, MotionEvent.ACTION_UP, x, y);
        assertEquals(AppUtils.LaunchActivityFilterCollage,
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheDownloadedOnlineFilterImageStillReachesTheFilterBand() throws Exception {
        // Puts an image under served/assets.example/operation/main_image.png in the cache dir.
        // stub.root is set only while the server starts, then cleared.
        File image = new File(app.getCacheDir(), "served/assets.example/operation/main_image.png");
        assertTrue(image.getParentFile().mkdirs());
        Files.copy(new File("stubs/server/apps.example/media/icons/filtercollage.png").toPath(), image.toPath());
        System.setProperty("stub.root", new File(app.getCacheDir(), "served").getPath());
        StandInServer server = StandInServer.start();
        System.clearProperty("stub.root");
        MainFilterImageView filter;
        try {
            MainActivity main = startMain();
            filter = (MainFilterImageView) main.findViewById(R.id.act_main_bottom_icon);
            // Polls for up to 500 rounds until the online image becomes visible.
            for (int i = 0; i < 500 && filter.mBtnOnline.getVisibility() != View.VISIBLE; i++) {
                idle(50);
                Thread.sleep(5);
            }
        } finally {
            server.stop();
            // Both static mIcnOnline fields are cleared so the downloaded icon does not show up in
            // later tests.
            ReflectionHelpers.setStaticField(MainFilterImageView.class, "mIcnOnline", null);
            ReflectionHelpers.setStaticField(MainImageView.class, "mIcnOnline", null);
        }
        idle(100);
        ImageView online = filter.mBtnOnline;
        // While the online image is shown, the local button is gone.
        assertEquals(View.GONE, filter.mBtnLocal.getVisibility());
        PackageInfo info = new PackageInfo();
        info.packageName = AppUtils.PackageNameFilterCollage;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A tap at the same relative point on the online image must still launch FilterCollage.
        touch(online, MotionEvent.ACTION_DOWN, online.getWidth() / 2f, online.getHeight() * 700f / 900f);
        touch(online, MotionEvent.ACTION_UP, online.getWidth() / 2f, online.getHeight() * 700f / 900f);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals(AppUtils.LaunchActivityFilterCollage, launch.getComponent().getClassName());
    }

    @Test
    public void waterViewDrawsBeforeItsFramesAreSetAndAfterFewerFramesReplaceThem() {
        // No activity is used. The view is drawn before any frames are set, and again after a
        // shorter frame list replaces the one the 200 ms animation ran with; the test passes if
        // neither draw throws.
        WaterLoadingView water = new WaterLoadingView(app);
        water.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        water.draw(canvas);
        water.setResourceId(new int[] {R.drawable.water_01, R.drawable.water_02, R.drawable.water_03});
        water.startAnimation();
        idle(200);
        water.setResourceId(new int[] {R.drawable.water_01});
        water.draw(canvas);
    }

    @Test
    public void noUpdateGivesNoDialogAndAReportedUpdateShowsItsDetails() {
        MainActivity main = startMain();
        // After 2.5 s there is still no dialog, since no update was reported.
        idle(2500);
        assertNull(ShadowDialog.getLatestDialog());
        UpdateResponse update = new UpdateResponse();
        update.hasUpdate = true;
        update.version = "2.0.1";
        // Worked number: 3 * 1024 * 1024 = 3145728 bytes, expected to show as "3.00MB".
        update.target_size = String.valueOf(3 * 1024 * 1024);
        update.updateLog = "Faster faces";
        // Reads the listener held in the agent's static sListener field and feeds it the response
        // directly.
        UmengUpdateListener listener = ReflectionHelpers.getStaticField(UmengUpdateAgent.class, "sListener");
        try {
            listener.onUpdateReturned(0, update);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("2.0.1", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
            assertEquals("3.00MB", ((TextView) dialog.findViewById(R.id.update_size)).getText().toString());
            assertEquals("Faster faces", ((TextView) dialog.findViewById(R.id.update_exitor)).getText().toString());
            dialog.findViewById(R.id.cancel_image).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            // Clears the stored response so the reported update does not stay in the shared
            // config.
            AppConfig.getInstance().mUpdateResponeInfo = null;
        }
    }

    @Test
    public void ratePromptButtonsOpenTheMarketFeedbackOrClose() {
        MainActivity main = startMain();
        Util.showLikeAppDialog(main, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok_sure).performClick();
        assertFalse(dialog.isShowing());
        Intent market = shadowOf(main).getNextStartedActivity();
        // The market URI is built from the app's package name, and pressing OK stores ClickOk as
        // true in the LikeApp preferences.
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        assertTrue(main.getSharedPreferences(AppConfig.LikeApp, 0).getBoolean(AppConfig.ClickOk, false));

        Util.showLikeAppDialog(main, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Util.showLikeAppDialog(main, false);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no_thanks).performClick();
        assertFalse(dialog.isShowing());
        // No thanks only closes the dialog; nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
