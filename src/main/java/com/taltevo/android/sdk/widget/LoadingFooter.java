/*
 * Inflates a footer view once and redraws its body from the current State: a spinner with the
 * loading text, the optional end hint, the load-failed text, or nothing when idle. setState is the
 * only method that changes the state-dependent views. setTheEndHint redraws only when the footer
 * already shows TheEnd; otherwise the hint is kept and appears the next time TheEnd is set.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * List footer showing the paging state: blank when idle, a spinner while loading, the end hint, or
 * the load failure.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd, Error
    }

    private final Context context;
    private final View view;
    private final View layoutBody;
    private final View msgLine;
    private final View layoutMsg;
    private final ProgressBar progressBar;
    private final TextView tvMsg;

    private State state = State.Idle;
    private String theEndHint;

    public LoadingFooter(Context context) {
        this.context = context;
        // Inflated without a parent; whoever adds getView() to a list supplies the layout params.
        view = LayoutInflater.from(context).inflate(R.layout.layout_loading_footer, null);
        layoutBody = view.findViewById(R.id.layout_footer_body);
        msgLine = view.findViewById(R.id.footer_msg_line);
        layoutMsg = view.findViewById(R.id.layout_footer_msg);
        progressBar = (ProgressBar) view.findViewById(R.id.footer_progress);
        tvMsg = (TextView) view.findViewById(R.id.tv_footer_msg);
        // Consumes taps so the list does not report the footer as an item click.
        view.setClickable(true);
        // Applies the Idle layout so the body starts hidden.
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                progressBar.setVisibility(View.VISIBLE);
                tvMsg.setText(R.string.bulletin_loading);
                layoutBody.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                progressBar.setVisibility(View.GONE);
                tvMsg.setText(theEndHint);
                // With no hint the end state shows nothing, so a list that never called
                // setTheEndHint ends with a blank footer.
                layoutBody.setVisibility(theEndHint != null ? View.VISIBLE : View.GONE);
                break;
            case Error:
                progressBar.setVisibility(View.GONE);
                tvMsg.setText(R.string.bulletin_load_failed);
                layoutBody.setVisibility(View.VISIBLE);
                break;
            default:
                // Idle hides only the body and leaves the spinner and text as they were. Every
                // other state sets both before showing the body.
                layoutBody.setVisibility(View.GONE);
                break;
        }
    }

    public void setTheEndHint(String hint) {
        theEndHint = hint;
        // Redraws only in TheEnd, because the hint is shown nowhere else; in other states it is
        // just stored for later.
        if (state == State.TheEnd) {
            setState(state);
        }
    }

    public void setLayoutMsgBackgroundColor(int colorRes) {
        layoutMsg.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    public void showMsgLine(boolean show) {
        msgLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
