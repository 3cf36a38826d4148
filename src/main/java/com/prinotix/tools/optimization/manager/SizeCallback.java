/*
 * Receives, once a scan completes, a copy of the packages with a nonzero cache.
 */
package com.prinotix.tools.optimization.manager;

import java.util.ArrayList;

public interface SizeCallback {

  /**
   * 根据应用程序名称和缓存大小进行回调
   */
  void onSizesCollected(ArrayList sizes);
}
