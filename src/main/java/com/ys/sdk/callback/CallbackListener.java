/*
 * Callback contract for the start, progress, finish and cancel events of an operation.
 */
package com.ys.sdk.callback;

public abstract interface CallbackListener
{
  public abstract void onCancel();
  public abstract void onFinish();
  public abstract void onProgress(int viewType, boolean isReplace);
  public abstract void onBack();
}
