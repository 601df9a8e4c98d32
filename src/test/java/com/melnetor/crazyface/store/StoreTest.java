/*
 * Checks how the store's item lists reach the editor grid and the cache. One test feeds
 * ResourceGridAdapter cached lists and expects each item once, then feeds it a server reply that
 * is not JSON and expects the locally stored item. The other starts MainActivity with the server
 * down and then up, and expects the cache to hold first the seeded lists and then exactly what the
 * server sends. The expected JSON is read from the files the server serves under stubs/server, and
 * singletons are reset through reflection so earlier tests leave nothing behind.
 */
package com.melnetor.crazyface.store;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.MainActivity;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.util.CacheUtil;

import org.json.JSONArray;
import org.json.JSONObject;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Cache name, and slug, of the category list itself; each category's items are cached under
     * that category's slug.
     */
    static final String CATE = "crazyFace-resource-material-center";

    /**
     * The exact body the server sends for a slug, so cached strings can be compared with it whole.
     */
    static String served(String slug) throws Exception {
        File f = new File("stubs/server/store.example/resource/api/" + slug + "/get_resources.json");
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Builds MainActivity and gives it ten rounds of 100 ms of looper time and 50 ms of real time,
     * about half a second, without waiting on any condition; callers that need a result poll for
     * it.
     */
    static void startMain(Application app) throws Exception {
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The editor's grid of the boy's base tab after one asset, for the given store lists. */
    static ResourceGridAdapter grid(Application app, String... slugs) throws Exception {
        List<OnlineCategory> cats = new ArrayList<OnlineCategory>();
        for (String slug : slugs) {
            cats.add(new OnlineCategory(new JSONObject("{\"fields\":{\"slug\":\"" + slug + "\"}}")));
        }
        ResourceGridAdapter adapter = new ResourceGridAdapter(app, null, null);
        // Position 0 is the one asset; the lists' items follow from 1, which is where listed
        // starts.
        adapter.initAdapterData(cats, 0, new String[]{"caiman_male_bg_base_qiqixi"});
        return adapter;
    }

    static List<String> listed(ResourceGridAdapter adapter) {
        List<String> keys = new ArrayList<String>();
        // Skips position 0, the asset. The last path segment of each root is the item key, so
        // "/dstmale/bg/base/caiman_male_bg_base_hulu" gives "caiman_male_bg_base_hulu".
        for (int i = 1; i < adapter.getCount(); i++) {
            String root = adapter.getTemplate(i).mRoot;
            keys.add(root.substring(root.lastIndexOf('/') + 1));
        }
        return keys;
    }

    @Test
    public void gridListsEachItemOfTwoListsOnceAndFallsBackToLocalItemsOnABadList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.freshConfig();
        AppConfig.getInstance().setGender(1);
        ReflectionHelpers.setStaticField(StoreBeanUtil.class, "sInstance", null);
        String base = "crazyFace-resource-male-background-base", sb = "crazyFace-resource-male-background-sb";
        List<String> keys = new ArrayList<String>();
        for (String slug : new String[]{base, sb}) {
            // Caches each list as served and gathers its desc values in order, so the expected
            // listing is all base items, then all sb items.
            CacheUtil.cacheString(app.getCacheDir() + "/" + slug, served(slug));
            JSONArray list = new JSONArray(served(slug));
            for (int i = 0; i < list.length(); i++) {
                keys.add(list.getJSONObject(i).getJSONObject("fields").getString("desc"));
            }
        }
        ResourceGridAdapter adapter = grid(app, base, sb);
        assertTrue(adapter.loadCache());
        assertEquals(keys, listed(adapter));

        // The store answers with a page that is no list: the load fails and the grid lists the local item.
        File body = new File(app.getCacheDir(), "store/store.example/resource/api/" + base + "/get_resources.json");
        // The body sits at store.example/resource/api/<slug>/get_resources.json under
        // cacheDir/store, the same layout as under stubs/server, and stub.root below points there.
        body.getParentFile().mkdirs();
        Files.write(body.toPath(), "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        // The only local item the fallback can list.
        StoreBeanUtil.getInstance().setLocalPath("boy_base", new String[]{"caiman_male_bg_base_hulu"});
        System.setProperty("stub.root", app.getCacheDir() + "/store");
        StandInServer server = StandInServer.start();
        try {
            adapter = grid(app, base);
            // load(true) reports the failure; the grid then holds the asset plus just the local
            // item.
            assertFalse(adapter.load(true));
            assertEquals(Arrays.asList("caiman_male_bg_base_hulu"), listed(adapter));
        } finally {
            server.stop();
            // Cleared so the property does not reach later tests in the same JVM.
            System.clearProperty("stub.root");
        }
    }

    @Test
    public void mainRefreshCachesTheStoreListsAndKeepsTheSeedWhenOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.freshConfig();
        // A fresh data source reads the cache this test writes, not one held from an earlier test.
        ReflectionHelpers.setStaticField(OnlineCategoryDataSource.class, "sInstance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String cache = app.getCacheDir() + "/";

        // Server down: the first start seeds the cache and the failed refresh leaves it as it is.
        startMain(app);
        // 13 categories and 15 base items are what the first start seeds, with no server to ask.
        String seed = CacheUtil.getCachedString(cache + CATE);
        assertEquals(13, new JSONArray(seed).length());
        assertEquals(15, new JSONArray(CacheUtil.getCachedString(cache + "crazyFace-resource-male-background-base")).length());

        StandInServer server = StandInServer.start();
        try {
            startMain(app);
            JSONArray cats = new JSONArray(served(CATE));
            boolean all = false;
            // Polls up to 400 × 50 ms = 20 s until the category list and the item lists of its
            // first six categories match the server exactly; &= keeps all false while any one of
            // them differs.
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
        // After the refresh, position 0 is the male base list, and positions past the sixth or
        // below zero give null rather than throwing.
        assertEquals("crazyFace-resource-male-background-base", cds.get(0).getSlug());
        assertEquals(null, cds.get(6));
        assertEquals(null, cds.get(-1));
    }
}
