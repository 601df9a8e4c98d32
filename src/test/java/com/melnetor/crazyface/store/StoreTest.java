package com.melnetor.crazyface.store;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.melnetor.crazyface.MainActivity;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.util.CacheUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    static final String CATE = "crazyFace-resource-material-center";

    static String served(String slug) throws Exception {
        File f = new File("stubs/server/store.example/resource/api/" + slug + "/get_resources.json");
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static void startMain(Application app) throws Exception {
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void mainRefreshCachesTheStoreListsAndKeepsTheSeedWhenOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.freshConfig();
        ReflectionHelpers.setStaticField(OnlineCategoryDataSource.class, "sInstance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String cache = app.getCacheDir() + "/";

        // Server down: the first start seeds the cache and the failed refresh leaves it as it is.
        startMain(app);
        String seed = CacheUtil.getCachedString(cache + CATE);
        assertEquals(13, new JSONArray(seed).length());
        assertEquals(15, new JSONArray(CacheUtil.getCachedString(cache + "crazyFace-resource-male-background-base")).length());

        StandInServer server = StandInServer.start();
        try {
            startMain(app);
            JSONArray cats = new JSONArray(served(CATE));
            boolean all = false;
            for (int i = 0; i < 400 && !all; i++) {
                Thread.sleep(50);
                all = served(CATE).equals(CacheUtil.getCachedString(cache + CATE));
                for (int c = 0; c < 6; c++) {
                    String slug = cats.getJSONObject(c).getJSONObject("fields").getString("slug");
                    all &= served(slug).equals(CacheUtil.getCachedString(cache + slug));
                }
            }
            assertTrue(all);
        } finally {
            server.stop();
        }
        OnlineCategoryDataSource cds = OnlineCategoryDataSource.getInstance(app);
        assertEquals("crazyFace-resource-male-background-base", cds.get(0).getSlug());
        assertEquals(null, cds.get(6));
        assertEquals(null, cds.get(-1));
    }
}
