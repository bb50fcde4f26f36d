// Stand-in for Firebase Storage's StorageMetadata; the local bucket keeps no metadata.
package com.google.firebase.storage;

public class StorageMetadata {

    public static class Builder {

        public Builder setContentType(String contentType) {
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata();
        }
    }
}
