package net.zenvilia.mobile.client;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.models.Slide;

import timber.log.Timber;

/**
 * Picasso factory.
 */
public class PicassoClient {

  private static Picasso sPicasso;

  /**
   * Lazily built. Synchronization makes concurrent first calls create only one instance.
   */
  public synchronized static Picasso get() {
    if (sPicasso == null) {
      setup();
    }

    return sPicasso;
  }

  /**
   * Helper method to load slide image.
   *
   * @param slide        Slide to load image for.
   * @param desiredWidth Desired width to load image at.
   */
  public static RequestCreator loadSlideImage(
          final Slide slide,
          final int desiredWidth
  ) {
    final Picasso picasso = PicassoClient.get();
    final RequestCreator request;

    if (slide.isAvailableOffline()) {
      final String path = slide.getLocalPath();
      Timber.d("Loading slide image from the disk at %s", path);
      // The local path is resolved under the app's internal files directory.
      final File file = new File(App.getContext().getFilesDir(), path);
      request = picasso.load(file);
    } else {
      final String url = slide.getUrl(desiredWidth);
      Timber.d("Loading slide image from the network at %s", url);
      request = picasso.load(url);
    }

    // The image is fitted into a desiredWidth square keeping its aspect ratio, e.g. 2000x1500 at
    // 1024 gives 1024x768. Smaller images keep their size.
    request
            .resize(desiredWidth, desiredWidth)
            .onlyScaleDown()
            .centerInside();
    // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
    request.config(Bitmap.Config.RGB_565);

    return request;
  }

  /**
   * Helper method to load slide image.
   *
   * @param slide                  Slide to load image for.
   * @param into                   ImageView to load image to.
   * @param desiredWidthResourceId Integer resource id of the desired width to load image at.
   * @param callback               Callback to attach.
   */
  public static void loadSlideImageInto(
          final Slide slide,
          final ImageView into,
          final int desiredWidthResourceId,
          @Nullable final Callback callback
  ) {
    // This is an integer resource, so the value is used as pixels without density scaling.
    final int width = into.getResources().getInteger(desiredWidthResourceId);
    RequestCreator request = loadSlideImage(slide, width);
    if (callback == null) {
      request.into(into);
    } else {
      request.into(into, callback);
    }
  }

  /**
   * Creates the new picasso instance.
   */
  private static void setup() {
    sPicasso = new Picasso.Builder(App.getContext())
            .loggingEnabled(false)
            .indicatorsEnabled(false)
            .build();
  }

}
