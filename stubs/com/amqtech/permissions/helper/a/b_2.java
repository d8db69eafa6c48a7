package com.amqtech.permissions.helper.a;

/**
 * Stand-in for the permission helper library: the runtime permissions the app asks for.
 */
public enum b_2 {
    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE");

    final String name;

    b_2(String name) {
        this.name = name;
    }
}
