/*
 * Converts between User objects and JSON through the static _parse, parseField and _serialize. The
 * three overrides of the raw JsonMapper only cast and forward to them. Parsing walks the object's
 * keys, sets the matching User field for each known key and skips the rest. Serializing writes the
 * keys in a fixed order and leaves out strings that are null.
 */
package net.zenvilia.mobile.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps the JSON field names of User to its fields. Follow flags and the record id are not part of
 * the JSON.
 */
public final class User$$JsonObjectMapper extends JsonMapper {
  /**
   * The raw JsonMapper type makes this take Object, so a value that is not a User fails the cast
   * with a ClassCastException.
   */
  @Override
  public void serialize(Object object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize((User) object, jsonGenerator, writeStartAndEnd);
  }
  @Override
  public User parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }
  @Override
  public void parseField(Object instance, String fieldName, JsonParser jsonParser) throws IOException {
    // The cast makes this call pick the static parseField(User, ...) overload instead of calling
    // itself again.
    parseField((User) instance, fieldName, jsonParser);
  }

/**
 * Returns null when the current value is not an object.
 */
public static User _parse(JsonParser jsonParser) throws IOException {
  // Advances only when the parser has read no token yet, as at the start of a document.
  if (jsonParser.getCurrentToken() == null) {
    jsonParser.nextToken();
  }
  if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
    jsonParser.skipChildren();
    return null;
  }
  // Created only after the START_OBJECT check, so a value that is not an object allocates nothing.
  User instance = new User();
  while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
    String fieldName = jsonParser.getCurrentName();
    jsonParser.nextToken();
    parseField(instance, fieldName, jsonParser);
    // Skips a nested object or array that parseField did not read, so unknown keys with structured
    // values do not throw the loop off; after a scalar value it does nothing.
    jsonParser.skipChildren();
  }
  return instance;
}

public static void parseField(User instance, String fieldName, JsonParser jsonParser) throws IOException {
  // Unknown keys fall through every branch and are ignored; a repeated key overwrites the earlier
  // value.
  if ("id".equals(fieldName)) {
    // A JSON null or a value that cannot be converted reads as 0 instead of throwing.
    instance.mUserId = jsonParser.getValueAsInt();
  }
  else if ("login".equals(fieldName)) {
    instance.mLogin = jsonParser.getValueAsString(null);
  }
  else if ("name".equals(fieldName)) {
    instance.mName = jsonParser.getValueAsString(null);
  }
  else if ("occupation".equals(fieldName)) {
    instance.mOccupation = jsonParser.getValueAsString(null);
  }
  else if ("organization".equals(fieldName)) {
    instance.mOrganization = jsonParser.getValueAsString(null);
  }
  else if ("city".equals(fieldName)) {
    instance.mCity = jsonParser.getValueAsString(null);
  }
  else if ("country".equals(fieldName)) {
    instance.mCountry = jsonParser.getValueAsString(null);
  }
  else if ("photo".equals(fieldName)) {
    // The JSON key is "photo" while the field is mPhotoUrl; _serialize writes it back under the
    // same key.
    instance.mPhotoUrl = jsonParser.getValueAsString(null);
  }
  else if ("followers_count".equals(fieldName)) {
    instance.mFollowersCount = jsonParser.getValueAsInt();
  }
  else if ("following_count".equals(fieldName)) {
    instance.mFollowingCount = jsonParser.getValueAsInt();
  }
  else if ("upload_count".equals(fieldName)) {
    instance.mNumUploads = jsonParser.getValueAsInt();
  }
  else if ("is_linkedin_connect_user".equals(fieldName)) {
    instance.mIsLinkedInConnectUser = jsonParser.getValueAsBoolean();
  }
  else if ("linkedin_userid".equals(fieldName)) {
    // Read with getValueAsLong rather than getValueAsInt, so a value above 2147483647 is not cut
    // down to int range when it is read.
    instance.mLinkedInUserId = jsonParser.getValueAsLong();
  }
  else if ("linkedin_profile_url".equals(fieldName)) {
    instance.mLinkedInProfileUrl = jsonParser.getValueAsString(null);
  }
  else if ("vanity_name".equals(fieldName)) {
    instance.mVanityName = jsonParser.getValueAsString(null);
  }
  else if ("cover_image".equals(fieldName)) {
    instance.mCoverImageUrl = jsonParser.getValueAsString(null);
  }
  else if ("email".equals(fieldName)) {
    instance.mEmail = jsonParser.getValueAsString(null);
  }
  else if ("is_super_user".equals(fieldName)) {
    instance.mIsSuperUser = jsonParser.getValueAsBoolean();
  }
}

/**
 * Null strings are omitted; numbers and flags are always written.
 */
public static void _serialize(User object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
  if (writeStartAndEnd) {
    jsonGenerator.writeStartObject();
  }
  // The key order here is fixed and does not depend on the order the keys had when parsed.
  jsonGenerator.writeNumberField("id", object.mUserId);
  writeString(jsonGenerator, "login", object.mLogin);
  writeString(jsonGenerator, "name", object.mName);
  writeString(jsonGenerator, "occupation", object.mOccupation);
  writeString(jsonGenerator, "organization", object.mOrganization);
  writeString(jsonGenerator, "city", object.mCity);
  writeString(jsonGenerator, "country", object.mCountry);
  writeString(jsonGenerator, "photo", object.mPhotoUrl);
  jsonGenerator.writeNumberField("followers_count", object.mFollowersCount);
  jsonGenerator.writeNumberField("following_count", object.mFollowingCount);
  jsonGenerator.writeNumberField("upload_count", object.mNumUploads);
  jsonGenerator.writeBooleanField("is_linkedin_connect_user", object.mIsLinkedInConnectUser);
  jsonGenerator.writeNumberField("linkedin_userid", object.mLinkedInUserId);
  writeString(jsonGenerator, "linkedin_profile_url", object.mLinkedInProfileUrl);
  writeString(jsonGenerator, "vanity_name", object.mVanityName);
  writeString(jsonGenerator, "cover_image", object.mCoverImageUrl);
  writeString(jsonGenerator, "email", object.mEmail);
  jsonGenerator.writeBooleanField("is_super_user", object.mIsSuperUser);
  if (writeStartAndEnd) {
    jsonGenerator.writeEndObject();
  }
}

/**
 * Shared by all the string fields, so a null becomes a missing key and never a JSON null.
 */
private static void writeString(JsonGenerator jsonGenerator, String name, String value) throws IOException {
  if (value != null) {
    jsonGenerator.writeStringField(name, value);
  }
}

}
