package net.zenvilia.mobile.client;

import com.leanplum.Leanplum;

import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.models.Slideshow;

import timber.log.Timber;

/**
 * Client for posting Leanplum events.
 */
public class LeanplumClient {
  /**
   * Mark names for consistency.
   */
  public interface EventName {
    /**
     * These values are sent as Leanplum event names, so renaming one changes what gets tracked.
     */
    String SAVE_SURVEY_DIALOG_CANCELLED = "save_survey_dialog_cancelled";
    String SAVE_SURVEY_DIALOG_SLIDESHOW = "save_survey_dialog_slideshow";
    String SAVE_SURVEY_DIALOG_SHOWN = "save_survey_dialog_shown";
    String SAVE_SURVEY_DIALOG_SLIDE = "save_survey_dialog_slide";
  }

  /**
   * Posts new event.
   *
   * @param eventName Event to post.
   * @param metadata  Metadata to attach.
   */
  public synchronized static void postEvent(
          final String eventName,
          final Map<String, String> metadata
  ) {
    Timber.d("Leanplum tracking event %s with metadata %s", eventName, metadata);
    Leanplum.track(eventName, metadata);
  }

  /**
   * Posts new event for slideshow.
   *
   * @param eventName Event to post.
   * @param slideshow Slideshow to use.
   */
  public synchronized static void postSlideshowEvent(
          final String eventName,
          final Slideshow slideshow
  ) {
    // A fresh mutable map is needed because the overload below writes into it.
    postSlideshowEvent(eventName, slideshow, new HashMap<String, String>());
  }

  /**
   * Posts new event for slideshow.
   *
   * @param eventName Event to post.
   * @param slideshow Slideshow to use.
   * @param metadata  Additional metadata to add.
   */
  public synchronized static void postSlideshowEvent(
          final String eventName,
          final Slideshow slideshow,
          final Map<String, String> metadata
  ) {
    // This writes into the caller's map. The map must be mutable, any existing "slideshowId" is
    // overwritten, and the caller sees the added key afterwards.
    metadata.put("slideshowId", String.valueOf(slideshow.getSlideshowId()));
    postEvent(eventName, metadata);
  }

}
