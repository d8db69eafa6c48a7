package com.amqtech.permissions.helper.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the permission helper library: a permission flow. launch() reports a permission
 * that is already granted at once; otherwise a headless fragment asks the user for it and
 * reports the answer.
 */
public class c_2 {
    /** Told whether the permission was granted. */
    public interface a_2 {
        void onPermissionGranted(com.amqtech.permissions.helper.a.a_2 permission);

        void onPermissionDenied(com.amqtech.permissions.helper.a.a_2 permission);
    }

    private final Activity activity;
    private com.amqtech.permissions.helper.a.a_2 permission;
    private a_2 callback;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    /** The name is only shown by the library's own dialogs, which the system dialog replaces. */
    public c_2 withAppName(String appName) {
        return this;
    }

    public c_2 withPermission(com.amqtech.permissions.helper.a.a_2 permission) {
        this.permission = permission;
        return this;
    }

    public c_2 withPermissionFlowCallback(a_2 callback) {
        this.callback = callback;
        return this;
    }

    public void launch() {
        if (activity.checkCallingOrSelfPermission(permission.permission.name)
                == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(permission);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "c_2").commitAllowingStateLoss();
    }

    /** Headless fragment that asks for the permission once and removes itself on the answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 4711;
        com.amqtech.permissions.helper.a.a_2 permission;
        a_2 callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permission != null) {
                requestPermissions(new String[]{permission.permission.name}, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted(permission);
            } else {
                callback.onPermissionDenied(permission);
            }
        }
    }
}
