/*
 * Starts a new thread running RootCheckTask and keeps the activity that the task later uses to
 * broadcast its result.
 */
package com.prinotix.tools.optimization.activity;

final class StartRootCheckRunnable implements Runnable {

    final FragmentManagerActivity activity;

    StartRootCheckRunnable(FragmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new Thread(new RootCheckTask(this)).start();
    }

}
