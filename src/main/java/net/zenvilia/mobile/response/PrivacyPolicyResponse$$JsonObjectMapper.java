/*
 * Reads and writes a PrivacyPolicyResponse made of two optional booleans and one string, under
 * "consent_prompt", "consent_prompt_type" and "opted_in". parse visits each key of the object and
 * sends it to parseField. serialize writes a key only when its value is non-null, so an absent or
 * null value is left out of the output.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PrivacyPolicyResponse$$JsonObjectMapper extends JsonMapper<PrivacyPolicyResponse> {
  @Override
  public PrivacyPolicyResponse parse(JsonParser jsonParser) throws IOException {
    PrivacyPolicyResponse instance = new PrivacyPolicyResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A JSON null value, which is how a null "consent_data" arrives from the enclosing mapper,
      // yields null here.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested values under unknown keys. All three known keys hold scalars, so nothing is
      // consumed for those keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PrivacyPolicyResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("consent_prompt".equals(fieldName)) {
      // JSON null is kept as null rather than false. This keeps three states apart: missing or
      // null, true, and false.
      instance.consentPrompt = (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null;
    } else if ("consent_prompt_type".equals(fieldName)) {
      // A JSON null sets null, which replaces the class's default "". An absent key leaves that
      // default in place.
      instance.consentPromptType = jsonParser.getValueAsString(null);
    } else if ("opted_in".equals(fieldName)) {
      // Same null-preserving rule as consent_prompt.
      instance.optedIn = (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null;
    }
  }

  @Override
  public void serialize(PrivacyPolicyResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getConsentPrompt() != null) {
      // Unboxed only after the null check, which is why the check must come first.
      jsonGenerator.writeBooleanField("consent_prompt", object.getConsentPrompt());
    }

    // An empty string passes this check and is written as "". Only null leaves the key out.
    if (object.getConsentPromptType() != null) {
      jsonGenerator.writeStringField("consent_prompt_type", object.getConsentPromptType());
    }

    if (object.getOptedIn() != null) {
      jsonGenerator.writeBooleanField("opted_in", object.getOptedIn());
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
