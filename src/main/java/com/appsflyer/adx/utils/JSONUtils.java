/*
 * Sorting helper for org.json arrays, which have no sort of their own.
 */
package com.appsflyer.adx.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * JSON helpers.
 */
public class JSONUtils {

    /**
     * Returns a new array holding the elements of {@code array} sorted with {@code comparator}.
     */
    @SuppressWarnings("unchecked")
    public static JSONArray sort(JSONArray array, Comparator comparator) throws JSONException {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.get(i));
        }
        // Collections.sort is stable, so equal elements keep their order; the raw comparator
        // receives each element as array.get returned it, and the input array is left unchanged.
        Collections.sort(items, comparator);
        return new JSONArray(items);
    }
}
