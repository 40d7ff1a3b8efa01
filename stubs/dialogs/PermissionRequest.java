/*
 * Stand-in for the permissions library the screens use: checks the permissions, asks for the
 * missing ones through the activity's result registry, and calls the handler: onConfirm when all
 * are granted, onCancel when one is refused.
 */
package dialogs;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

public class PermissionRequest {
    public ComponentActivity activity;
    public String title;
    public String[] permissions;
    public boolean showSettingsOnRefusal;
    public String message;
    public DialogCallback callback;

    public void request() {
        activity.getActivityResultRegistry()
                .register("permission_request", new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    if (!result.isEmpty() && !result.containsValue(false)) {
                        callback.onConfirm();
                    } else {
                        callback.onCancel();
                    }
                })
                .launch(permissions);
    }
}
