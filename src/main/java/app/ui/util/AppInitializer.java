package app.ui.util;

import android.content.Context;

import com.jallaren.rocket.resource.SoundExtractor;
import com.jallaren.rocket.resource.SoundResourceEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import paths.AppPaths;

/**
 * One-time setup of the rocket, run on the ImageLoad thread: sets the app's paths and extracts
 * the sounds from the class path for SoundEffects.
 */
public class AppInitializer {

    private static AppInitializer instance;
    private boolean initialized;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        AppPaths.init(context);
        List<File> files = new ArrayList<>();
        for (SoundResourceEnum sound : SoundResourceEnum.values()) {
            files.add(SoundExtractor.getSoundFile(context, sound));
        }
        SoundEffects.setSoundFiles(files);
        initialized = true;
    }
}
