// Stand-in for AndPermission: no system dialog is shown. start() reads Android's current
// permission state (ContextCompat.checkSelfPermission); when all are granted onGranted gets the
// list, otherwise onDenied gets the denied ones (after the Rationale, if set and Android says a
// rationale should be shown, lets the request go on or cancels it).
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndPermission {

    private AndPermission() {
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static Options with(Fragment fragment) {
        return new Options(fragment.getActivity() != null ? fragment.getActivity() : fragment.getContext());
    }

    /** True when one of these denied permissions can no longer be asked for in a dialog. */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static Setting permissionSetting(Context context) {
        return new Setting(context);
    }

    public static final class Options {
        private final Context mContext;

        Options(Context context) {
            mContext = context;
        }

        public RuntimeOption runtime() {
            return new RuntimeOption(mContext);
        }
    }

    public static final class RuntimeOption {
        private final Context mContext;

        RuntimeOption(Context context) {
            mContext = context;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(mContext, Arrays.asList(permissions));
        }

        public PermissionRequest permission(String[]... groups) {
            List<String> permissions = new ArrayList<>();
            for (String[] group : groups) {
                permissions.addAll(Arrays.asList(group));
            }
            return new PermissionRequest(mContext, permissions);
        }
    }

    public static final class PermissionRequest implements RequestExecutor {
        private final Context mContext;
        private final List<String> mPermissions;
        private Rationale<List<String>> mRationale;
        private Action<List<String>> mGranted;
        private Action<List<String>> mDenied;

        PermissionRequest(Context context, List<String> permissions) {
            mContext = context;
            mPermissions = permissions;
        }

        public PermissionRequest rationale(Rationale<List<String>> rationale) {
            mRationale = rationale;
            return this;
        }

        public PermissionRequest onGranted(Action<List<String>> granted) {
            mGranted = granted;
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            List<String> denied = deniedPermissions();
            if (!denied.isEmpty() && mRationale != null && mContext instanceof Activity) {
                List<String> rationale = new ArrayList<>();
                for (String permission : denied) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) {
                        rationale.add(permission);
                    }
                }
                if (!rationale.isEmpty()) {
                    mRationale.showRationale(mContext, rationale, this);
                    return;
                }
            }
            dispatch(denied);
        }

        /** Called by the rationale: check the state again and report it. */
        @Override
        public void execute() {
            // In AndPermission, execute() goes on to show the system permission request; this stub
            // only reads the grant state again, so any permission still missing after the
            // rationale goes straight to onDenied.
            dispatch(deniedPermissions());
        }

        /** Called by the rationale: the user declined, so the missing permissions are denied. */
        @Override
        public void cancel() {
            List<String> denied = deniedPermissions();
            if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }

        private List<String> deniedPermissions() {
            List<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        private void dispatch(List<String> denied) {
            if (denied.isEmpty()) {
                if (mGranted != null) {
                    mGranted.onAction(new ArrayList<>(mPermissions));
                }
            } else if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }
    }

    /** Opens this app's page in the system settings. */
    public static final class Setting {
        private final Context mContext;

        Setting(Context context) {
            mContext = context;
        }

        public void execute() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mContext.getPackageName(), null));
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
