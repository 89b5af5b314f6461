/*
 * Builds paths under a context's app-specific external storage without creating the named folder.
 */
package lib.app.util.storage;

import android.content.Context;

import java.io.File;

public class StorageHelper {

    private final Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    // folderName in the app's external files directory of that type, writable without a permission
    public File getDirectory(String folderName, String type) {
        // A null from getExternalFilesDir, when that storage is unavailable, leaves the bare
        // relative path folderName.
        return new File(context.getExternalFilesDir(type), folderName);
    }
}
