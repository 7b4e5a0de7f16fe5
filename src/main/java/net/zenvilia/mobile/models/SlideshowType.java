/*
 * Lists the supported slideshow kinds, each with the integer stored in database rows and the name
 * used by the API's type field. Both lookups throw SlideshowTypeNotSupportedException when nothing
 * matches.
 */
package net.zenvilia.mobile.models;

import android.text.TextUtils;

import net.zenvilia.mobile.exceptions.SlideshowTypeNotSupportedException;

import java.util.Locale;

public enum SlideshowType {
  PRESENTATION(0, "presentation"),
  DOCUMENT(1, "document");

  public final int value;
  public final String apiName;

  SlideshowType(int value, String apiName) {
    this.value = value;
    this.apiName = apiName;
  }

  public static SlideshowType getByValue(int value) throws SlideshowTypeNotSupportedException {
    for (SlideshowType type : values()) {
      if (value == type.value) {
        return type;
      }
    }
    throw new SlideshowTypeNotSupportedException("No supported slideshow type for value " + value);
  }

  public static SlideshowType fromApiName(String name) throws SlideshowTypeNotSupportedException {
    for (SlideshowType type : values()) {
      // TextUtils.equals accepts null, so a null name matches nothing and ends in the exception.
      if (TextUtils.equals(name, type.apiName)) {
        return type;
      }
    }
    throw new SlideshowTypeNotSupportedException("No supported slideshow type for name " + name);
  }

  /**
   * Returns the stored integers in declaration order, here {0, 1}.
   */
  public static Integer[] getTypesValues() {
    Integer[] values = new Integer[values().length];
    for (int i = 0; i < values().length; i++) {
      values[i] = values()[i].value;
    }
    return values;
  }

  @Override
  public String toString() {
    return name().toLowerCase(Locale.ROOT);
  }
}
