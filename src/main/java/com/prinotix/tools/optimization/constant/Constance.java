/*
 * Intent action strings and key names shared by the optimizer's components, widget and shortcut
 * code. Senders and receivers match on the string values, not on the field names, so a changed
 * value must be changed on both sides. The fields are public static but not final, so any code can
 * reassign them at run time.
 */
package com.prinotix.tools.optimization.constant;

public class Constance {

    public static String RUNNING_APPLIST_ACTION = "com.prinotix.tools.optimization.constant.running_applist";

    public static String GET_PROCESS_MANAGER_ACTION = "com.prinotix.tools.optimization.constant.get_process_manager";

    public static String CHANGE_APP_WHITE_LIST_ACTION = "com.prinotix.tools.optimization.constant.change_app_white_list";

    public static String PROCESS_SET_MANAGER_ACTION = "com.prinotix.tools.optimization.constant.process_set_manger";

    /**
     * Plain keys without a package prefix, unlike the namespaced action strings above.
     */
    public static String AVAILABLE_MEMORY = "available_memory";

    public static String TOTAL_MEMORY = "total_memory";

    public static String USED_MEMORY_PERCENT = "used_memory_percent";

    public static String IS_AUTO_KILL = "is_auto_kill";

    /**
     * Request actions and their result counterparts differ only in the request or result path
     * segment, e.g. request.killapp and result.killapp.
     */
    public static String AUTO_KILL_APP_AFTER_REFRESH_ACTION = "com.prinotix.tools.optimization.widget.request.auto_killapp_after_refresh";

    public static String KILL_APP_REQUEST_ACTION = "com.prinotix.tools.optimization.widget.request.killapp";

    public static String REFRESH_APP_ACTION = "com.prinotix.tools.optimization.widget.refreshapp";

    public static String AUTO_KILL_APP_REQUEST_ACTION = "com.prinotix.tools.optimization.widget.request.auto_killapp";

    public static String KILL_APP_RESULT_ACTION = "com.prinotix.tools.optimization.widget.result.killapp";

    public static String REFRESH_APP_RESULT_ACTION = "com.prinotix.tools.optimization.widget.result.refreshapp";

    public static String REFRESH_BACK_RESULT_ACTION = "com.prinotix.tools.optimization.widget.result.refreshback";

    public static String KILL_TOAST_RESULT_ACTION = "com.prinotix.tools.optimization.widget.result.killtoast";

    public static String GO_WIDGET11_RESULT_ACTION = "com.prinotix.tools.optimization.widget.result.gowidget11";

    public static String WIDGET_AVAILABLE_MEMORY = "widget_available_memory";

    public static String WIDGET_TOTAL_MEMORY = "widget_total_memory";

    public static String KILL_APP_REQUEST_11_ACTION = "com.prinotix.tools.optimization.widget.request.killapp.11";

    public static String SHORTCUT_KILL_APP_REQUEST_ACTION = "com.prinotix.tools.optimization.shortcut.request.killapp";

    /**
     * Same value as the platform's Intent.ACTION_PACKAGE_REMOVED, so it matches the system
     * broadcast sent when a package is uninstalled.
     */
    public static String PACKAGE_REMOVED_ACTION = "android.intent.action.PACKAGE_REMOVED";

}
