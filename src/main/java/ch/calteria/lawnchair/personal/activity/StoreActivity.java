/*
 * Exposes the store library's activity under this package without adding behaviour.
 */
package ch.calteria.lawnchair.personal.activity;

public class StoreActivity extends com.renvitix.store.StoreActivity {}
