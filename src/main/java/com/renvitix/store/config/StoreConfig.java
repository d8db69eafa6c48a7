package com.renvitix.store.config;

import com.renvitix.store.util.StringDecoder;

/**
 * {@link StoreConfig}
 * <p />
 * Main Configuration class of {@link StoreView} <br/>
 *
 */

public class StoreConfig {
    public static String urlSuffix = "";
    public static String baseUrl = StringDecoder.decode("");
}
