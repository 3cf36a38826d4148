/*
 * Deletes the files in activity.selectedList on a worker thread and reports through
 * activity.handler: what=1 before any file work, then what=2 when done. If every selected file is
 * deleted, those entries are removed from residueList and the count and formatted total size are
 * sent. Otherwise the installed package names and external files are rescanned to rebuild
 * residueList, and what=2 is sent with no count. selectedList is cleared at the end in both cases.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Message;
import android.text.format.Formatter;

import com.prinotix.tools.optimization.manager.ResidueCleaner;
import com.prinotix.tools.optimization.model.ResidueInfo;

import java.io.File;
import java.util.List;

final class ResidueFileScanTask implements Runnable {
  private ResidueFileActivity activity;

  ResidueFileScanTask(ResidueFileActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    Message message = activity.handler.obtainMessage();
    message.what = 1;
    activity.handler.sendMessage(message);
    // Deletes the selected files; only when every one was deleted is the
    // result reported, otherwise the residue list is scanned again.
    List<ResidueInfo> list = activity.selectedList;
    int len = list.size();
    boolean result = false;
    if (len > 0) {
      int f = 0;
      for (int i = 0; i < len; i++) {
        File file = new File(list.get(i).getPath());
        // Files already gone are not counted, so they push the run into the rescan branch; with 3
        // selected and 2 deleted, f is 2 and result is false.
        if (file.exists()) {
          if (ResidueCleaner.deletePath(list.get(i).getPath())) {
            f++;
          }
        }
      }

      if (len == f) {
        result = true;
      } else {
        result = false;
      }
    } else {
      result = false;
    }

    if (result) {
      len = activity.selectedList.size();
      long size = 0L;
      // The total sums getSize over every selected entry; sizes 1024 and 2048 give 3072, which
      // formatFileSize then turns into text.
      for (int i = 0; i < len; i++) {
        if (activity.residueList.contains(activity.selectedList.get(i))) {
          activity.residueList.remove(activity.selectedList.get(i));
        }
        size += activity.selectedList.get(i).getSize();
      }

      String totalSize = Formatter.formatFileSize(activity
          .getApplicationContext(), size);
      message = activity.handler.obtainMessage();
      // arg1 carries the count and obj the formatted total; the rescan branch sends what=2 from a
      // fresh obtainMessage, so arg1 is 0 and obj is null.
      message.arg1 = activity.selectedList.size();
      message.obj = totalSize;
      message.what = 2;
      activity.handler.sendMessage(message);
    } else {
      List<String> appNames = activity.residueHelper
          .getInstalledPackageNames();
      File[] files = ResidueCleaner.listExternalFiles();
      // When listExternalFiles returns null, the previous residueList is kept unchanged.
      if (null != files) {
        activity.residueList = activity.residueHelper.findResidueFiles(
            files, appNames);
      }
      message = activity.handler.obtainMessage();
      message.what = 2;
      activity.handler.sendMessage(message);
    }

    // Runs after either message is sent, on this worker thread.
    activity.selectedList.clear();
  }
}
