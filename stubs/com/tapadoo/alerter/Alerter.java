package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the alert bar library: a bar with a title, a text and an action view, shown at
 * the top of the activity's window. It hides after its duration, on a swipe (when enabled) or
 * through hide(), and tells its listener each time.
 */
public final class Alerter {
    private static Alerter current;

    private final LinearLayout bar;
    private final TextView title;
    private final TextView text;
    private final ViewGroup decor;
    private final Runnable hider = this::dismiss;
    private long duration = 3000L;
    private OnHideAlertListener onHideListener;

    private Alerter(Activity activity) {
        decor = (ViewGroup) activity.getWindow().getDecorView();
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setFitsSystemWindows(true);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16f);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        bar.addView(title);
        bar.addView(text);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    /** Hides the alert that is showing, if any. */
    public static void hide() {
        if (current != null) {
            current.dismiss();
        }
    }

    public Alerter enableSwipeToDismiss() {
        bar.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(event.getRawX() - downX);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A swipe over a third of the width dismisses; a shorter one springs back.
                        if (Math.abs(event.getRawX() - downX) > v.getWidth() / 3f) {
                            dismiss();
                        } else {
                            v.setTranslationX(0f);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setTranslationX(0f);
                        return true;
                    default:
                        return false;
                }
            }
        });
        return this;
    }

    /** Adds the view below the text, for example a row of buttons. */
    public Alerter setBtnAction(View action) {
        bar.addView(action);
        return this;
    }

    public Alerter setBackgroundColorInt(int color) {
        bar.setBackgroundColor(color);
        return this;
    }

    public Alerter setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Alerter setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    public Alerter setText(String text) {
        this.text.setText(text);
        return this;
    }

    public Alerter setOnHideListener(OnHideAlertListener listener) {
        this.onHideListener = listener;
        return this;
    }

    /** Shows the bar in place of any alert already showing and starts its timer. */
    public Alerter show() {
        hide();
        current = this;
        decor.addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bar.postDelayed(hider, duration);
        return this;
    }

    private void dismiss() {
        if (bar.getParent() == null) {
            return;
        }
        bar.removeCallbacks(hider);
        decor.removeView(bar);
        if (current == this) {
            current = null;
        }
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }
}
