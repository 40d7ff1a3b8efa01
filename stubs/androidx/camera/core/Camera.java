/*
 * Part of the CameraX stand-in: a bound camera. Focusing only records the point asked for.
 */
package androidx.camera.core;

public class Camera {
    public final CameraSelector selector;
    public float[] focusPoint;

    public Camera(CameraSelector selector) {
        this.selector = selector;
    }

    public void focusAt(float x, float y) {
        focusPoint = new float[]{x, y};
    }
}
