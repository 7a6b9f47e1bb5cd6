/*
 * Shows a conversation screen whose title and hint text come from the group cache entry for the
 * target id in the launch intent. onCreate reads the id and draws the title once. It then
 * registers a ChangeNotifier on the group cache uri, so each later change redraws the title
 * through onContentDirty. onDestroy unregisters the notifier, which pairs with the registration in
 * onCreate.
 */
package com.taltevo.android.message.conversation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.rest.group.GroupDTO;

/**
 * A conversation's screen, titled with the group's name once the group cache holds the group.
 */
public class ConversationActivity extends Activity implements ChangeNotifier.ContentListener {

    private static final String KEY_CONVERSATION_TYPE = "conversation_type";
    private static final String KEY_TARGET_ID = "target_id";

    private long targetId;
    private TextView tvConversation;
    private ChangeNotifier observer;

    /**
     * The flags are added to the launch intent unchanged, for example FLAG_ACTIVITY_NEW_TASK when
     * the context is not an activity.
     */
    public static void actionConversation(Context context, int conversationType, long targetId, int flags) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(KEY_CONVERSATION_TYPE, conversationType);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        tvConversation = (TextView) findViewById(R.id.tv_conversation);
        // A missing extra gives 0. showTitle then shows the default title unless the cache returns
        // a group for that id.
        targetId = getIntent().getLongExtra(KEY_TARGET_ID, 0);
        showTitle();
        // The group may reach the cache after the screen opens (joining fetches it afterwards).
        observer = new ChangeNotifier(this, new Uri[]{CacheProvider.CacheUri.CONTENT_NGROUP}, this).register();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops change callbacks from reaching a destroyed activity.
        // This relies on onCreate having set observer.
        observer.unregister();
        super.onDestroy();
    }

    @Override
    public void onContentDirty(Uri uri) {
        showTitle();
    }

    private void showTitle() {
        GroupDTO group = GroupCacheSupport.getByGroupId(this, targetId);
        // Falls back to the default title when the cache has no group or the group has no name.
        // The same title also fills the hint's format argument, so a group named Team gives the
        // title Team and a hint formatted with Team.
        String title = group != null && group.getName() != null ? group.getName() : getString(R.string.conversation_default_title);
        setTitle(title);
        tvConversation.setText(getString(R.string.conversation_hint, title));
    }
}
