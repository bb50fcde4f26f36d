// Stand-in for the Firebase Realtime Database's DatabaseReference: a path under the local
// database folder, whose value is written as JSON to <path>.json.
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.UUID;

public class DatabaseReference {

    private final File path;

    DatabaseReference(File path) {
        this.path = path;
    }

    public DatabaseReference push() {
        return new DatabaseReference(new File(path, UUID.randomUUID().toString()));
    }

    /**
     * Writes synchronously and throws on failure, unlike Firebase's Task.
     */
    public void setValue(Object value) {
        path.getParentFile().mkdirs();
        try (Writer out = new FileWriter(path.getPath() + ".json")) {
            out.write(JSONObject.wrap(value).toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
