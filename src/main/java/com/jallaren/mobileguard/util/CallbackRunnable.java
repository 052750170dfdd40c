/*
 * Captures a ChainedCallback with its result and cancel flag, so that running it later replays the
 * chain's dispatch with those values.
 */
package com.jallaren.mobileguard.util;

/* package */ class CallbackRunnable implements Runnable {

  final ChainedCallback instance;
  final Object result;
  final boolean isCanceled;

  CallbackRunnable(ChainedCallback instance, Object result, boolean isCanceled) {
    this.instance = instance;
    this.result = result;
    this.isCanceled = isCanceled;
  }

  @Override
  public void run() {
    ChainedCallback.dispatchOnMainThread(instance, result, isCanceled);
  }
}
