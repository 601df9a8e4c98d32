/*
 * Runs one WeChat round trip. WXEntryActivity, started with WeChat's request extras, forwards to
 * MainActivity, finishes, and leaves the transaction and the from-WeChat flag in AppConfig.
 * Confirming in FilterActivity then goes back to MainActivity with CLEAR_TOP and logs the picture
 * upload under that transaction. The finally clears the flags on the shared AppConfig so later
 * tests start outside the WeChat flow.
 */
package com.melnetor.crazyface.wxapi;

import android.content.Intent;
import android.os.Environment;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.MainActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.TestSupport;
import com.melnetor.crazyface.editor.FilterActivity;
import com.melnetor.crazyface.editor.FilterActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatRequestKeepsTransactionAndTheFinishedPictureGoesBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.freshConfig();
        AppConfig cfg = AppConfig.getInstance();
        // WeChat's "get message from WeChat" request as its SDK puts it in the intent.
        Intent req = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 3).putExtra("_wxapi_basereq_transaction", "tx42");
        try {
            WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, req).setup().get();
            assertEquals(MainActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
            assertTrue(wx.isFinishing());
            assertEquals("tx42", cfg.TANSACTION);
            assertTrue(cfg.mIsFromWx);

            // Reuses FilterActivityTest's way of reaching the filter screen; its confirm button
            // ends the WeChat flow.
            FilterActivity f = FilterActivityTest.openFilters();
            f.findViewById(R.id.editor_button_confirm).performClick();
            Intent next = TestSupport.nextStarted(f);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(cfg.mToDestroy);
            // The answer went out through ShareUtil with WeChat's transaction.
            boolean answered = false;
            // Passes if any ShareUtil log line starts with the upload text carrying tx42, so other
            // lines under that tag do not matter.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareUtil")) {
                answered |= item.msg.startsWith("snsWXpluginUploadPic tx42");
            }
            assertTrue(answered);
        } finally {
            cfg.mIsFromWx = false;
            cfg.mToDestroy = false;
        }
    }
}
