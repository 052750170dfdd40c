package app.ui.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the rocket's launch sounds from the files AppInitializer has extracted to disk.
 */
public class SoundEffects {

    private static volatile List<File> soundFiles = new ArrayList<>();
    private static final Random random = new Random();

    static void setSoundFiles(List<File> files) {
        soundFiles = files;
    }

    /**
     * Plays one of the sounds, picked at random; nothing until the sounds have been extracted.
     */
    public static void play() {
        List<File> files = soundFiles;
        if (files.isEmpty()) {
            return;
        }
        File file = files.get(random.nextInt(files.size()));
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("SoundEffects", "cannot play " + file, e);
            player.release();
        }
    }
}
