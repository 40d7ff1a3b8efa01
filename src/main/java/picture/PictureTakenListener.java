package picture;

import android.graphics.Bitmap;
import android.os.Environment;

import app.listeners.BitmapRotateTask;
import app.listeners.ImageSaveResultHandler;

import com.google.android.cameraview.CameraView;
import com.solrino.android.Activity.CameraScreenActivity;
import com.solrino.android.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rotates a capture off the main thread, writes it as a JPEG in Pictures/<app name> and hands the
 * path, or "" when writing failed, to ImageSaveResultHandler on the main thread.
 */
public final class PictureTakenListener implements CameraView.OnPictureTakenListener {
   public final CameraScreenActivity activity;

   public PictureTakenListener(CameraScreenActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public void onPictureTaken(Bitmap bitmap, int rotationDegrees) {
      Single.fromCallable(new BitmapRotateTask(rotationDegrees, bitmap))
              .map(this::writeJpeg)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ImageSaveResultHandler(activity));
   }

   public String writeJpeg(Bitmap bitmap) {
      File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
      File file = new File(folder, "PPCUK-" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg");
      try {
         folder.mkdirs();
         FileOutputStream stream = new FileOutputStream(file);
         bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
         stream.close();
         return file.getAbsolutePath();
      }
      catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }
}
