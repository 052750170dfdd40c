package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * A class with two implementations of the {@link java.util.concurrent.Executor} interface, one that
 * posts to the main thread, and another that runs the command immediately on the calling thread.
 */
public final class MainThreadExecutors {

    /**
     * Posts to the main looper, so the command runs later even when called from the main thread.
     */
    private static final Executor MAIN_THREAD = new Executor() {

        // One handler serves all callers.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    };
    /**
     * Runs synchronously, so exceptions from the command propagate straight to the caller of
     * execute.
     */
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            command.run();
        }
    };

    /**
     * Runs the command immediately on the calling thread.
     */
    public static Executor directExecutor() {
        return DIRECT;
    }

    public static Executor mainThreadExecutor() {
        return MAIN_THREAD;
    }
}
