// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions), which no registry here serves.
// Checks runtime permissions with Android's own check, and asks Android for the missing ones
// through a headless fragment added to the caller's activity, whose result goes to the callback:
// onGranted with those granted (all true when none was denied), onDenied with those denied (never
// true when Android will not ask for one of them again).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    private static final int REQUEST_CODE = 0x2f;

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** Asks on behalf of the activity that the fragment is attached to. */
    public static XXPermissions with(android.support.v4.app.Fragment fragment) {
        return new XXPermissions(fragment.getActivity());
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    /**
     * Answers at once when all are granted, else after the user has answered Android's dialog.
     */
    public void request(OnPermissionCallback callback) {
        if (mPermissions.isEmpty()) {
            throw new IllegalArgumentException("The requested permission cannot be empty");
        }
        if (isGranted(mContext, mPermissions.toArray(new String[0]))) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(mPermissions), true);
            }
            return;
        }
        Activity activity = findActivity(mContext);
        if (activity == null) {
            throw new IllegalArgumentException("The context must be an Activity or wrap one");
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String[] permissions = mPermissions.toArray(new String[0]);
        if (activity instanceof FragmentActivity) {
            PermissionFragment.launch((FragmentActivity) activity, permissions, callback);
        } else {
            PlatformPermissionFragment.launch(activity, permissions, callback);
        }
    }

    public static boolean isGranted(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Tells the callback what Android answered, granted permissions first. */
    static void report(Activity activity, String[] permissions, int[] grantResults, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // denied without a rationale to show: Android will not ask again
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    never = true;
                }
            }
        }
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    /**
     * Holds one request of a support-library activity: asks Android once resumed, reports the
     * result and removes itself.
     */
    public static final class PermissionFragment extends android.support.v4.app.Fragment {

        private OnPermissionCallback mCallback;
        private String[] mPermissions;
        private boolean mRequested;

        static void launch(FragmentActivity activity, String[] permissions, OnPermissionCallback callback) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.mPermissions = permissions;
            fragment.mCallback = callback;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!mRequested && mPermissions != null) {
                mRequested = true;
                requestPermissions(mPermissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            OnPermissionCallback callback = mCallback;
            mCallback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            report(getActivity(), permissions, grantResults, callback);
        }
    }

    /** The same for a plain Activity, through the framework's fragments. */
    public static final class PlatformPermissionFragment extends android.app.Fragment {

        private OnPermissionCallback mCallback;
        private String[] mPermissions;
        private boolean mRequested;

        static void launch(Activity activity, String[] permissions, OnPermissionCallback callback) {
            PlatformPermissionFragment fragment = new PlatformPermissionFragment();
            fragment.mPermissions = permissions;
            fragment.mCallback = callback;
            activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!mRequested && mPermissions != null) {
                mRequested = true;
                requestPermissions(mPermissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            OnPermissionCallback callback = mCallback;
            mCallback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            report(getActivity(), permissions, grantResults, callback);
        }
    }
}
