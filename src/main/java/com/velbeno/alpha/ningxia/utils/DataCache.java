package com.velbeno.alpha.ningxia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A file cache in one folder: each value is kept in its own file with the time it expires.
 */
public class DataCache {

    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
    }

    public static DataCache get(File dir) {
        return new DataCache(dir);
    }

    /** Keeps value under key for the given seconds. */
    public void put(String key, Serializable value, int seconds) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
        try {
            out.writeLong(System.currentTimeMillis() + seconds * 1000L);
            out.writeObject(value);
        } finally {
            out.close();
        }
    }

    /** The value under key, or null when there is none or it has expired (its file is then deleted). */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                if (System.currentTimeMillis() < in.readLong()) {
                    return in.readObject();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        file.delete();
        return null;
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
