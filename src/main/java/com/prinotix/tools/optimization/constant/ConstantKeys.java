/*
 * Holds the action strings and extra-key names that senders and receivers across the app must
 * match exactly. They cover running-app lists, process and white-list changes, memory figures, and
 * widget and shortcut kill or refresh requests and their results.
 */
package com.prinotix.tools.optimization.constant;

public final class ConstantKeys {
  /**
   * These fields are static but not final, so an assignment anywhere would change the string for
   * every later sender and receiver alike.
   */
  public static String runningAppListAction = "com.prinotix.tools.optimization.constant.running_applist";

  public static String processManagerAction = "com.prinotix.tools.optimization.constant.get_process_manager";

  public static String appWhiteListAction = "com.prinotix.tools.optimization.constant.change_app_white_list";

  public static String processSetManagerAction = "com.prinotix.tools.optimization.constant.process_set_manger";

  public static String availableMemoryKey = "available_memory";

  public static String totalMemoryKey = "total_memory";

  public static String refreshAppAction = "com.prinotix.tools.optimization.widget.refreshapp";

  public static String autoKillAppAction = "com.prinotix.tools.optimization.widget.request.auto_killapp";

  public static String killAppResultAction = "com.prinotix.tools.optimization.widget.result.killapp";

  public static String refreshAppResultAction = "com.prinotix.tools.optimization.widget.result.refreshapp";

  public static String refreshBackResultAction = "com.prinotix.tools.optimization.widget.result.refreshback";

  public static String killToastAction = "com.prinotix.tools.optimization.widget.result.killtoast";

  public static String widgetAvailableMemoryKey = "widget_available_memory";

  public static String widgetTotalMemoryKey = "widget_total_memory";

  public static String shortcutKillAppAction = "com.prinotix.tools.optimization.shortcut.request.killapp";

}
