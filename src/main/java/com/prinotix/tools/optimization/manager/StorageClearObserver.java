package com.prinotix.tools.optimization.manager;

/**
 * Passed as the observer to freeStorageAndNotify in requestFreeStorage.
 */
final class StorageClearObserver extends android.content.pm.b {

}
