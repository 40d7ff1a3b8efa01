/*
 * Part of the permission request stand-in (the permissions library): the handler it calls back.
 */
package dialogs;

public interface DialogCallback {
    /** Every permission asked for is granted. */
    void onConfirm();

    /** At least one permission was refused. */
    void onCancel();
}
