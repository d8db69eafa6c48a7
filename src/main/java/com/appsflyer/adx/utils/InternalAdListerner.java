/*
 * The callbacks take no arguments, so they carry no ad details.
 */
package com.appsflyer.adx.utils;

/**
 * Links the ads of one placement: an ad reports here whether it was shown, failed or was clicked.
 */
public interface InternalAdListerner {
    void onShow();

    void onFalse();

    void onClick();
}
