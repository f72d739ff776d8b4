/*
 * Stand-in for litesuits common's FileUtil (com.litesuits.common.utils), which no reachable
 * registry serves. Only what the app calls: deleting a file.
 */
package com.litesuits.common.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * Deletes the file; throws when it exists and can't be deleted.
     */
    public static void delete(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("Unable to delete " + file);
        }
    }
}
