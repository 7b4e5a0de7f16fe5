// Stand-in for SnappyDB (its native store can't run here): a small key-value store for the members
// the app calls, one file per key in a folder of the app's data dir.
package com.snappydb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DB {

    private final File dir;

    DB(File dir) throws SnappydbException {
        this.dir = dir;
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Can't create " + dir, null);
        }
    }

    public boolean isOpen() {
        return dir.isDirectory();
    }

    public synchronized boolean exists(String key) throws SnappydbException {
        return file(key).exists();
    }

    public String get(String key) throws SnappydbException {
        return (String) read(key);
    }

    public int getInt(String key) throws SnappydbException {
        return (Integer) read(key);
    }

    public long getLong(String key) throws SnappydbException {
        return (Long) read(key);
    }

    public boolean getBoolean(String key) throws SnappydbException {
        return (Boolean) read(key);
    }

    @SuppressWarnings("unchecked")
    public <T extends Serializable> T[] getObjectArray(String key, Class<T> type) throws SnappydbException {
        Object[] stored = (Object[]) read(key);
        T[] result = (T[]) Array.newInstance(type, stored.length);
        System.arraycopy(stored, 0, result, 0, stored.length);
        return result;
    }

    public void put(String key, String value) throws SnappydbException {
        write(key, value);
    }

    public void put(String key, Serializable[] value) throws SnappydbException {
        write(key, value);
    }

    public void putInt(String key, int value) throws SnappydbException {
        write(key, value);
    }

    public void putLong(String key, long value) throws SnappydbException {
        write(key, value);
    }

    public void putBoolean(String key, boolean value) throws SnappydbException {
        write(key, value);
    }

    public synchronized void del(String key) throws SnappydbException {
        File file = file(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Can't delete " + key, null);
        }
    }

    public synchronized String[] findKeys(String prefix) throws SnappydbException {
        List<String> keys = new ArrayList<String>();
        // Keys come back in whatever order the file system lists the files, unlike SnappyDB, whose
        // LevelDB store gives them in sorted key order.
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                String key = decode(name);
                if (key.startsWith(prefix)) {
                    keys.add(key);
                }
            }
        }
        return keys.toArray(new String[keys.size()]);
    }

    private File file(String key) throws SnappydbException {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (IOException e) {
            throw new SnappydbException(key, e);
        }
    }

    private static String decode(String name) throws SnappydbException {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (IOException e) {
            throw new SnappydbException(name, e);
        }
    }

    private synchronized Object read(String key) throws SnappydbException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(key)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new SnappydbException("Can't read " + key, e);
        }
    }

    private synchronized void write(String key, Object value) throws SnappydbException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new SnappydbException("Can't write " + key, e);
        }
    }
}
