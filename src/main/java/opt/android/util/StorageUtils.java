package opt.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * The folder sub under external storage when it is mounted, else under the app's files dir;
     * created when missing.
     */
    public static File getDir(Context context, String sub) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File dir = new File(root, sub);
        dir.mkdirs();
        return dir;
    }
}
