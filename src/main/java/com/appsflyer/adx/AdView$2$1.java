package com.appsflyer.adx;

import java.util.Comparator;

import org.json.JSONObject;

class AdView$2$1 implements Comparator {
    private static final String[] sortKeys;
    final AdView$2 owner;

    static {
        // Decode the string table from its packed source of length-prefixed segments
        final String[] strings = new String[2];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        final String source = "";
        int segmentLength = 8;
        int start = 0;
        while (true) {
            final char[] chars = source.substring(start, Math.min(start + segmentLength, source.length())).toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                final int key;
                switch (pos % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 11;
                        break;
                    case 5:
                        key = 95;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            strings[count++] = new String(chars).intern();
            final int next = start + segmentLength;
            if (next >= source.length()) {
                break;
            }
            segmentLength = source.charAt(next);
            start = next + 1;
        }
        sortKeys = strings;
    }

    AdView$2$1(final AdView$2 owner) {
        this.owner = owner;
    }

    @Override
    public int compare(final Object a, final Object b) {
        final JSONObject o1 = (JSONObject) a;
        final JSONObject o2 = (JSONObject) b;
        // Both objects are compared on the same field, so the order is consistent.
        final String sortKey = sortKeys[0];
        return o2.optInt(sortKey, 0) - o1.optInt(sortKey, 0);
    }
}
