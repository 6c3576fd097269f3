package welderex.hub;

import java.io.File;

import com.welderex.framework.base.AppBaseApplication;

public class FileUtils {

    public static File getSoundDir() {
        return new File(AppBaseApplication.Companion.instance().getFilesDir(), "sound");
    }

    public static File getNumberDir() {
        return new File(AppBaseApplication.Companion.instance().getFilesDir(), "number");
    }

    /**
     * Deletes a file, or a folder with all it holds. True when nothing is left at that path.
     */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
