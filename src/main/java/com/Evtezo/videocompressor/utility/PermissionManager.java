/*
 * Checks and requests the write-external-storage permission through one lazily created object.
 * Request codes are exposed so that the activity can match the result in
 * onRequestPermissionsResult.
 */
package com.Evtezo.videocompressor.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class PermissionManager {

    private static PermissionManager instance;

    public static final int STORAGE_PERMISSION_REQUEST_CODE = 101;
    public static final int REQUEST_CODE_SECOND = 102;
    public static final int REQUEST_CODE_THIRD = 103;
    public static final int REQUEST_CODE_FOURTH = 104;

    private PermissionManager(){

    }

    private boolean hasPermission(Context context, String permission) {
        // Runtime permissions exist only from API 23, so on older versions the permission counts
        // as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                androidx.core.content.ContextCompat.checkSelfPermission(context,
                        permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }

        return instance;
    }

    /**
     * Returns whether the permission is already held. When it is not, the system dialog is
     * started, and the outcome arrives later with code 101. The context must be an
     * AppCompatActivity for the cast.
     */
    public boolean requestStoragePermission(Context context) {
        boolean hasPermission = hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(
                    (AppCompatActivity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST_CODE
            );
        }

        return hasPermission;
    }
}
