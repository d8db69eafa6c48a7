package com.amqtech.permissions.helper.a;

/**
 * Stand-in for the permission helper library: one permission handed to a permission flow and
 * back to its callback.
 */
public class a_2 {
    final b_2 permission;

    public a_2(b_2 permission) {
        this.permission = permission;
    }
}
