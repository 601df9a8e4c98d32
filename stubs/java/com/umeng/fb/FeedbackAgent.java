// Stand-in for the Umeng feedback SDK (no registry serves it): an empty conversation, no feedback screen.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private final Conversation mConversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return mConversation;
    }

    // The SDK's own feedback screen is not part of the app, so nothing is started.
    public void startFeedbackActivity() {
    }
}
