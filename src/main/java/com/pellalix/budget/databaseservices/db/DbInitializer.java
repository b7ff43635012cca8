/*
 * Chooses the database file and opens it, moving a database kept in the app's external files
 * directory to the internal files directory the first time. The copy goes through a temporary
 * file. The old file is deleted only after the new location opens. If copying or opening fails,
 * the helper is built on the old location instead.
 */
package com.pellalix.budget.databaseservices.db;

import android.app.Application;

import com.pellalix.budget.common.base.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DbInitializer {

    public static DbHelper initialize(Application application) {
        final File oldFileLocation = new File(application.getExternalFilesDir(null), "app_data.db");
        final File newFileLocation = new File(application.getFilesDir(), "app_data.db");

        boolean result = false;
        boolean removeOldFile = false;

        // Copying happens only when no internal file exists yet. If neither file exists, result
        // stays true and the helper creates a fresh database at the internal path. If both exist,
        // the external one is ignored.
        if (!newFileLocation.exists() && oldFileLocation.exists()) {
            if (copyFile(oldFileLocation, newFileLocation)) {
                result = true;
                removeOldFile = true;

                Log.getInstance().message("[DATA INIT] Database file copied from " + oldFileLocation.getAbsolutePath() + " to " + newFileLocation.getAbsolutePath());
            } else {
                Log.getInstance().warning("[DATA INIT] Moving old database file failed from" + oldFileLocation.getAbsolutePath() + " to " + newFileLocation.getAbsolutePath());
            }
        } else {
            result = true;
        }

        if (result) {
            try {
                String fileLocation = newFileLocation.getAbsolutePath();
                Log.getInstance().message("[DATA INIT] Database file " + fileLocation);
                DbHelper dbHelper = DbHelper.createInstance(application, fileLocation);
                dbHelper.getWritableDatabase();

                if (removeOldFile) {
                    if (oldFileLocation.delete()) {
                        Log.getInstance().message("[DATA INIT] Old database file " + oldFileLocation.getAbsolutePath() + " deleted");
                    } else {
                        Log.getInstance().warning("[DATA INIT] Failed to delete old database file " + oldFileLocation.getAbsolutePath());
                    }
                }

                return dbHelper;
            } catch (Exception ex) {
                Log.getInstance().warning(ex);
            }
        }

        String fileLocation = oldFileLocation.getAbsolutePath();
        Log.getInstance().message("[DATA INIT] Database file " + fileLocation);
        return DbHelper.createInstance(application, fileLocation);
    }

    private static boolean copyFile(File sourceFileLocation, File destFileLocation) {
        try {
            InputStream in = new FileInputStream(sourceFileLocation);
            // Writing to a .tmp name and then renaming means the destination appears only once it
            // is fully copied. A failed copy therefore never leaves a partial file that the exists
            // check in initialize would accept.
            File tempFileLocation = new File(destFileLocation.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(tempFileLocation);

            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }

            in.close();
            out.close();
            return tempFileLocation.renameTo(destFileLocation);
        } catch (Exception ex) {
            Log.getInstance().warning(ex);
            return false;
        }
    }
}
