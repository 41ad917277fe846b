/*
 * Holds one tracker event made with the nested Builder and renders it as a JSON object with
 * category, action, label and a nested operation object. The Builder's setters chain, and build
 * passes the builder's values to the private constructor. toString builds the JSON again on each
 * call.
 */
package com.huawei.anyoffice.sdk.tracker;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One usage event for the Tracker: category, action, label and operation details. toString gives
 * the JSON the tracker stores.
 */
public class Event {
    private final String category;
    private final String action;
    private final String label;
    private final Map<String, String> operation;

    private Event(Builder b) {
        this.category = b.category;
        this.action = b.action;
        this.label = b.label;
        // The builder's map itself is kept, not copied, so operations added to the builder after
        // build also appear in this event.
        this.operation = b.operation;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public Map<String, String> getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        JsonObject job = new JsonObject();
        job.addProperty("category", category);
        job.addProperty("action", action);
        job.addProperty("label", label);
        JsonObject op = new JsonObject();
        // Keys come out in the order they were first added, because the builder's map is a
        // LinkedHashMap.
        for (Map.Entry<String, String> e : operation.entrySet()) {
            op.addProperty(e.getKey(), e.getValue());
        }
        job.add("operation", op);
        return job.toString();
    }

    public static class Builder {
        private String category;
        private String action;
        private String label;
        private final Map<String, String> operation = new LinkedHashMap<String, String>();

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addOperation(Map<String, String> operation) {
            if (operation != null) {
                // A null map is ignored, and keys already present take the new values.
                this.operation.putAll(operation);
            }
            return this;
        }

        public Builder addOperation(String key, String value) {
            // Putting the same key again replaces its earlier value.
            operation.put(key, value);
            return this;
        }

        public Event build() {
            return new Event(this);
        }
    }
}
