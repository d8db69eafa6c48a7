/*
 * Holds a hard-coded integer resource id in a nested constant class.
 */
package com.android.res;

/**
 * 资源ID引用
 */
public final class ResIds {

    public final static class ToastResIds {
        public final static int toast           = 2131427495;
    }
}
