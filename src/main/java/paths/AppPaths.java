package paths;

import android.content.Context;

import java.io.File;

/**
 * Folders the app writes to. Each path ends with a separator; AppInitializer sets them.
 */
public class AppPaths {

    /** Where SoundExtractor copies the rocket's sounds. */
    public static String soundDirPath;

    public static void init(Context context) {
        soundDirPath = context.getFilesDir().getAbsolutePath() + File.separator + "sounds" + File.separator;
    }
}
