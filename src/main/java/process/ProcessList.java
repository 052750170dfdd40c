package process;

import java.util.List;

/**
 * The apps that are running and can be killed.
 */
public interface ProcessList {
    /** Package names of the running apps, this app left out. */
    List<String> getTaskNames();

    /** Kills the background processes of the given packages. */
    void kill(List<String> taskNames);
}
