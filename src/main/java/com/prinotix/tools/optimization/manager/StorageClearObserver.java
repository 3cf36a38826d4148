/*
 * Receives the completion call for requestFreeStorage's reflective request and does nothing with
 * its result.
 */
package com.prinotix.tools.optimization.manager;

import android.content.pm.IPackageDataObserver;

final class StorageClearObserver extends IPackageDataObserver.Stub {

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
	}

}
