package com.taltevo.android.cache.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches content URIs (and their descendants) and tells the listener, on the main thread, which
 * registered Uri (the same instance that was passed in) saw a change.
 */
public class ChangeNotifier {

    public interface ContentListener {
        void onContentDirty(Uri uri);
    }

    private final ContentResolver resolver;
    private final Uri[] uris;
    private final ContentListener listener;
    private final List<ContentObserver> observers = new ArrayList<ContentObserver>();

    public ChangeNotifier(Context context, Uri[] uris, ContentListener listener) {
        this.resolver = context.getContentResolver();
        this.uris = uris;
        this.listener = listener;
    }

    public ChangeNotifier register() {
        if (!observers.isEmpty()) {
            return this;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (final Uri uri : uris) {
            // Each observer is bound to its registered Uri, which only changes to that Uri or a
            // descendant reach, so it reports that very instance.
            ContentObserver observer = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    listener.onContentDirty(uri);
                }
            };
            resolver.registerContentObserver(uri, true, observer);
            observers.add(observer);
        }
        return this;
    }

    public void unregister() {
        for (ContentObserver observer : observers) {
            resolver.unregisterContentObserver(observer);
        }
        observers.clear();
    }
}
