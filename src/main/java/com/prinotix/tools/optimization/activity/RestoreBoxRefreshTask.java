package com.prinotix.tools.optimization.activity;

/**
 * Runs loadRecycledApps for the receiver's activity on the thread the receiver starts.
 */
final class RestoreBoxRefreshTask implements Runnable {
  private RestoreBoxProgressReceiver receiver;

  RestoreBoxRefreshTask(RestoreBoxProgressReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public final void run() {
    RestoreBoxActivity.loadRecycledApps(receiver.activity);
  }
}
