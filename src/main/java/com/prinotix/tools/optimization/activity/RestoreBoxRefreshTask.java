package com.prinotix.tools.optimization.activity;

/**
 * Runs loadRecycledApps for the receiver's activity on the thread the receiver starts.
 */
final class RestoreBoxRefreshTask implements Runnable {
  private RestoreBoxProgressReceiver task;

  RestoreBoxRefreshTask(RestoreBoxProgressReceiver task) {
    this.task = task;
  }

  @Override
  public final void run() {
    RestoreBoxActivity.loadRecycledApps(task.activity);
  }
}
