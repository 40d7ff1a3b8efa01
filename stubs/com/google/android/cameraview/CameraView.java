/*
 * Stand-in for the camera device view (a device cannot be had here). It keeps the state a camera
 * view has (started, facing) and its four listeners; a capture locks focus, then hands back a plain
 * solid bitmap. It does not draw a preview or a scene.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    /** Cameras the stand-in device has: 2 (back and front), or 1 for a device without a front camera. */
    public static int cameraCount = 2;

    public interface OnPictureTakenListener {
        void onPictureTaken(Bitmap bitmap, int rotationDegrees);
    }

    public interface OnFocusLockedListener {
        void onFocusLocked();
    }

    public interface OnTurnCameraFailListener {
        void onTurnCameraFail(Exception e);
    }

    public interface OnCameraErrorListener {
        void onCameraError(Exception e);
    }

    public boolean started;
    public int facing;
    public OnPictureTakenListener pictureTakenListener;
    public OnFocusLockedListener focusLockedListener;
    public OnTurnCameraFailListener turnCameraFailListener;
    public OnCameraErrorListener cameraErrorListener;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void takePicture() {
        if (!started) {
            if (cameraErrorListener != null) {
                cameraErrorListener.onCameraError(new IllegalStateException("Camera is not started"));
            }
            return;
        }
        if (focusLockedListener != null) {
            focusLockedListener.onFocusLocked();
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(facing == 0 ? Color.DKGRAY : Color.LTGRAY);
        if (pictureTakenListener != null) {
            pictureTakenListener.onPictureTaken(bitmap, 0);
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        if (facing >= cameraCount) {
            if (turnCameraFailListener != null) {
                turnCameraFailListener.onTurnCameraFail(new IllegalStateException("No camera with facing " + facing));
            }
            return;
        }
        this.facing = facing;
    }

    public void setOnPictureTakenListener(OnPictureTakenListener listener) {
        pictureTakenListener = listener;
    }

    public void setOnFocusLockedListener(OnFocusLockedListener listener) {
        focusLockedListener = listener;
    }

    public void setOnTurnCameraFailListener(OnTurnCameraFailListener listener) {
        turnCameraFailListener = listener;
    }

    public void setOnCameraErrorListener(OnCameraErrorListener listener) {
        cameraErrorListener = listener;
    }
}
