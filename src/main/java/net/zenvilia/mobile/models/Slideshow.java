/*
 * Models one slideshow and converts it between three forms: the API's JSON through LoganSquare
 * annotations, database rows through fromCursor and toContentValues, and the list of Slide objects
 * the app works with. After JSON parsing, finishParsing turns the per-size string lists and the
 * clip map into slideList. Slide-based methods such as getSlide, getSlideImages and
 * setAvailableOffline therefore need finishParsing to have run, or slideList to have come from
 * fromCursor or setSlides. Several counter, favorite and offline fields are volatile, so an update
 * from one thread is seen by others. removeFromOffline and deleteSlideFiles both lock the
 * instance, so they never run at the same time.
 */
package net.zenvilia.mobile.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.exceptions.NotFoundException;
import net.zenvilia.mobile.exceptions.SlideshowTypeNotSupportedException;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@JsonObject
public class Slideshow implements Serializable {

  /**
   * Holds seconds as read by the mapper. finishParsing multiplies it by 1000, while fromCursor
   * takes the stored column as is.
   */
  @JsonField(name = "created_at")
  long createdAt;

  @JsonField(name = "hits")
  volatile int numViews;

  @JsonField(name = "id")
  int slideshowId;

  @JsonField(name = "likes")
  volatile int numLikes;

  @JsonField(name = "title")
  String title;

  @JsonField(name = "total_slides")
  int totalSlides;

  @JsonField(name = "type")
  String typeName;

  @JsonField(name = "url")
  String slideshowUrl;

  @JsonField(name = "user_id")
  int userId;

  @JsonField(name = "author_login")
  String authorLogin;

  @JsonField(name = "author_name")
  String authorName;

  @JsonField(name = "author_photo")
  volatile String authorPhoto;

  @JsonField(name = "favorited")
  volatile boolean favorited;

  @JsonField(name = "favorited_at")
  volatile long favoritedAt;

  /**
   * When the app last changed this slideshow, in seconds.
   */
  volatile long updatedAt;

  @JsonField(name = "saved")
  volatile boolean saved;

  /**
   * Maps a size key to a list of strings, one per slide, indexed by slide position.
   */
  @JsonField(name = "slides")
  Map slides;

  /**
   * Maps a slide index, written as a decimal string, to the Clip for that slide.
   */
  @JsonField(name = "clip_details")
  Map clipDetails = null;

  /**
   * Stays true when the JSON has no clippable field.
   */
  @JsonField(name = "clippable")
  boolean clippable = true;

  /**
   * Stays -1 until a position is set; fromCursor fills it from the row's _id. equals compares this
   * value and the slideshow id.
   */
  private volatile int listPosition = -1;

  /**
   * Holds Slide objects in position order, built by finishParsing, fromCursor or setSlides.
   */
  private List slideList;

  /**
   * Not written to JSON. It is derived from typeName after parsing, or from the stored integer in
   * fromCursor.
   */
  SlideshowType slideshowType;

  public Slideshow() {

  }

  /**
   * Used only by fromCursor. availableOffline sets the saved flag directly without touching the
   * slides.
   */
  private Slideshow(int position, int slideshowId, long createdAt, String title,
                    int userId, String authorLogin, String authorName, String authorPhotoUrl,
                    int totalSlides, int numViews, int numLikes, SlideshowType type,
                    List slides, String slideshowUrl, boolean favorited,
                    long favoritedAt, boolean availableOffline) {
    this.listPosition = position;
    this.slideshowId = slideshowId;
    this.createdAt = createdAt;
    this.title = title;
    this.userId = userId;
    this.authorLogin = authorLogin;
    this.authorName = authorName;
    this.authorPhoto = authorPhotoUrl;
    this.totalSlides = totalSlides;
    this.numViews = numViews;
    this.numLikes = numLikes;
    this.slideshowType = type;
    this.slideList = slides;
    this.slideshowUrl = slideshowUrl;
    this.favorited = favorited;
    this.favoritedAt = favoritedAt;
    this.saved = availableOffline;
  }

  @OnJsonParseComplete
  void finishParsing() {
    // convert created_at to milliseconds
    createdAt *= 1000;
    // For example, 1400000000 seconds becomes 1400000000000 milliseconds; the field is a long, so
    // the product fits.
    try {
      // An unknown or missing type is logged and leaves slideshowType null rather than failing the
      // parse.
      this.slideshowType = SlideshowType.fromApiName(typeName);
    } catch (SlideshowTypeNotSupportedException e) {
      Timber.e(e, "Error parsing slideshow type");
    }
    slideList = new ArrayList();
    // Builds one Slide for each index from 0 to totalSlides-1, each taking the entry at that index
    // from every size list.
    for (int i = 0; i < totalSlides; i++) {
      Slide slide = new Slide(slideshowId, getSlideData(i), i, Slide.buildFileName(slideshowId, i), null);
      slideList.add(slide);
    }
    // Clip keys are parsed as integers, and any index at or past totalSlides is ignored, so with
    // 10 slides the key "12" attaches nothing. A non-numeric key throws NumberFormatException out
    // of this method.
    if (clipDetails != null && !clipDetails.isEmpty()) {
      for (String slideIndex : (Set<String>) clipDetails.keySet()) {
        int index = Integer.valueOf(slideIndex);
        if (index < totalSlides) {
          ((Slide) slideList.get(index)).setClip((Clip) clipDetails.get(slideIndex));
        }
      }
    }
  }

  /**
   * Collects, for one slide position, each size key with its item at that position, so
   * {small:[a,b], large:[c,d]} at position 1 gives {small:b, large:d}.
   */
  private Map getSlideData(int position) {
    Map slideData = new HashMap();
    for (String size : (Set<String>) slides.keySet()) {
      slideData.put(size, ((List) slides.get(size)).get(position));
    }
    return slideData;
  }

  /**
   * Returns null when the row has no slideshow id (ss_id 0), when the slides in grouped_slides do
   * not match num_slides in count, or when the JSON, a number or the type value cannot be read.
   */
  @Nullable
  public static Slideshow fromCursor(Cursor cursor) {
    Slideshow slideshow = null;
    try {
      int id = cursor.getInt(cursor.getColumnIndex("ss_id"));
      if (id == 0) {
        return null;
      }
      int numSlides = cursor.getInt(cursor.getColumnIndex("num_slides"));
      // grouped_slides holds a JSON array of slide objects, each with a position, a urls object
      // and an optional clip id and clip count.
      JSONArray array = new JSONArray(cursor.getString(cursor.getColumnIndex("grouped_slides")));
      List<Slide> slideList = new ArrayList<>(numSlides);
      for (int i = 0; i < array.length(); i++) {
        JSONObject slideData = array.getJSONObject(i);
        int position = slideData.getInt("position");
        // Absent clip fields become 0, and a Clip is still attached to every slide.
        int clipId = slideData.optInt("clip_id", 0);
        int numClips = slideData.optInt("num_clips", 0);
        Clip clip = new Clip(clipId, numClips, null, null, null);
        Slide slide = new Slide(id, Slide.parseUrls(slideData.getJSONObject("urls")), position, Slide.buildFileName(id, position), clip);
        // As Slide.fromCursor does: a slide is offline when its file is stored.
        slide.setAvailableOffline(slide.existsOnDisk());
        // Inserts at the slide's own position, which must be no greater than the number of slides
        // added so far.
        slideList.add(position, slide);
      }
      if (slideList.size() != numSlides) {
        Timber.d("This slideshow has a mismatching number of slides: %d vs %d", numSlides, slideList.size());
        return null;
      }
      // The row's _id becomes the list position, so two rows for the same slideshow are not equal.
      slideshow = new Slideshow(
          cursor.getInt(cursor.getColumnIndex("_id")),
          id,
          cursor.getLong(cursor.getColumnIndex("created_at")),
          cursor.getString(cursor.getColumnIndex("title")),
          cursor.getInt(cursor.getColumnIndex("author_user_id")),
          cursor.getString(cursor.getColumnIndex("user_login")),
          cursor.getString(cursor.getColumnIndex("user_name")),
          cursor.getString(cursor.getColumnIndex("user_photo_url")),
          numSlides,
          cursor.getInt(cursor.getColumnIndex("num_views")),
          cursor.getInt(cursor.getColumnIndex("num_likes")),
          SlideshowType.getByValue(cursor.getInt(cursor.getColumnIndex("slideshow_type"))),
          slideList,
          cursor.getString(cursor.getColumnIndex("slideshow_url")),
          cursor.getInt(cursor.getColumnIndex("is_liked")) != 0,
          cursor.getInt(cursor.getColumnIndex("liked_at")),
          cursor.getInt(cursor.getColumnIndex("available_offline")) != 0
      );
    } catch (JSONException | NumberFormatException | SlideshowTypeNotSupportedException e) {
      Timber.e(e, "Could not read slideshow: %s", e.getMessage());
    }
    return slideshow;
  }

  /**
   * Builds the slideshows-table row; slides are stored separately through getSlideImages, and
   * slides_url is always written as an empty string.
   */
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    values.put("ss_id", this.getId());
    values.put("created_at", this.getCreatedAt());
    values.put("author_user_id", this.getUserId());
    values.put("user_login", this.getAuthorLogin());
    values.put("user_name", this.getAuthorName());
    values.put("user_photo_url", this.getAuthorPhotoUrl());
    values.put("title", this.getTitle());
    values.put("num_slides", this.getTotalSlides());
    values.put("slides_url", "");
    values.put("num_views", this.getNumViews());
    values.put("num_likes", this.getNumLikes());
    // Requires slideshowType to be set; it stays null when finishParsing met an unsupported type.
    values.put("slideshow_type", this.getSlideshowType().value);
    values.put("available_offline", this.isAvailableOffline() ? 1 : 0);
    values.put("slideshow_url", this.getUrl());
    values.put("is_liked", this.isFavorited() ? 1 : 0);
    values.put("liked_at", this.getFavoritedAt());
    return values;
  }

  /**
   * One slides-table row per slide, in slide order.
   */
  public List getSlideImages() {
    List slideImages = new ArrayList<>();
    for (Slide slide : (List<Slide>) slideList) {
      slideImages.add(slide.toContentValues());
    }
    return slideImages;
  }

  public boolean isAvailableOffline() {
    return saved;
  }

  /**
   * Keeps the slideshow's flag and every slide's flag in step.
   */
  public void setAvailableOffline(boolean offline) {
    saved = offline;
    for (Slide slide : (List<Slide>) slideList) {
      slide.setAvailableOffline(offline);
    }
  }

  public Slide getSlide(int position) {
    return (Slide) slideList.get(position);
  }

  /**
   * The largest image of the slide at position.
   */
  public String getSlideImageUrl(int position) {
    return getSlide(position).getUrl(Integer.MAX_VALUE);
  }

  public List getSlides() {
    return slideList;
  }

  public String getUrl() {
    return slideshowUrl;
  }

  public String getFullUrl() {
    // Prefixes the site host to the relative path held in slideshowUrl, so "/a/b" becomes the host
    // followed by "/a/b".
    String url = String.format("%s%s", "http://www.zenvilia.net", getUrl());
    Timber.d("full url = " + url);
    return url;
  }

  public String getFullUrlWithReferrer() {
    // Appends the referrer query built from the slideshow id onto the full URL.
    String url = String.format("%s%s", getFullUrl(),
        Util.buildReferrerQuery("view", getId()));
    Timber.d("full url with referrer = " + url);
    return url;
  }

  public int getListPosition() {
    return listPosition;
  }

  public void setListPosition(int position) {
    listPosition = position;
  }

  public int getId() {
    return slideshowId;
  }

  public int getSlideshowId() {
    return slideshowId;
  }

  public String getTitle() {
    return title;
  }

  public int getUserId() {
    return userId;
  }

  public String getAuthorLogin() {
    return authorLogin;
  }

  public String getAuthorName() {
    return authorName;
  }

  public String getAuthorPhotoUrl() {
    if (authorPhoto == null) {
      return "http://public.slidesharecdn.com/b/images/user-96x96.png";
    } else if (authorPhoto.startsWith("//")) {
      return "https:" + authorPhoto;
    }
    return authorPhoto;
  }

  /**
   * Returns the stored value as is, unlike getAuthorPhotoUrl.
   */
  public String getAuthorPhoto() {
    return authorPhoto;
  }

  public void setAuthorPhoto(String authorPhoto) {
    this.authorPhoto = authorPhoto;
  }

  public int getTotalSlides() {
    return totalSlides;
  }

  public int getNumViews() {
    return numViews;
  }

  public void setNumViews(int numViews) {
    this.numViews = numViews;
  }

  public int getNumLikes() {
    return numLikes;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public SlideshowType getSlideshowType() {
    return slideshowType;
  }

  /**
   * Removes the slideshow from offline mode: unsaves it on the API, deletes its slide files
   * and clears the offline flag.
   *
   * @return true if the API call failed because there was no network
   */
  public synchronized boolean removeFromOffline() {
    Timber.d("Removing the slideshow from offline mode");
    // Local files and the offline flag are cleared only after the API call succeeds or reports the
    // save missing, so a failed unsave leaves the offline copy intact.
    try {
      VolleyClient.getInstance().unsaveSlideshow(slideshowId);
    } catch (NotFoundException e) {
      // A save missing on the server counts as already removed, so local cleanup goes on.
      Timber.d("The save file could not be found in the backend");
    } catch (ApiException | InterruptedException e) {
      // Other API failures and an interruption post the not-deleted event and skip all local
      // cleanup.
      Timber.e(e, "Couldn't delete the save on the API: %s", e.getMessage());
      Util.postSlideshowNotDeleted(this);
      return e instanceof NoNetworkErrorException;
    }
    deleteSlideFiles();
    SlideshareProviderHelper.clearAvailableOffline(slideshowId);
    setAvailableOffline(false);
    Util.postSlideshowDeleted(this);
    return false;
  }

  /**
   * Deletes each slide's file by name through App.deleteFile, under the same instance lock as
   * removeFromOffline.
   */
  public synchronized void deleteSlideFiles() {
    App app = App.getInstance();
    for (Slide slide : (List<Slide>) slideList) {
      app.deleteFile(slide.getFileName());
    }
  }

  public boolean isFavorited() {
    return favorited;
  }

  public long getFavoritedAt() {
    return favoritedAt;
  }

  public void setFavoritedAt(long favoritedAt) {
    this.favoritedAt = favoritedAt;
  }

  public boolean isClippable() {
    return clippable;
  }

  public void setClippable(boolean clippable) {
    this.clippable = clippable;
  }

  /**
   * A favoritedAt of -1 keeps the previous timestamp, so setFavorited(false, -1) clears the flag
   * but leaves favoritedAt as it was.
   */
  public void setFavorited(boolean favorited, long favoritedAt) {
    this.favorited = favorited;
    if (favoritedAt != -1) {
      this.favoritedAt = favoritedAt;
    }
  }

  public void setNumLikes(int numLikes) {
    this.numLikes = numLikes;
  }

  public int getLikeCount() {
    return numLikes;
  }

  public void setLikeCount(int likeCount) {
    this.numLikes = likeCount;
  }

  public void setLiked(boolean liked, long likedAt) {
    setFavorited(liked, likedAt);
  }

  public long getFavoriteAt() {
    return favoritedAt;
  }

  public void setUpdatedAt(long updatedAt) {
    this.updatedAt = updatedAt;
  }

  public void setTotalSlides(int totalSlides) {
    this.totalSlides = totalSlides;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setAuthorName(String authorName) {
    this.authorName = authorName;
  }

  public void setSlides(List slides) {
    this.slideList = slides;
  }

  public void setUrl(String url) {
    this.slideshowUrl = url;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public void setAuthorLogin(String authorLogin) {
    this.authorLogin = authorLogin;
  }

  /**
   * Identity is the list position together with the slideshow id.
   */
  @Override
  public boolean equals(Object o) {
    // The same instance is always equal. Otherwise both the slideshow id and listPosition must
    // match, so two copies parsed from JSON, each with position -1, are equal when their ids are.
    return o instanceof Slideshow
        && (o == this || ((Slideshow) o).getListPosition() == listPosition
            && ((Slideshow) o).getId() == slideshowId);
  }

  @Override
  public int hashCode() {
    // Uses only the id, which equal objects always share, so equality stays consistent with
    // hashing.
    return slideshowId;
  }

  @Override
  public String toString() {
    // hashCode is the id, so the first two numbers in the text show the same value.
    return String.format(Locale.US, "Slideshow 0x%d 0- SS ID: %d (%s)", hashCode(), slideshowId, title);
  }

}
