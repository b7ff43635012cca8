// Stand-in for Google Analytics' hit builders (see GoogleAnalytics): each builds a plain map of the
// fields set on it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    @SuppressWarnings("unchecked")
    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> fields = new HashMap<>();

        /**
         * Keys here are plain names such as type, category and action; Google Analytics builds
         * maps keyed by measurement-protocol parameters such as &t, &ec and &ea.
         */
        HitBuilder(String type) {
            fields.put("type", type);
        }

        public T set(String name, String value) {
            fields.put(name, value);
            return (T) this;
        }

        public T setNewSession() {
            return set("session", "start");
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            super("exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return set("description", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return set("fatal", String.valueOf(fatal));
        }
    }
}
