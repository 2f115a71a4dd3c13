package tool;

import android.os.Environment;

import java.io.File;

/**
 * File helpers for the pictures saved in the root of external storage.
 */
public class FnFileUtils {
    /** Deletes <external storage>/<name> if it is there; true if a file was deleted. */
    public boolean isFileExistDelete(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        return file.isFile() && file.delete();
    }
}
