package com.linkedin.android.litrackinglib.metric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parts shared by the unified action and impression events.
 */
public final class UnifiedTracking {

    private UnifiedTracking() {
    }

    /**
     * Whether the tracked item was paid for.
     */
    public enum SponsoredFlag {
        ORGANIC, SPONSORED
    }

    /**
     * Where an item was shown, as a string such as "0".
     */
    public static class Position {
        public final String position;

        public Position(String position) {
            this.position = position;
        }
    }

    /**
     * The kind of entity an impression result refers to.
     */
    public static class ScoredEntity {
        public String entityType;
    }

    /**
     * One item seen in an impression event, with its own custom dimensions.
     */
    public static class UnifiedImpressionResult {
        private SponsoredFlag sponsoredFlag;
        private Position position;
        private ScoredEntity scoredEntity;
        private final Map<String, Object> customDimensions = new HashMap<>();

        public UnifiedImpressionResult setSponsoredFlag(SponsoredFlag sponsoredFlag) {
            this.sponsoredFlag = sponsoredFlag;
            return this;
        }

        public UnifiedImpressionResult setPosition(Position position) {
            this.position = position;
            return this;
        }

        public UnifiedImpressionResult setScoredEntity(ScoredEntity scoredEntity) {
            this.scoredEntity = scoredEntity;
            return this;
        }

        public UnifiedImpressionResult addCustomDimension(String key, Object value) {
            customDimensions.put(key, value);
            return this;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("sponsoredFlag", sponsoredFlag == null ? null : sponsoredFlag.name());
            json.put("position", position == null ? null : position.position);
            json.put("entityType", scoredEntity == null ? null : scoredEntity.entityType);
            json.put("customDimensions", new JSONObject(customDimensions));
            return json;
        }
    }
}
