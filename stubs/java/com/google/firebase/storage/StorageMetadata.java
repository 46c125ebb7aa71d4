package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/** STAND-IN for an object's metadata in Cloud Storage (see FirebaseStorage). */
public class StorageMetadata {
    private final Map<String, String> mCustom = new HashMap<>();

    public String getCustomMetadata(String key) {
        return mCustom.get(key);
    }

    public static class Builder {
        private final StorageMetadata mMetadata = new StorageMetadata();

        public Builder setCustomMetadata(String key, String value) {
            mMetadata.mCustom.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return mMetadata;
        }
    }
}
