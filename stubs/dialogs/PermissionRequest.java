/*
 * Stand-in for the permissions library the screens use: checks the permissions, asks for the
 * missing ones through the activity's result registry, and calls the handler: onConfirm when all
 * are granted, onCancel when one is refused.
 */
package dialogs;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionRequest {
    public ComponentActivity activity;
    public String title;
    public String[] permissions;
    public boolean showSettingsOnRefusal;
    public String message;
    public DialogCallback callback;

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onConfirm();
            return;
        }
        activity.getActivityResultRegistry()
                .register("permission_request", new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    if (!result.isEmpty() && !result.containsValue(false)) {
                        callback.onConfirm();
                    } else {
                        callback.onCancel();
                    }
                })
                .launch(missing.toArray(new String[0]));
    }
}
