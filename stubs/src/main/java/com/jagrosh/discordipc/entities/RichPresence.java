// Stand-in for the Discord IPC library: an activity for SET_ACTIVITY, built with RichPresence.Builder.
package com.jagrosh.discordipc.entities;

import com.google.gson.JsonObject;

import java.util.Objects;

public class RichPresence {
    private final String details;
    private final String state;
    private final ActivityType activityType;
    private final StatusDisplayType statusDisplayType;
    private final long startTimestamp;
    private final String largeImageKey;
    private final String largeImageText;
    private final String largeImageUrl;
    private final String smallImageKey;
    private final String smallImageText;
    private final String smallImageUrl;

    private RichPresence(Builder b) {
        details = b.details;
        state = b.state;
        activityType = b.activityType;
        statusDisplayType = b.statusDisplayType;
        startTimestamp = b.startTimestamp;
        largeImageKey = b.largeImageKey;
        largeImageText = b.largeImageText;
        largeImageUrl = b.largeImageUrl;
        smallImageKey = b.smallImageKey;
        smallImageText = b.smallImageText;
        smallImageUrl = b.smallImageUrl;
    }

    // The "activity" object of SET_ACTIVITY; null and empty strings are left out.
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        putString(json, "details", details);
        putString(json, "state", state);
        if (activityType != null) {
            json.addProperty("type", activityType.ordinal());
        }
        if (statusDisplayType != null) {
            json.addProperty("status_display_type", statusDisplayType.ordinal());
        }
        if (startTimestamp > 0) {
            JsonObject timestamps = new JsonObject();
            timestamps.addProperty("start", startTimestamp);
            json.add("timestamps", timestamps);
        }
        JsonObject assets = new JsonObject();
        putString(assets, "large_image", largeImageKey);
        putString(assets, "large_text", largeImageText);
        putString(assets, "large_url", largeImageUrl);
        putString(assets, "small_image", smallImageKey);
        putString(assets, "small_text", smallImageText);
        putString(assets, "small_url", smallImageUrl);
        if (!assets.isEmpty()) {
            json.add("assets", assets);
        }
        return json;
    }

    private static void putString(JsonObject json, String key, String value) {
        if (value != null && !value.isEmpty()) {
            json.addProperty(key, value);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RichPresence p
                && Objects.equals(details, p.details)
                && Objects.equals(state, p.state)
                && activityType == p.activityType
                && statusDisplayType == p.statusDisplayType
                && startTimestamp == p.startTimestamp
                && Objects.equals(largeImageKey, p.largeImageKey)
                && Objects.equals(largeImageText, p.largeImageText)
                && Objects.equals(largeImageUrl, p.largeImageUrl)
                && Objects.equals(smallImageKey, p.smallImageKey)
                && Objects.equals(smallImageText, p.smallImageText)
                && Objects.equals(smallImageUrl, p.smallImageUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(details, state, activityType, statusDisplayType, startTimestamp,
                largeImageKey, largeImageText, largeImageUrl, smallImageKey, smallImageText, smallImageUrl);
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public static class Builder {
        private String details;
        private String state;
        private ActivityType activityType;
        private StatusDisplayType statusDisplayType;
        private long startTimestamp;
        private String largeImageKey;
        private String largeImageText;
        private String largeImageUrl;
        private String smallImageKey;
        private String smallImageText;
        private String smallImageUrl;

        public Builder setDetails(String details) {
            this.details = details;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setActivityType(ActivityType activityType) {
            this.activityType = activityType;
            return this;
        }

        public Builder setStatusDisplayType(StatusDisplayType statusDisplayType) {
            this.statusDisplayType = statusDisplayType;
            return this;
        }

        // Epoch seconds.
        public Builder setStartTimestamp(long startTimestamp) {
            this.startTimestamp = startTimestamp;
            return this;
        }

        public Builder setLargeImage(String key, String text, String url) {
            this.largeImageKey = key;
            this.largeImageText = text;
            this.largeImageUrl = url;
            return this;
        }

        public Builder setSmallImage(String key, String text, String url) {
            this.smallImageKey = key;
            this.smallImageText = text;
            this.smallImageUrl = url;
            return this;
        }

        public RichPresence build() {
            return new RichPresence(this);
        }
    }
}
