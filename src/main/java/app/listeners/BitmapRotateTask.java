/*
 * Holds a bitmap and an angle and, when called, returns a new bitmap rotated by the negated angle,
 * so a positive rotationDegrees turns the image counter-clockwise.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.concurrent.Callable;

public final class BitmapRotateTask implements Callable<Bitmap> {
   public final Bitmap bitmap;

   public final int rotationDegrees;
   
   @Override
   public Bitmap call() {
      Matrix matrix = new Matrix();
      matrix.postRotate(-rotationDegrees);
      // The full source rectangle is used with filtering on; at 90 degrees a 400x300 bitmap comes
      // back as 300x400.
      return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
   }
   
   public BitmapRotateTask(int rotationDegrees, Bitmap bitmap) {
      super();

      this.rotationDegrees = rotationDegrees;
      this.bitmap = bitmap;
   }
}
