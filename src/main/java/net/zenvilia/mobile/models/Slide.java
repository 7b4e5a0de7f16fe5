package net.zenvilia.mobile.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.exceptions.SlideshowTypeNotSupportedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a single slide from a slideshow. It will hold metadata about the slide,
 * such as its different sizes and position.
 *
 */
@JsonObject
public class Slide implements Serializable {

    /**
     * Id, urls and position never change once set. The offline
     * and clip fields are volatile, so a write on one thread is seen by reads on another.
     */
    @JsonField(name = "slideshow_id")
    int mSlideshowId;
    @JsonField(name = "urls")
    Map<String, String> mUrls;
    @JsonField(name = "position")
    int mPosition;
    private volatile boolean mIsAvailableOffline;
    private volatile int mNumClips;
    private volatile boolean mIsClipped;
    private String mFileName;
    private volatile Clip mClip;
    private SlideshowType mSlideshowType;

    Slide() {
    }

    public Slide(int slideshowId, Map<String, String> urls, int position, String fileName, Clip clip) {
        this(slideshowId, urls, position, false, 0, false);
        mFileName = fileName;
        setClip(clip);
    }

    public Slide(int slideshowId, Map<String, String> urls, int position, boolean isAvailableOffline,
                 int numClips, boolean isClipped) {
        mSlideshowId = slideshowId;
        mUrls = urls;
        mPosition = position;
        mIsAvailableOffline = isAvailableOffline;
        mNumClips = numClips;
        mIsClipped = isClipped;
        mFileName = buildFileName(slideshowId, position);
    }

    @OnJsonParseComplete
    void finishParsing() {
        mFileName = buildFileName(mSlideshowId, mPosition);
    }

    /**
     * The offline flag is not stored. fromCursor rebuilds it from whether the slide's local file
     * exists. The clip flag is stored as 1 or 0.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("slideshow_ss_id", getSlideshowId());
        values.put("urls", new JSONObject(mUrls).toString());
        values.put("position", getPosition());
        values.put("num_clips", mNumClips);
        values.put("is_clipped", mIsClipped ? 1 : 0);
        return values;
    }

    public int getSlideshowId() {
        return mSlideshowId;
    }

    /**
     * We assume each of the widths is an integer and sort them by their numeric value.
     */
    public String getUrl(int desiredWidth) {
        List<String> availableWidths = new ArrayList<>(mUrls.keySet());
        // Sorts numerically, because as strings "1024" would come before "638".
        Collections.sort(availableWidths, new Comparator<String>() {
            @Override
            public int compare(String width1, String width2) {
                return Integer.valueOf(width1).compareTo(Integer.valueOf(width2));
            }
        });
        for (String width : availableWidths) {
            if (Integer.valueOf(width) >= desiredWidth) {
                return mUrls.get(width);
            }
        }

        /*
        If we never end up returning an image then we should fall back to the one with the
        largest image.
         */
        return mUrls.get(availableWidths.get(availableWidths.size()-1));
    }

    public String getImageUrl(int desiredWidth) {
        return getUrl(desiredWidth);
    }

    public String getDownloadUrl(int desiredWidth) {
        return getUrl(desiredWidth);
    }

    /**
     * Another width to try after the image at size failed: the next smaller available width, or
     * the next larger one when there is none; -1 when the slide has a single width.
     */
    public int getFallbackSize(int size) {
        List<Integer> widths = new ArrayList<>();
        for (String width : mUrls.keySet()) {
            widths.add(Integer.valueOf(width));
        }
        Collections.sort(widths);
        // The width getUrl picks for size: the smallest at or above it, else the largest.
        int index = widths.size() - 1;
        for (int i = 0; i < widths.size(); i++) {
            if (widths.get(i) >= size) {
                index = i;
                break;
            }
        }
        if (index > 0) {
            return widths.get(index - 1);
        }
        return widths.size() > 1 ? widths.get(1) : -1;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getIndex() {
        return mPosition;
    }

    public int getSlideNumber() {
        return mPosition + 1;
    }

    public SlideshowType getType() {
        return mSlideshowType;
    }

    public void setSlideshowType(SlideshowType slideshowType) {
        mSlideshowType = slideshowType;
    }

    public Clip getClip() {
        return mClip;
    }

    /**
     * A clip with an id means the slide is clipped; its count becomes the slide's clip count.
     */
    public void setClip(Clip clip) {
        mClip = clip;
        if (clip != null) {
            mNumClips = clip.getNumClips();
            mIsClipped = clip.getClipId() != 0;
        }
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * The file name in the app's private files directory.
     */
    public String getFilePath() {
        return mFileName;
    }

    public boolean existsOnDisk() {
        return App.getInstance().getFileStreamPath(mFileName).exists();
    }

    public boolean isAvailableOffline() {
        return mIsAvailableOffline;
    }

    public void setAvailableOffline(boolean isAvailableOffline) {
        this.mIsAvailableOffline = isAvailableOffline;
    }

    public int getNumClips() {
        return mNumClips;
    }

    public void setNumClips(int numClips) {
        this.mNumClips = numClips;
    }

    public boolean isClipped() {
        return mIsClipped;
    }

    public void setIsClipped(boolean isClipped) {
        this.mIsClipped = isClipped;
    }

    public String getLocalPath() {
        return Slide.getSlideLocalPath(mSlideshowId, mPosition);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Slide #%d of slideshow %d (0x%x)",
                mPosition, mSlideshowId, this.hashCode());
    }


    /* STATIC UTILITIES */

    public static String getSlideLocalPath(int slideshowId, int position) {
        // For example, slideshow 42 at position 3 gives "42_3.jpg". This is a bare file name with
        // no directory.
        return String.format(Locale.US, "%d_%d.jpg", slideshowId, position);
    }

    /**
     * Copies every key and value as a string. The keys are the widths that getUrl sorts.
     */
    public static String buildFileName(int slideshowId, int position) {
        return getSlideLocalPath(slideshowId, position);
    }

    public static Map<String, String> parseUrls(JSONObject jsonUrls) throws JSONException {
        Map<String, String> urlsMap = new HashMap<>(jsonUrls.length());
        Iterator<String> iterator = jsonUrls.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            urlsMap.put(key, jsonUrls.getString(key));
        }
        return urlsMap;
    }

    public static Slide fromCursor(Cursor cursor) throws JSONException, SlideshowTypeNotSupportedException {
        JSONObject jsonUrls = new JSONObject(cursor.getString(cursor.getColumnIndex("urls")));
        Map<String, String> urlsMap = parseUrls(jsonUrls);

        int slideshowId = cursor.getInt(cursor.getColumnIndex("slideshow_ss_id"));
        int position = cursor.getInt(cursor.getColumnIndex("position"));
        // Offline availability is not read from the row. It is taken from whether this file
        // exists.
        File localSlide = App.getInstance().getFileStreamPath(Slide.getSlideLocalPath(slideshowId, position));

        Slide slide = new Slide(slideshowId, urlsMap, position, localSlide.exists(),
                cursor.getInt(cursor.getColumnIndex("num_clips")),
                cursor.getInt(cursor.getColumnIndex("is_clipped")) == 1);
        int typeColumn = cursor.getColumnIndex("slideshow_type");
        if (typeColumn != -1) {
            slide.setSlideshowType(SlideshowType.getByValue(cursor.getInt(typeColumn)));
        }
        return slide;
    }

    /**
     * A slide row joined with its clip row (see SlideshareProviderHelper.getSlidesOfClipboard).
     */
    public static Slide fromClipCursor(Cursor cursor) throws JSONException {
        Map<String, String> urlsMap = parseUrls(new JSONObject(cursor.getString(cursor.getColumnIndex("urls"))));
        int slideshowId = cursor.getInt(cursor.getColumnIndex("slideshow_ss_id"));
        int position = cursor.getInt(cursor.getColumnIndex("position"));
        return new Slide(slideshowId, urlsMap, position, buildFileName(slideshowId, position), Clip.fromCursor(cursor));
    }

}
