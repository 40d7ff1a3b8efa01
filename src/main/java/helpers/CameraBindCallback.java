package helpers;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.base.Function;
import com.solrino.android.Activity.CameraActivity;

/**
 * Frees the camera provider from the use cases bound before, so that CameraStartCallback can bind
 * them anew.
 */
public final class CameraBindCallback implements Function<ProcessCameraProvider, ProcessCameraProvider> {
   public final CameraActivity activity;

   public final int action;

   public CameraBindCallback(CameraActivity activity, int action) {
      super();

      this.activity = activity;
      this.action = action;
   }

   @Override
   public ProcessCameraProvider apply(ProcessCameraProvider provider) {
      // Clears every use case bound to this provider, not only this screen's, before the new
      // binding.
      provider.unbindAll();
      // The same provider is passed on so the next step in the chain can bind to it.
      return provider;
   }
}
