/*
 * Fetches one slideshow by id from the app's slideshow manager and hands it back wrapped in a
 * LoadResult.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.models.Slideshow;

/**
 * Loads a slideshow by its SlideShare ID
 */
public class SlideshowBySsIdLoader extends BaseLoader {

  public static SlideshowBySsIdLoader newInstance(Context context, Bundle bundle) {
    // -1 is the missing-key default, so a bundle that explicitly holds -1 is rejected as well.
    int ssId = bundle.getInt("ss_id", -1);
    if (ssId == -1) {
      throw new IllegalArgumentException("The bundle must contain a slideshow ID");
    }
    return new SlideshowBySsIdLoader(context, ssId);
  }

  /**
   * Kept as an Integer and unboxed by getSsId.
   */
  private final Integer ssId;

  private SlideshowBySsIdLoader(Context context, Integer ssId) {
    super(context, "slideshare_android_loader_slideshow");
    this.ssId = ssId;
  }

  public int getSsId() {
    return ssId;
  }

  /**
   * The lookup result is wrapped with the value constructor, so isSuccess is true even if
   * getSlideshow returns null.
   */
  public LoadResult loadSlideshow() {
    Slideshow slideshow = App.getInstance().getSlideshowManager().getSlideshow(ssId);
    return new LoadResult(slideshow);
  }

  @Override
  public Object loadInBackground() {
    return loadSlideshow();
  }
}
