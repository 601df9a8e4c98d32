// Stand-in for the Umeng feedback SDK (no registry serves it): a conversation that stays empty.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> devReplies);

        void onSendUserReply(List<Reply> userReplies);
    }

    // No feedback server: no new replies either way, later on the main thread.
    public void sync(final SyncListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveDevReply(new ArrayList<DevReply>());
                listener.onSendUserReply(new ArrayList<Reply>());
            }
        });
    }
}
