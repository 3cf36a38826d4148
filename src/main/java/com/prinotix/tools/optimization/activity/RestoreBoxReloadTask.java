package com.prinotix.tools.optimization.activity;

/**
 * Runs RestoreBoxActivity.loadRecycledApps(activity), so the reload can be handed to a thread.
 */
final class RestoreBoxReloadTask implements Runnable {
  private RestoreBoxActivity activity;

  RestoreBoxReloadTask(RestoreBoxActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    RestoreBoxActivity.loadRecycledApps(activity);
  }

}
