/*
 * Stores cache blobs as files in one folder, keyed by name. save overwrites, read loads the whole
 * file, and drop and dropAll delete files.
 */
package com.pellalix.budget.cache.manager;

import com.pellalix.budget.common.base.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One file per cache name in the root folder. Failures are logged; a failed read gives null.
 */
class FileCacheManager {

    private final File rootFolder;

    FileCacheManager(File rootFolder) {
        this.rootFolder = rootFolder;
    }

    void save(String name, byte[] bytes) {
        // Creates the folder on first use. Its result is not checked, so any failure shows up when
        // the stream is opened.
        rootFolder.mkdirs();
        // An existing file of the same name is replaced.
        try (OutputStream os = new FileOutputStream(new File(rootFolder, name))) {
            os.write(bytes);
        } catch (IOException e) {
            Log.getInstance().warning(e);
        }
    }

    byte[] read(String name) {
        File file = new File(rootFolder, name);
        if (!file.exists()) {
            return null;
        }
        try (InputStream is = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            // read may return fewer bytes than asked for, so it loops until the array is full.
            while (offset < bytes.length) {
                int count = is.read(bytes, offset, bytes.length - offset);
                // If the stream ends early, it stops and returns the array as filled so far.
                if (count < 0) {
                    break;
                }
                offset += count;
            }
            return bytes;
        } catch (IOException e) {
            Log.getInstance().warning(e);
            return null;
        }
    }

    void drop(String name) {
        // A missing file is ignored, and the result of delete is not checked.
        new File(rootFolder, name).delete();
    }

    void dropAll() {
        // The list is null when the folder does not exist; a subfolder is removed only if it is
        // empty.
        File[] files = rootFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
