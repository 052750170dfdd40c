package app.launcher;

/**
 * A piece of background work for {@link TaskDispatcher}: its type and its arguments.
 */
public class BackgroundTask {
  public final int type;
  public final Object[] args;

  public BackgroundTask(int type, Object... args) {
    this.type = type;
    this.args = args;
  }
}
