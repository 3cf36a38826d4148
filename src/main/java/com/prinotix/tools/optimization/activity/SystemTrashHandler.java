/*
 * Runs on the UI side of the system trash screen and turns messages from the scan and clean tasks
 * into view changes. Message 0 resets the counters and shows the scanning state. Messages 1 and 4
 * add the trash categories and the residue into the shared totalSize and progressCount. 131 and
 * 132 cover the app cache row, 3 and 5 show and hide cleaning progress, 2 shows the app being
 * scanned, and 6 warns about storage. The scanFinished flag lets 1 and 4 arrive in either order,
 * and only the second of them writes the summary title.
 */
package com.prinotix.tools.optimization.activity;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.AppSizeInfo;
import com.prinotix.tools.optimization.model.ResidueInfo;
import com.prinotix.tools.optimization.model.TrashItem;

import java.util.ArrayList;

final class SystemTrashHandler extends Handler {


	private SystemTrashActivity activity;

	SystemTrashHandler(SystemTrashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		//检测完毕，更新UI ，计算大小，删除文件后都在此处更新UI
		switch (msg.what) {
			case 0:
				// Zeroing the totals lets the later 1, 4 and 131 messages add to a fresh sum;
				// scanFinished false means neither 1 nor 4 has arrived yet.
				activity.scanFinished = false;
				activity.totalSize = 0;
				activity.progressCount = 0;
				// The clear button stays unclickable until a finished scan finds at least one
				// item.
				activity.clearMainButton.setClickable(false);
				/*开始扫描 */
				activity.residueLayout.setClickable(false);
				activity.logLayout.setClickable(false);
				activity.lostLayout.setClickable(false);
				activity.nullLayout.setClickable(false);
				activity.thumbLayout.setClickable(false);
				activity.tmpLayout.setClickable(false);
				activity.thumbResultText.setVisibility(View.GONE);
				activity.logResultText.setVisibility(View.GONE);
				activity.lostResultText.setVisibility(View.GONE);
				activity.nullResultText.setVisibility(View.GONE);
				activity.tmpResultText.setVisibility(View.GONE);
				activity.tmpScanningText.setVisibility(View.VISIBLE);
				activity.thumbScanningText.setVisibility(View.VISIBLE);
				activity.logScanningText.setVisibility(View.VISIBLE);
				activity.lostScanningText.setVisibility(View.VISIBLE);
				activity.nullScanningText.setVisibility(View.VISIBLE);
				activity.secondTitleText.setText(activity.getResources().getString(R.string.sysclear_second_title_scanning));
				break;
			case 1:
				// Drops queued app-name updates (message 2) so none of them overwrites the title
				// after the results are shown.
				activity.scanHandler.removeMessages(2);
				activity.onTrashScanDone();
				activity.tmpResultText.setVisibility(View.VISIBLE);
				activity.thumbResultText.setVisibility(View.VISIBLE);
				activity.logResultText.setVisibility(View.VISIBLE);
				activity.lostResultText.setVisibility(View.VISIBLE);
				activity.nullResultText.setVisibility(View.VISIBLE);
				activity.tmpScanningText.setVisibility(View.GONE);
				activity.thumbScanningText.setVisibility(View.GONE);
				activity.logScanningText.setVisibility(View.GONE);
				activity.lostScanningText.setVisibility(View.GONE);
				activity.nullScanningText.setVisibility(View.GONE);
				// Each category follows the same pattern: sum getSize over the list, add that sum
				// and the item count to the shared totals, and show both in its row. Example:
				// three log items of 1,000, 2,000 and 3,000 bytes add 6,000 to totalSize and 3 to
				// progressCount. A null or empty list shows the no-file text instead and adds
				// nothing.
				if (activity.logTrashList != null && activity.logTrashList.size() > 0) {
					long totalTrashSize = 0;
					for (int i = 0; i < activity.logTrashList.size(); i++) {
						// Entries are cast to TrashItem, so every element of these lists must be
						// one.
						totalTrashSize += ((TrashItem) activity.logTrashList.get(i)).getSize();
					}
					activity.totalSize += totalTrashSize;
					activity.progressCount += activity.logTrashList.size();
					String thumbSize = Formatter.formatFileSize(activity.getApplicationContext(), totalTrashSize);
					String thumbTotalString = String.format(activity.getResources().getString(R.string.sysclear_thumb_result), activity.logTrashList.size(), thumbSize);
					activity.logResultText.setText(activity.highlightText(thumbTotalString, String.valueOf(activity.logTrashList.size()), thumbSize, false));
				} else {
					activity.logLayout.setClickable(false);
					activity.logInitIcon.setVisibility(View.GONE);
					activity.logResultText.setText(R.string.sysclear_no_file);
				}

				if (activity.thumbTrashList != null && activity.thumbTrashList.size() > 0) {
					long totalTrashSize = 0;
					for (int i = 0; i < activity.thumbTrashList.size(); i++) {
						totalTrashSize += ((TrashItem) activity.thumbTrashList.get(i)).getSize();
					}
					activity.totalSize += totalTrashSize;
					activity.progressCount += activity.thumbTrashList.size();
					String thumbSize = Formatter.formatFileSize(activity.getApplicationContext(), totalTrashSize);
					String thumbTotalString = String.format(activity.getResources().getString(R.string.sysclear_thumb_result), activity.thumbTrashList.size(), thumbSize);
					activity.thumbResultText.setText(activity.highlightText(thumbTotalString, String.valueOf(activity.thumbTrashList.size()), thumbSize, false));
				} else {
					activity.thumbLayout.setClickable(false);
					activity.thumbInitIcon.setVisibility(View.GONE);
					activity.thumbResultText.setText(R.string.sysclear_no_file);
				}

				if (activity.tmpTrashList != null && activity.tmpTrashList.size() > 0) {
					long totalTrashSize = 0;
					for (int i = 0; i < activity.tmpTrashList.size(); i++) {
						totalTrashSize += ((TrashItem) activity.tmpTrashList.get(i)).getSize();
					}
					activity.totalSize += totalTrashSize;
					activity.progressCount += activity.tmpTrashList.size();
					String thumbSize = Formatter.formatFileSize(activity.getApplicationContext(), totalTrashSize);
					String thumbTotalString = String.format(activity.getResources().getString(R.string.sysclear_thumb_result), activity.tmpTrashList.size(), thumbSize);
					activity.tmpResultText.setText(activity.highlightText(thumbTotalString, String.valueOf(activity.tmpTrashList.size()), thumbSize, false));
				} else {
					// The tmp branch hides the icon and sets the no-file text, but it leaves
					// tmpLayout's clickable state as message 0 set it.
					activity.tmpInitIcon.setVisibility(View.GONE);
					activity.tmpResultText.setText(R.string.sysclear_no_file);
				}


				if (activity.lostTrashList != null && activity.lostTrashList.size() > 0) {
					long totalTrashSize = 0;
					for (int i = 0; i < activity.lostTrashList.size(); i += 1) {
						totalTrashSize += ((TrashItem) activity.lostTrashList.get(i)).getSize();
					}
					activity.totalSize += totalTrashSize;
					activity.progressCount += activity.lostTrashList.size();
					String thumbSize = Formatter.formatFileSize(activity.getApplicationContext(), totalTrashSize);
					String thumbTotalString = String.format(activity.getResources().getString(R.string.sysclear_thumb_result), activity.lostTrashList.size(), thumbSize);
					activity.lostResultText.setText(activity.highlightText(thumbTotalString, String.valueOf(activity.lostTrashList.size()), thumbSize, false));
				} else {
					activity.lostLayout.setClickable(false);
					activity.lostInitIcon.setVisibility(View.GONE);
					activity.lostResultText.setText(R.string.sysclear_no_file);
				}

				if (activity.nullTrashList != null && activity.nullTrashList.size() > 0) {
					long totalTrashSize = 0;
					for (int i = 0; i < activity.nullTrashList.size(); i++) {
						totalTrashSize += ((TrashItem) activity.nullTrashList.get(i)).getSize();
					}
					activity.totalSize += totalTrashSize;
					activity.progressCount += activity.nullTrashList.size();
					String thumbSize = Formatter.formatFileSize(activity.getApplicationContext(), totalTrashSize);
					String thumbTotalString;
					// A list whose entries add up to zero bytes still has items, so it uses
					// sysclear_null_result with the count only and passes null instead of a size
					// to highlightText.
					if (totalTrashSize > 0) {
						thumbTotalString = String.format(activity.getResources().getString(R.string.sysclear_thumb_result), activity.nullTrashList.size(), thumbSize);
						activity.nullResultText.setText(activity.highlightText(thumbTotalString, String.valueOf(activity.nullTrashList.size()), thumbSize, false));
					} else {
						thumbTotalString = String.format(activity.getResources().getString(R.string.sysclear_null_result), activity.nullTrashList.size());
						activity.nullResultText.setText(activity.highlightText(thumbTotalString, String.valueOf(activity.nullTrashList.size()), null, false));
					}
				} else {
					activity.nullLayout.setClickable(false);
					activity.nullInitIcon.setVisibility(View.GONE);
					activity.nullResultText.setText(R.string.sysclear_no_file);
				}

				// Only the second of messages 1 and 4 after a 0 finds scanFinished true and writes
				// the summary; the first one just sets the flag. With no items found the title
				// shows the no-file text, and the button is disabled only when isPurchased is
				// true.
				if (activity.scanFinished) {
					if (activity.progressCount > 0) {
						activity.clearMainButton.setClickable(true);
						activity.clearMainButton.setTextColor(activity.getResources().getColor(R.color.enable));
						String totalSizeString = Formatter.formatFileSize(activity.getApplicationContext(), activity.totalSize);
						String totalString = String.format(activity.getResources().getString(R.string.sysclear_second_title), activity.progressCount, totalSizeString);
						activity.secondTitleText.setText(activity.highlightText(totalString, String.valueOf(activity.progressCount), totalSizeString, false));
					} else {
						activity.secondTitleText.setText(R.string.sysclear_no_file);
						if (activity.isPurchased) {
							activity.clearMainButton.setClickable(false);
							activity.clearMainButton.setTextColor(activity.getResources().getColor(R.color.disable));
						}
					}
				} else {
					activity.scanFinished = true;
				}
				break;
			case 3:
				if (activity.sysclearLoadingBar != null) {
					activity.sysclearLoadingBar.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				activity.residueScanningText.setVisibility(View.GONE);
				activity.residueResultText.setVisibility(View.VISIBLE);
				// Same accounting as the trash categories. The row becomes clickable only if
				// trashReady and scanComplete are both set, but the residue is counted in the
				// totals either way.
				if (activity.residueList != null && activity.residueList.size() > 0) {
					activity.trashReady = true;
					// trashReady was set just above, so this check depends on scanComplete alone.
					if (activity.trashReady && activity.scanComplete) {
						activity.residueLayout.setClickable(true);
						activity.residueInitIcon.setVisibility(View.VISIBLE);
					}
					int residueCount = activity.residueList.size();
					long residueSize = 0;
					for (int i = 0; i < residueCount; i++) {
						// Entries are cast to ResidueInfo, so residueList must hold only that
						// type.
						residueSize += ((ResidueInfo) activity.residueList.get(i)).getSize();
					}
					// Residue items go into the same totals as the trash lists, so the summary
					// counts them too.
					activity.totalSize += residueSize;
					String residueSizeString = Formatter.formatFileSize(activity.getApplicationContext(), residueSize);
					activity.progressCount += activity.residueList.size();
					String residueTotalString = String.format(activity.getResources().getString(R.string.sysclear_thumb_result), residueCount, residueSizeString);
					activity.residueResultText.setText(activity.highlightText(residueTotalString, String.valueOf(residueCount), residueSizeString, false));
				} else {
					activity.residueLayout.setClickable(false);
					activity.residueInitIcon.setVisibility(View.GONE);
					activity.residueResultText.setText(R.string.sysclear_no_file);
				}

				// Repeats the completion check from message 1, since either message can be the
				// second to arrive.
				if (activity.scanFinished) {
					if (activity.progressCount > 0) {
						activity.clearMainButton.setClickable(true);
						activity.clearMainButton.setTextColor(activity.getResources().getColor(R.color.enable));
						String totalSizeString = Formatter.formatFileSize(activity.getApplicationContext(), activity.totalSize);
						String totalString = String.format(activity.getResources().getString(R.string.sysclear_second_title), activity.progressCount, totalSizeString);
						activity.secondTitleText.setText(activity.highlightText(totalString, String.valueOf(activity.progressCount), totalSizeString, false));
					} else {
						activity.secondTitleText.setText(R.string.sysclear_no_file);
						if (activity.isPurchased) {
							activity.clearMainButton.setClickable(false);
							activity.clearMainButton.setTextColor(activity.getResources().getColor(R.color.disable));
						}
					}
				} else {
					activity.scanFinished = true;
				}
				break;
			case 5:

				//更新UI， 恢复默认状态
				if (activity.sysclearLoadingBar != null) {
					activity.sysclearLoadingBar.setVisibility(View.GONE);
				}

				// progressCount and totalSize still hold the sums from the last scan here, so the
				// toast reports what was found before cleaning; with zero items no toast appears.
				if (activity.progressCount > 0) {
					String totalSizeString = Formatter.formatFileSize(activity.getApplicationContext(), activity.totalSize);
					String totalResultString = String.format(activity.getResources().getString(R.string.clear_residual_toast), activity.progressCount, totalSizeString);
					Toast.makeText(activity.getApplicationContext(), totalResultString, Toast.LENGTH_SHORT).show();
				}
				// Cleaning finished and its totals are shown, so they go back to zero before
				// CleanSelectedTask sends 1 and 4, which rebuild them from the emptied lists.
				activity.progressCount = 0;
				activity.totalSize = 0;
				break;
			case 6:
				// Message 6 only shows a toast and changes no state.
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.sysclear_no_sdcard), Toast.LENGTH_SHORT).show();
				break;

			case 132:
				// Message 132 puts the cache row into its scanning state, and 131 replaces that
				// state with the result.
				activity.cacheInitIcon.setVisibility(View.GONE);
				activity.cacheLayout.setClickable(false);
				activity.cacheScanResultText.setVisibility(View.GONE);
				activity.cacheScanningText.setVisibility(View.VISIBLE);
				break;
			case 131:
				activity.cacheScanningText.setVisibility(View.GONE);
				activity.cacheScanResultText.setVisibility(View.VISIBLE);
				//取消初始化文字 展开按钮可点击
				activity.cacheInitIcon.setVisibility(View.GONE);
				// The row is made clickable before the data check, and the empty branch below
				// turns it off again.
				activity.cacheLayout.setClickable(true);
				// Works on a shallow copy of cacheList, so the sum and the count use one fixed
				// list. Null entries are skipped in the sum but still counted in size().
				ArrayList<AppSizeInfo> cacheAppest = (ArrayList<AppSizeInfo>) activity.scanResultHolder.cacheList.clone();
				long totalCacheSize = 0;
				if (cacheAppest != null && cacheAppest.size() > 0) {
					//设置缓存应用的大小
					for (AppSizeInfo appSizeInfo : cacheAppest) {
						if (appSizeInfo != null) {
							totalCacheSize += appSizeInfo.cacheSize;
						}
					}
					//累加到总大小里
					activity.totalSize += totalCacheSize;
					//累加到项目总数里
					activity.progressCount += cacheAppest.size();
					String cacheSizeString = Formatter.formatFileSize(activity.getApplicationContext(), totalCacheSize);
					String resultString = String.format(activity.getResources().getString(R.string.mtextview_cache), cacheAppest.size(), cacheSizeString);
					activity.cacheScanResultText.setText(activity.highlightText(resultString, String.valueOf(cacheAppest.size()), cacheSizeString, false));
				} else {
					activity.cacheLayout.setClickable(false);
					activity.cacheInitIcon.setVisibility(View.GONE);
					activity.cacheScanResultText.setText(activity.getString(R.string.no_data_now_examination));
				}

				//全部完成界面展示结果
				if (activity.progressCount > 0) {
					// Unlike 1 and 4, the cache result writes the summary title without checking
					// scanFinished, using whatever has been added to the totals so far.
					String totalSizeString = Formatter.formatFileSize(activity.getApplicationContext(), activity.totalSize);
					String totalString = String.format(activity.getResources().getString(R.string.sysclear_second_title), activity.progressCount, totalSizeString);
					activity.secondTitleText.setText(activity.highlightText(totalString, String.valueOf(activity.progressCount), totalSizeString, false));
				} else {
					activity.secondTitleText.setText(R.string.sysclear_no_file);
				}
				break;
			case 2:
				//应用扫描时
				String appName = (String) msg.obj;
				// obj carries the app name as a String. A null name leaves the title unchanged,
				// and once exitRequested is set the title is hidden instead of updated.
				if (appName != null) {
					if (!activity.exitRequested) {
						activity.secondTitleText.setText(String.format(activity.getResources().getString(R.string.sysclear_second_title_scanning), appName));
					} else {
						activity.secondTitleText.setVisibility(View.GONE);
					}
				}
				break;
		}
	}

}
