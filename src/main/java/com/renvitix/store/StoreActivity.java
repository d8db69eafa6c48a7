/*
 * Inflates the store layout and starts the StoreView's first load as soon as the activity is
 * created.
 */
package com.renvitix.store;

import android.app.Activity;
import android.os.Bundle;

import com.renvitix.store.view.StoreView;

/**
 * Shows the store: layout xyz_activity_store, whose StoreView is handed this activity to load its
 * first page.
 */
public class StoreActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.xyz_activity_store);
        // findViewById returns null when the layout lacks this id, and the next call would then
        // throw.
        StoreView storeView = findViewById(AppResources.IdRes.storeView);
        storeView.onLoadUrl(this);
    }
}
