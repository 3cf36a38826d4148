/*
 * Applies background results to the fragment on the thread whose Looper the handler was built
 * with. Message 0 rebuilds displayedItems and sectionIndex from userApps and systemApps. Message 1
 * removes the uninstalled AppItem carried in obj and toasts the outcome. Message 2 hides the list
 * behind the loading view. InstalledAppsLoader sends 2 before its scan and 0 after it.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.util.CommonUtils;

final class AppListHandler extends Handler {
    private SysAppSlimmingFragment fragment;

    AppListHandler(SysAppSlimmingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Rebuild order is user header, user apps, system header, system apps. With 3 user and
            // 5 system apps the list has 10 rows, with headers at rows 0 and 4. The indexer then
            // gets 4 and 6, because each value counts its header row.
            case 0:
                int userCount = this.fragment.userApps != null ? this.fragment.userApps.size() : 0;
                int systemCount = this.fragment.systemApps != null ? this.fragment.systemApps.size() : 0;
                AppItem userApp = new AppItem();
                AppItem systemApp = new AppItem();
                this.fragment.displayedItems.clear();
                userApp.setLabel("user");
                userApp.setViewType(1);
                this.fragment.displayedItems.add(userApp);
                if (userCount > 0) {
                    this.fragment.displayedItems.addAll(this.fragment.userApps);
                }
                if (userCount > 0 && !this.fragment.displayedItems.containsAll(this.fragment.userApps)) {
                    userCount = 0;
                }
                systemApp.setLabel("system");
                systemApp.setViewType(1);
                this.fragment.displayedItems.add(systemApp);
                if (systemCount > 0) {
                    this.fragment.displayedItems.addAll(this.fragment.systemApps);
                }
                if (systemCount > 0 && !this.fragment.displayedItems.containsAll(this.fragment.systemApps)) {
                    systemCount = 0;
                }
                this.fragment.sectionIndex = new ArraySectionIndexer(new String[]{"user", "system"}, new int[]{userCount + 1, systemCount + 1});
                this.fragment.listView.setVisibility(View.VISIBLE);
                this.fragment.loadingView.setVisibility(View.GONE);
                // The adapter reads displayedItems and sectionIndex straight from the fragment, so
                // this call is what makes the new rows and sections appear.
                this.fragment.adapter.notifyDataSetChanged();
                return;
            case 1:
                // contains and remove compare by reference, since AppItem does not override
                // equals, so obj must be the very instance held in userApps or systemApps. System
                // apps are checked first.
                AppItem app = (AppItem) msg.obj;
                if (app != null && this.fragment.systemApps.contains(app)) {
                    this.fragment.systemApps.remove(app);
                    this.fragment.displayedItems.remove(app);
                    CommonUtils.showToast(this.fragment.context, R.string.uninstall_success);
                    this.fragment.adapter.notifyDataSetChanged();
                    return;
                } else if (app != null && this.fragment.userApps.contains(app)) {
                    this.fragment.userApps.remove(app);
                    this.fragment.displayedItems.remove(app);
                    CommonUtils.showToast(this.fragment.context, R.string.uninstall_success);
                    this.fragment.adapter.notifyDataSetChanged();
                    return;
                } else {
                    CommonUtils.showToastMessage(this.fragment.context, "Uninstall failed");
                    return;
                }
            case 2:
                if (this.fragment.loadingView != null) {
                    this.fragment.loadingView.setVisibility(View.VISIBLE);
                }
                this.fragment.listView.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
