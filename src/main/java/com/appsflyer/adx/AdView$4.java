package com.appsflyer.adx;

class AdView$4 implements Runnable {
    private static final String durationKey;
    final AdView owner;

    static {
        // Decode the key string
        final char[] chars = "".toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            final int key;
            switch (pos % 7) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 51;
                    break;
                case 4:
                    key = 53;
                    break;
                case 5:
                    key = 60;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        durationKey = new String(chars).intern();
    }

    AdView$4(final AdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showAd();
        AdView.handlerOf(owner).postDelayed(this, Long.parseLong((String) AdView.extraParamsOf(owner).get(durationKey)));
    }
}
