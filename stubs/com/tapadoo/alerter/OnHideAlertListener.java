package com.tapadoo.alerter;

/**
 * Stand-in for the alert bar library: told each time an alert hides.
 */
public interface OnHideAlertListener {
    void onHide();
}
