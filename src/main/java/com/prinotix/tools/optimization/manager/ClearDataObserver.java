/*
 * Package-data removal callback that ignores its result, so no completion or success signal
 * reaches callers.
 */
package com.prinotix.tools.optimization.manager;

import android.content.pm.IPackageDataObserver;

public final class ClearDataObserver extends IPackageDataObserver.Stub {
	@Override
	public void onRemoveCompleted(final String packageName, final boolean succeeded) {
		
	}
}
