/*
 * Fans one task result out to an array of callbacks, calling each in array order with the same
 * result and cancel flag.
 */
package com.jallaren.mobileguard.util;

class ChainedCallback extends TaskExecutor.TaskCallback.TaskCallbackAdapter {

  final TaskExecutor.TaskCallback[] callbacks;

  /* package */ ChainedCallback(TaskExecutor.TaskCallback[] callbacks) {
    this.callbacks = callbacks;
  }

  private void dispatch(Object result, boolean isCanceled) {
    for (TaskExecutor.TaskCallback callback : callbacks) {
      callback.onResult(result, isCanceled);
    }
  }

  @Override
  public void onResult(Object result, boolean isCanceled) {
    // runOnMainThread from the adapter returns true, so by default delivery is posted through
    // HandlerUtil rather than run on the pool thread that finished the task.
    if (runOnMainThread()) {
      HandlerUtil.post(new CallbackRunnable(this, result, isCanceled));
    } else {
      dispatch(result, isCanceled);
    }
  }

  static void dispatchOnMainThread(
      ChainedCallback instance, Object result, boolean isCanceled) {
    instance.dispatch(result, isCanceled);
  }
}
