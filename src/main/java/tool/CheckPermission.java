package tool;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions. When one is missing it asks the user for it and returns false; the
 * caller tells the user, who tries again once it is granted.
 */
public class CheckPermission {
    private static final int REQUEST_CODE = 1234;

    public static boolean hasCameraPermission(Activity activity) {
        return check(activity, Manifest.permission.CAMERA);
    }

    public static boolean hasStoragePermission(Activity activity) {
        return check(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean check(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
