/*
 * Each get call builds a new ACache over the "ACache" folder in the context's cache directory. A
 * key maps to a file named by its hashCode; strings are stored as UTF-8 bytes and other values by
 * Java serialization, so a key must be read the same way it was written. Reading a string entry as
 * an object fails and returns null.
 */
package com.cylanex.yihuiwang.util;

import android.content.Context;

import com.cylanex.yihuiwang.main.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Key/value cache kept as one file per key in the app's cache folder, so values outlive the
 * process. A value that is absent or can't be read comes back as null.
 */
public class ACache {
    private static final String TAG = ACache.class.getSimpleName();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // mkdirs runs on every construction; when the folder already exists it does nothing.
        cacheDir.mkdirs();
    }

    /**
     * Uses MainApplication's stored instance, so this is only usable after the Application's
     * onCreate has run.
     */
    public static ACache get() {
        return get(MainApplication.getInstance());
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try {
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write failures are only logged, and the caller learns nothing of them.
            MyLog.e(TAG, "put", e.toString());
        }
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            MyLog.e(TAG, "put", e.toString());
        }
    }

    public String getAsString(String key) {
        try {
            return new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing file makes the read throw, which is returned as null.
            return null;
        }
    }

    public Object getAsObject(String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(key)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        // Returns false when no file existed for the key.
        return file(key).delete();
    }
}
