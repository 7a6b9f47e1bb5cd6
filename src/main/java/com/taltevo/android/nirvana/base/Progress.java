package com.taltevo.android.nirvana.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * Loading / error / empty overlay for a content view: attach() adds the overlay to the container,
 * and each state shows either the overlay or the content.
 */
public class Progress {

    /**
     * Receives the overlay's taps. The callback may be null, and then taps are ignored.
     */
    public interface Callback {
        void todoAfterEmpty();

        void todoAfterError();

        void todoAfterNetworkBlocked();
    }

    private final Context context;
    private final Callback callback;

    private View contentView;
    private View overlay;
    private ProgressBar progressBar;
    private ImageView imgState;
    private TextView tvMsg;
    private Button btnAction;
    /**
     * True only between error() and the next state call. It gates the overlay tap, so a tap during
     * the loading or empty state does nothing.
     */
    private boolean inError;

    public Progress(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void attach(ViewGroup container, View contentView) {
        this.contentView = contentView;
        // Inflated with the container for layout params but not attached, so the addView below
        // adds it exactly once.
        overlay = LayoutInflater.from(context).inflate(R.layout.layout_progress, container, false);
        progressBar = (ProgressBar) overlay.findViewById(R.id.progress_loading);
        imgState = (ImageView) overlay.findViewById(R.id.img_progress_state);
        tvMsg = (TextView) overlay.findViewById(R.id.tv_progress_msg);
        btnAction = (Button) overlay.findViewById(R.id.btn_progress_action);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inError && callback != null) {
                    callback.todoAfterError();
                }
            }
        });
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.todoAfterEmpty();
                }
            }
        });
        container.addView(overlay);
    }

    public void loading() {
        show(true, -1, null, null);
    }

    public void error() {
        show(false, -1, context.getString(R.string.bulletin_load_failed), null);
        // Set after show(), because show() clears inError on every call. Swapping these two lines
        // would leave the retry tap dead.
        inError = true;
    }

    /** imgRes -1 shows no image; a null button shows no button. */
    public void loadingSuccessButEmpty(int imgRes, String text, String button) {
        show(false, imgRes, text, button);
    }

    public void loadingSuccess() {
        inError = false;
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void show(boolean loading, int imgRes, String text, String button) {
        // Each overlay state starts with the flag cleared; error() sets it again afterwards.
        inError = false;
        // Before attach() there are no views, so only the flag changes.
        if (overlay == null) {
            return;
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        overlay.setVisibility(View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // -1 means no image. For example, loading() and error() pass -1 and so hide any image left
        // over from an empty state.
        if (imgRes != -1) {
            imgState.setImageResource(imgRes);
            imgState.setVisibility(View.VISIBLE);
        } else {
            imgState.setVisibility(View.GONE);
        }
        tvMsg.setText(text);
        tvMsg.setVisibility(text != null ? View.VISIBLE : View.GONE);
        // A null label hides the button; the text view itself accepts null.
        btnAction.setText(button);
        btnAction.setVisibility(button != null ? View.VISIBLE : View.GONE);
    }
}
