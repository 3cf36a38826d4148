/*
 * Runs a storage-cleaning screen with two panes. One pane shows system-trash categories (tmp, log,
 * thumbnail, lost-directory and empty-directory entries, plus residue and app cache); the other
 * lists APK archives found on storage. onCreate binds the views, reads the purchase state once,
 * starts the cache and residue scans on new threads and registers a receiver. The storage walks
 * fill field lists and report to the main thread by posting messages to scanHandler and uiHandler;
 * exitRequested, set on back, stops them. Category rows and the main clean button act only when
 * isPurchased is true; otherwise they open PayIntroduceActivity.
 */
package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import com.prinotix.tools.optimization.googleplay.prefs.BillingHelper;
import com.prinotix.tools.optimization.manager.CacheSizeScanner;
import com.prinotix.tools.optimization.manager.ResidueCleaner;
import com.prinotix.tools.optimization.manager.SizeCallback;
import com.prinotix.tools.optimization.model.ApkInfo;
import com.prinotix.tools.optimization.model.ScanResultHolder;
import com.prinotix.tools.optimization.model.TrashItem;
import com.prinotix.tools.optimization.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Acts as the click listener for almost every view here and as the SizeCallback that trashScanner
 * reports cache sizes to.
 */
public class SystemTrashActivity extends Activity implements View.OnClickListener,
		SizeCallback {

	/**
	 * onTrashScanDone hides this icon when isPurchased is true and shows it otherwise.
	 */
	ImageView advancedKillProIcon;

	TextView secondTitleText;

	/** 返回 */
	private View backView;

	/** 清除按钮 */
	Button clearMainButton;

	/** tmp的底层的布局 */
	View tmpBgLayout;

	/** null的底层的布局 */
	View nullBgLayout;

	/** thumb的底层的布局 */
	View thumbBgLayout;

	/** log的底层的布局 */
	View logBgLayout;

	/** lost的底层的布局 */
	View lostBgLayout;

	/** 残留的底层的布局 */
	View residueBgLayout;

	/** tmp的布局 */
	View tmpLayout;

	/** thumb的布局 */
	View thumbLayout;

	/** log的页面 */
	View logLayout;

	/** 残留的布局 */
	View residueLayout;

	/** 丢失目录的布局 */
	View lostLayout;

	/** 空目录的布局 */
	View nullLayout;

	/** 广播接收器 */
	private SystemTrashReceiver scanReceiver;

	/** 残留信息的辅助类 */
	ResidueCleaner trashHelper;

	/** 选择软件的按钮 */
	Button selectApkButton;
	/** 选择的软件的个数 */
	TextView apkSelectedNumText;
	/** 选择的软件的大小 */
	TextView apkSelectedSizeText;
	/** 已安装的软件的个数 */
	TextView apkInstallNumText;
	/** 未安装的软件的个数 */
	TextView apkUninstallNumText;

	/**
	 * 遮罩层
	 */
	View shieldingLayer;

	/**
	 * 选择软件的对话框
	 */
	Dialog selectDialog;

	/** 未安装软件列表的全选 */
	private View uninstalledSelectedView;

	/** 已安装软件列表的全选 */
	private View installedSelectedView;

	/** 未安装的选择框 */
	CheckBox uninstalledCheck;

	/** 已安装的选择框 */
	CheckBox installedCheck;

	/** 任务顶部tab按钮 */
	Button taskTabButton;

	/** 工具顶部tab按钮 */
	Button toolTabButton;

	/** 扫描缓存辅助类 */
	CacheSizeScanner trashScanner;

	/** 扫描结果保存的类 */
	ScanResultHolder scanResultHolder;

	/** 检测到的缓存的布局 */
	View cacheLayout;

	/** 检测结果 */
	TextView cacheScanResultText;

	/** 扫描过程的文本 */
	TextView cacheScanningText;

	/** 初始化图标 */
	ImageView cacheInitIcon;

	/** 任务界面的布局 */
	LinearLayout taskLayout;

	/** 安装包管理界面 */
	LinearLayout toolLayout;

	/** Apk界面的ListView */
	ListView apkListView;

	/**
	 * Created in onCreate, unlike scanHandler. scanApkFiles sends it code 0 with one ApkInfo per
	 * archive found, and the clean-APK click sends it code 4 before the deletion thread starts.
	 */
	Handler uiHandler;

	/** 安装包管理界面进度条 */
	ProgressBar apkLoadingBar;

	/** 软件列表的适配器 */
	ApkListAdapter apkAdapter;

	/** Apk管理界面的主布局 */
	LinearLayout apkListParent;
	/** 当无软件安装包时的文本提示 */
	TextView noApkText;
	/** 清除按钮 */
	Button clearApkButton;
	/** 全选按钮 */
	Button selectAllApkButton;

	/** tmp的扫描结果的文本 */
	TextView tmpResultText;
	/** thumb的扫描结果的文本 */
	TextView thumbResultText;
	/** log的扫描结果的文本 */
	TextView logResultText;
	/** lost的扫描结果的文本 */
	TextView lostResultText;
	/** null的扫描结果的文本 */
	TextView nullResultText;
	/** 残留的扫描结果的文本 */
	TextView residueResultText;

	/** 系统垃圾开始的进度条 */
	ProgressBar sysclearLoadingBar;

	/** tmp的扫描过程的文本 */
	TextView tmpScanningText;
	/** thumb的扫描过程的文本 */
	TextView thumbScanningText;
	/** log的扫描过程的文本 */
	TextView logScanningText;
	/** lost的扫描过程的文本 */
	TextView lostScanningText;
	/** null的扫描记过的文本 */
	TextView nullScanningText;
	/** 残留的扫描过程的文本 */
	TextView residueScanningText;

	/** tmp的初始化图标 */
	ImageView tmpInitIcon;
	/** thumb的初始化图标 */
	ImageView thumbInitIcon;
	/** log的初始化图标 */
	ImageView logInitIcon;
	/** 残留的初始化图标 */
	ImageView residueInitIcon;
	/** lost的初始化图标 */
	ImageView lostInitIcon;
	/** null的初始化图标 */
	ImageView nullInitIcon;

	/**
	 * 锁线
	 */
	ImageView lockIcon;

	/** tmp的SystemTrash集合 */
	ArrayList tmpTrashList = new ArrayList();
	/** null的SystemTrash集合 */
	ArrayList nullTrashList = new ArrayList();
	/** thumb的SystemTrash集合 */
	ArrayList thumbTrashList = new ArrayList();
	/** log的SystemTrash集合 */
	ArrayList logTrashList = new ArrayList();
	/** lost的SystemTrash集合 */
	ArrayList lostTrashList = new ArrayList();
	/** 残留的SystemTrash集合 */
	ArrayList residueList = new ArrayList();

	/** tmp的扫描到的文件 */
	ArrayList tmpFileList = new ArrayList();
	/** null的扫描到的文件 */
	ArrayList emptyDirList = new ArrayList();
	/** thumb的扫描到的文件 */
	ArrayList thumbFileList = new ArrayList();
	/** log的扫描到的文件 */
	ArrayList logFileList = new ArrayList();
	/** lost的扫描到的文件 */
	ArrayList lostFileList = new ArrayList();

	/** 所有的系统垃圾的大小 */
	long totalSize = 0;

	int progressCount = 0;

	boolean scanFinished = false;

	boolean scanComplete = false;

	/** 系统垃圾扫描的任务是否已经完成了 */
	boolean trashReady = false;

	/** 结束循环 */
	boolean exitRequested = false;

	/**
	 * When true, onDestroy broadcasts a copy of residueList on
	 * "action_system_trash_residual_list".
	 */
	boolean residueUpdated = false;

	/** 软件扫描是否完成 */
	boolean apkDone = false;

	/**
	 * Backs the APK list. The select-all toggle flips each item's selected flag, and initApkViews
	 * starts a scan only while this list is null or empty.
	 */
	ArrayList apkItems = new ArrayList();

	/** 选择的那些APK */
	ArrayList selectedApks = new ArrayList();

	/** 是否处于全选状态 */
	private boolean selectAllMode = false;

	/** 是否已经完成了SD卡的扫描 */
	boolean sdCardScanned = false;

	/** 是否已经付款了,购买了专业版的话,该值为true */
	boolean isPurchased = false;

	/**
	 * Cleared in onDestroy together with the APK lists.
	 */
	HashMap iconCache = new HashMap();

	/** 已安装软件列表的多选框的状态 */
	Boolean installedSelectState = false;

	/** 未安装软件列表的多选框的状态 */
	Boolean uninstalledSelectState = false;

	/**
	 * Cleared in onDestroy along with pendingFiles.
	 */
	ArrayList pendingApks = new ArrayList();

	ArrayList pendingFiles = new ArrayList();

	long apkSelectedSize = 0l;

	long apkTotalSize = 0l;

	/**
	 * Starts true; initApkViews sets it to false at the moment it launches the APK scan thread.
	 */
	boolean apkScanPending = true;

	/**
	 * Built at field initialisation, so it already exists before onCreate runs. It receives codes
	 * 2, 4, 6, 131 and 132 from the methods below. onDestroy strips several of these codes from
	 * its queue.
	 */
	Handler scanHandler = new SystemTrashHandler(this);

	/**
	 * Returns null when the archive declares no icon (icon id 0) or when reading it fails, so
	 * callers must allow a null Drawable.
	 */
	Drawable loadApkIcon(String apkPath) {
		Drawable drawable = null;
		try {
			// The archive is read through PackageManager.getPackageArchiveInfo. With the archive set
			// as the ApplicationInfo's source paths, the icon is loaded from the archive's own
			// resources. Any failure, such as an unreadable archive, is caught and yields null.
			PackageManager pm = getPackageManager();
			ApplicationInfo appInfo = pm.getPackageArchiveInfo(apkPath, 0).applicationInfo;
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			if (appInfo.icon != 0) {
				drawable = pm.getApplicationIcon(appInfo);
				return drawable;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return drawable;
	}

	/***
	 * 将文本中的两段子串标记为黄色
	 */
	SpannableStringBuilder highlightText(String text, String first,
			String second, boolean flag) {
		// The map keeps the start index of each substring under key 0 and key 1. Each span runs
		// from the first occurrence of its substring to that index plus the substring's length.
		// For example, text "12 MB in 3 files" with first "12 MB" and second "3" gives spans [0,5)
		// and [9,10). Each non-null substring must occur in text. The flag argument is not read
		// here.
		HashMap positions = new HashMap();
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		if (first != null) {
			positions.put(0, text.indexOf(first));
			// SPAN_INCLUSIVE_INCLUSIVE also colours text inserted later at either edge of the
			// span.
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.memory_yellow)), (Integer) positions.get(0),
					((Integer) positions.get(0)).intValue() + first.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		if (second != null) {
			positions.put(1, text.indexOf(second));
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.memory_yellow)), (Integer) positions.get(1),
					((Integer) positions.get(1)).intValue() + second.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return builder;
	}

	/**
	 * All six locked overlay layouts, and any row clicked without a purchase, land here.
	 */
	private void openPayIntro() {
		Intent intent = new Intent(this, PayIntroduceActivity.class);
		startActivity(intent);
	}

	/***
	 * 扫描所有存储路径上的系统垃圾,并把结果复制到各个列表当中
	 */
	void scanSystemTrash(Context context) {
		// The five working lists are emptied first, so a repeated scan does not append to the
		// results of an earlier one.
		if (logFileList != null) {
			logFileList.clear();
		}
		if (lostFileList != null) {
			lostFileList.clear();
		}
		if (emptyDirList != null) {
			emptyDirList.clear();
		}
		if (thumbFileList != null) {
			thumbFileList.clear();
		}
		if (tmpFileList != null) {
			tmpFileList.clear();
		}
		// When external storage is not mounted, nothing is walked and the *TrashList fields keep
		// whatever they held before.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Each returned path that exists is walked from depth 0. The exitRequested test skips
			// the remaining roots once back has been pressed.
			for (String path : (ArrayList<String>) android.support.a.a_2.getStoragePaths(context)) {
				File file = new File(path);
				if (file.exists() && !exitRequested) {
					scanTrashFiles(file, 0);
				}
			}
			// The clones are assigned only after every root is walked. The rows in onClick open
			// the *TrashList copies, not the working lists still being filled, and a later clear
			// of the working lists leaves these copies intact.
			tmpTrashList = (ArrayList) tmpFileList.clone();
			logTrashList = (ArrayList) logFileList.clone();
			thumbTrashList = (ArrayList) thumbFileList.clone();
			nullTrashList = (ArrayList) emptyDirList.clone();
			lostTrashList = (ArrayList) lostFileList.clone();
		}
	}

	/***
	 * 扫描系统垃圾文件
	 */
	final void scanTrashFiles(File file, int depth) {
		// Roots start at depth 0 and a call at depth 5 returns at once. So the entries of up to
		// five nested levels get classified. For /r/a/b/c/d/e, the call for d (depth 4) still
		// classifies e, but e's own contents are never listed.
		if (depth > 4)
			return;
		try {

			File[] files = file.listFiles();
			if (files != null) {

				for (int counter = 0; counter < files.length; counter++) {
					// On the one device model named in this check, any entry whose path contains
					// that mount path is skipped along with everything below it.
					if ((files[counter].getPath().contains("/mnt/sdcard/external_sd") && "GT-I9000"
							.equals(Build.MODEL.trim()))) {
						continue;
					}
					File theFile = files[counter];
					// The flag is tested for each entry. After a nested call returns, the parent
					// loop tests it again on its next entry, so the whole recursion unwinds soon
					// after back is pressed.
					if (exitRequested)
						return;
					// One code-2 message carrying the trimmed path is posted for every entry
					// before it is classified. A large tree therefore queues as many messages as
					// it has entries.
					Message message = scanHandler.obtainMessage();

					message.what = 2;
					String trimFile = theFile.getPath().trim();
					message.obj = trimFile;
					scanHandler.sendMessage(message);
					// The path tests come before the file/directory split, and their order decides
					// the category. A thumbnail directory contributes only its direct .jpg and
					// .png children and is not recursed into. If the matched entry is a plain
					// file, listFiles gives null and nothing is added.
					if (theFile.getPath().contains("/DCIM/.thumbnails")) {
						// 找到缩略图文件
						File[] thumbfiles = theFile.listFiles();
						if (thumbfiles != null) {
							for (int index = 0; index < thumbfiles.length
									&& !exitRequested; index++) {

								if (thumbfiles[index].getName().endsWith(".jpg")
										|| thumbfiles[index].getName()
												.endsWith(".png")) {
									TrashItem item = new TrashItem();
									item.setPath(thumbfiles[index].getPath());
									item.setSize(thumbfiles[index].length());
									item.setName(thumbfiles[index].getName());
									item.setSelected(false);
									thumbFileList.add(item);
								}
							}
						}
					} else if (theFile.getPath().contains("LOST.DIR")) {
						// 这是崩溃目录
						File[] lostfiles = theFile.listFiles();
						// Every existing child of a path containing "LOST.DIR" is recorded, files
						// and directories alike, with length() as its size. The directory is not
						// recursed into.
						if (lostfiles != null && lostfiles.length > 0) {
							for (int index = 0; index < lostfiles.length
									&& !exitRequested; index++) {
								if (lostfiles[index].exists()) {
									TrashItem trashItem = new TrashItem();
									trashItem
											.setPath(lostfiles[index].getPath());
									trashItem.setSize(lostfiles[index]
											.length());
									trashItem.setName(lostfiles[index]
											.getName());
									trashItem.setSelected(false);
									lostFileList.add(trashItem);

								}
							}
						}
					} else if (theFile.isFile()) {// 文件
						// The extension test ignores case, so "CRASH.LOG" counts as a log file.
						// Files ending in anything other than .log or .tmp are ignored.
						if (theFile.getName().toLowerCase().endsWith(".log")) {
							// 系统日志 log文件
							TrashItem item = new TrashItem();
							item.setPath(theFile.getPath());
							item.setSize(theFile.length());
							item.setName(theFile.getName());
							item.setSelected(false);
							logFileList.add(item);
						} else if (theFile.getName().toLowerCase()
								.endsWith(".tmp")) {
							// 系统缓存 tmp文件
							TrashItem item = new TrashItem();
							item.setPath(theFile.getPath());
							item.setSize(theFile.length());
							item.setName(theFile.getName());
							item.setSelected(false);
							tmpFileList.add(item);

						}
					} else if (theFile.isDirectory()) {
						// 文件夹
						File[] listfiles = theFile.listFiles();
						if (listfiles != null) {
							// A readable directory with no entries is recorded as empty and not
							// descended into. Only non-empty directories recurse, one level
							// deeper.
							if (listfiles.length == 0) {
								// 说明该文件夹是空文件夹
								TrashItem item = new TrashItem();
								item.setPath(theFile.getPath());
								item.setSize(theFile.length());
								item.setName(theFile.getName());
								item.setSelected(false);
								emptyDirList.add(item);
							} else {
								// 不是空文件夹,继续递归
								scanTrashFiles(theFile, depth + 1);
							}
						} else {
							// A directory whose listing is null is still recursed into. There
							// listFiles again gives null and the call adds nothing.
							scanTrashFiles(theFile, depth + 1);
						}
					}
				}
			}
		}
		/***
		 * 异常捕获的异常,在这里捕获了几乎所有的异常
		 */
		catch (Exception e) {
			// An exception ends only the loop of the directory being listed. A nested call catches
			// its own exception, so the parent keeps going with its next entry.
			e.printStackTrace();
		}
	}

	/***
	 * 扫描SD卡上所有的APK文件,最后把扫描到的APK文件封装在scanResultHolder当中
	 */
	final void scanApkFiles(File dirFile, int depth, HashSet apkSet) {
		String sdCardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		try {
			// The depth limit matches scanTrashFiles, but here it is tested before listing: a call
			// at depth 5 returns without reading the directory.
			String scanFilePath = dirFile.getAbsolutePath();
			/**** 扫描深度超过4层时,不对该目录进行扫描 */
			if (depth > 4) {
				return;
			}
			// 用户文件列表
			File[] userFiles = dirFile.listFiles();
			if (userFiles != null) {
				int counter = 0;
				// A manual counter is used, so both the skip path and the normal path must
				// increment it or the loop would not advance.
				while (counter < userFiles.length) {
					/***
					 * 在GT-I9000机型上跳过目录"/mnt/sdcard/external_sd
					 */
					if ((userFiles[counter].getPath()
							.contains("/mnt/sdcard/external_sd") && "GT-I9000"
							.equals(CommonUtils.getDeviceModel().trim()))) {
						counter++;
						continue;
					}
					File theFile = userFiles[counter];

					// 找到文件
					if (theFile.isFile()) {
						// apkSet holds every path already reported. An archive reached again
						// through another root, or through an overlapping root, is therefore added
						// and posted only once.
						if (theFile.getName().toLowerCase().endsWith(".apk")
								&& !apkSet.contains(theFile.getPath())) {
							// 获取当前扫描的Apk文件的路径
							String path = theFile.getPath();
							// 将当前的文件路径保存在HashSet当中
							apkSet.add(path);
							// Installed archives are parsed here through PackageManager with
							// GET_ACTIVITIES. The others are built by readApkInfo from the file.
							boolean isInstalled = android.support.a.a_2
									.isArchiveInstalled(getApplicationContext(), path);

							ApkInfo apkInfo = null;
							if (isInstalled) {
								// 已安装的软件重新解析一次
								Context context = getApplicationContext();
								apkInfo = new ApkInfo();
								PackageManager pm = context.getPackageManager();
								PackageInfo packageInfo = pm
										.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
								// When the archive cannot be parsed, getPackageArchiveInfo returns
								// null and the ApkInfo created above keeps its default fields. It
								// is still added and posted below.
								if (packageInfo != null) {
									ApplicationInfo appInfo = packageInfo.applicationInfo;
									// 软件名字
									String label = pm.getApplicationLabel(appInfo).toString();
									// 软件包名
									String packageName = appInfo.packageName;
									File pkgFile = new File(path);
									// All whitespace is removed from the label, so "My App"
									// becomes "MyApp".
									apkInfo.appName = label.toString().replaceAll("\\s*", "");
									apkInfo.packageName = packageName;
									apkInfo.sizeText = android.support.a.a_2
											.formatFileSize(pkgFile.length());
									apkInfo.path = path;
									apkInfo.size = pkgFile.length();
									apkInfo.versionName = packageInfo.versionName;
									apkInfo.dirPath = pkgFile.getParent();
									apkInfo.selected = false;
									apkInfo.installed = isInstalled;
								}

							} else {
								File pkgFile = new File(path);
								apkInfo = android.support.a.a_2
										.readApkInfo(getApplicationContext(),
												pkgFile, isInstalled);
							}
							// Each archive is appended to the shared scanResultHolder.apkList and
							// also sent to uiHandler as code 0. The list on screen can therefore
							// grow while the walk continues.
							if (apkInfo != null) {
								// 将获取的软件安装包的信息保存到scanResultHolder当中
								scanResultHolder.apkList.add(apkInfo);
								Message message = uiHandler.obtainMessage();
								message.obj = apkInfo;

								message.what = 0;
								uiHandler.sendMessage(message);
							}
						}
					} else if (theFile.isDirectory()) {
						// 文件夹,递归把.apk文件找出来
						scanApkFiles(theFile, 1 + depth, apkSet);
					}
					counter++;
				}
			}
		}
		/** 捕获扫描时的异常 */
		catch (Exception e) {
			// As in scanTrashFiles, a failure here abandons only the remaining entries of this one
			// directory.
			e.printStackTrace();
		}
	}

	/***
	 * 初始化安装包管理界面,软件列表为空时开始扫描
	 */
	void initApkViews() {
		getIntent();
		// The scan thread starts only when there are no items yet. Coming back to this pane with a
		// filled list keeps the existing entries and does not rescan.
		if (apkItems == null || apkItems.size() <= 0) {
			apkScanPending = false;
			new Thread(new SystemTrashRefreshTask(this)).start();
		}
		apkSelectedNumText = findViewById(R.id.apk_selected_num);
		apkSelectedSizeText = findViewById(R.id.apk_selected_size);
		apkInstallNumText = findViewById(R.id.apk_install_num);
		apkUninstallNumText = findViewById(R.id.apk_uninstall_num);
		shieldingLayer = findViewById(R.id.shielding_layer);
		clearApkButton = findViewById(R.id.clear_apk_button);
		clearApkButton.setOnClickListener(this);
		selectAllApkButton = findViewById(R.id.select_all_apk_button);
		selectAllApkButton.setOnClickListener(this);
		apkLoadingBar = findViewById(R.id.add_loading_apk);
		// The loading bar gets the shared list-loading animation as its indeterminate drawable.
		apkLoadingBar.setIndeterminateDrawable(getApplication()
				.getResources().getDrawable(R.drawable.load_list_progress));
		apkListView = findViewById(R.id.apk_list_view);
		apkListParent = findViewById(R.id.list_parent_view_apk);
		noApkText = findViewById(R.id.no_apk_files);
		apkAdapter = new ApkListAdapter(this);
		apkListView.setAdapter(apkAdapter);
		apkListView.setFocusableInTouchMode(false);
		shieldingLayer.setOnClickListener(this);
		selectApkButton = findViewById(R.id.select_apk_button);
		selectApkButton.setOnClickListener(this);
	}

	/***
	 * 开始扫描缓存
	 */
	void startCacheScan() {
		// Code 132 is queued before scanning begins. Messages are handled in order, so it is
		// processed before any code 131 that onSizesCollected posts later.
		Message message = scanHandler.obtainMessage();
		message.what = 132;
		scanHandler.sendMessage(message);
		// Both branches call initialize before scanCacheSizes. The only difference is whether an
		// existing scanner is reused or a new one is created.
		if (trashScanner != null) {
			trashScanner.initialize(getApplicationContext());
			if (scanHandler != null) {
				trashScanner.scanCacheSizes(scanHandler);
			}
		} else {
			trashScanner = new CacheSizeScanner();
			trashScanner.initialize(getApplicationContext());
			if (scanHandler != null) {
				trashScanner.scanCacheSizes(scanHandler);
			}
		}
	}

	/**
	 * This is the SizeCallback entry point; onCreate registers it with trashScanner.setCallback.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final void onSizesCollected(ArrayList list) {
		if (scanHandler != null) {
			// A pending 131 is removed first, so rapid callbacks collapse into one update. The
			// message carries no payload, and the handler reads the cloned list from
			// scanResultHolder.cacheList. The clone keeps later changes to the callback's list out
			// of the holder.
			scanHandler.removeMessages(131);

			Message msg = scanHandler.obtainMessage();
			msg.what = 131;
			ArrayList msgs = (ArrayList) list.clone();
			scanResultHolder.cacheList = msgs;
			scanHandler.sendMessage(msg);
		}
	}

	/**
	 * Only the selectedApks list is emptied; each ApkInfo keeps its selected flag. The select-all
	 * branch of onClick clears those flags itself before calling this.
	 */
	final void clearApkSelection() {
		if (selectedApks != null && selectedApks.size() != 0) {
			selectedApks.clear();
		}
		// The adapter is set in initApkViews in the same step as the list view, so a non-null list
		// view implies a usable adapter. setSelection(0) scrolls back to the top.
		if (apkListView != null) {
			apkAdapter.notifyDataSetChanged();
			apkListView.setSelection(0);
		}
	}

	/***
	 * 扫描所有存储路径上的APK文件
	 */
	void scanSdCardApks(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// The set is seeded with the existing root paths before any walk. The same set is then
			// shared across all roots, so duplicates found through different roots are dropped.
			HashSet apkSet = new HashSet();
			ArrayList storagePaths = android.support.a.a_2.getStoragePaths(context);
			for (String path : (ArrayList<String>) storagePaths) {
				if (new File(path).exists()) {
					apkSet.add(path);
				}
			}
			// Roots are walked in the returned order, each from depth 0, with no exitRequested
			// check between them.
			for (String path : (ArrayList<String>) storagePaths) {
				File file = new File(path);
				if (file.exists()) {
					String rootPath = file.getPath();
					scanApkFiles(new File(rootPath), 0, apkSet);
				}
			}
		}
	}

	/***
	 * 打开安装界面安装指定的APK文件
	 */
	void installApk(String path) {
		// FLAG_ACTIVITY_NEW_TASK lets the installer screen run in its own task.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		try {
			// Any exception from building the Uri or from startActivity, such as
			// ActivityNotFoundException when nothing handles the archive type, is printed and the
			// method returns without feedback.
			intent.setDataAndType(Uri.fromFile(new File(path)),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 选择要清理的安装包的对话框
	 */
	private Dialog buildApkSelectDialog() {
		// Each call inflates a fresh dialog and stores it in selectDialog, replacing the previous
		// reference.
		selectDialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.clear_apk_select, null);
		layout.setMinimumWidth(500);
		// 未安装软件全选
		uninstalledSelectedView = layout
				.findViewById(R.id.clear_uninstalled_apk_selected);
		// 已安装的选择
		installedSelectedView = layout
				.findViewById(R.id.clear_installed_apk_selected);
		uninstalledCheck = layout.findViewById(R.id.check_uninstalled);
		installedCheck = layout.findViewById(R.id.check_installed);

		// 最后一个已安装的软件是否选中
		boolean installedSelected = false;
		// 最后一个未安装的软件是否选中
		boolean uninstalledSelected = false;
		// installedSelected and uninstalledSelected end up reflecting only the last item of each
		// kind in list order; the any* flags record whether any item of that kind is selected. For
		// example, installed items [selected, unselected] give installedSelected false and
		// anyInstalledSelected true.
		boolean anyUninstalledSelected = false;
		boolean anyInstalledSelected = false;
		for (int i = 0; i < apkItems.size(); i++) {
			if (((ApkInfo) apkItems.get(i)).installed) {
				if (!((ApkInfo) apkItems.get(i)).selected) {
					installedSelected = false;
				} else {
					installedSelected = true;
					anyInstalledSelected = true;
				}
				continue;
			}
			if (!((ApkInfo) apkItems.get(i)).installed) {
				if (!((ApkInfo) apkItems.get(i)).selected) {
					uninstalledSelected = false;
				} else {
					uninstalledSelected = true;
					anyUninstalledSelected = true;
				}
			}
		}

		// The installed box is set only when the last installed item is selected. It is then
		// checked if the last uninstalled item is selected too, or if no uninstalled item is
		// selected. When the last installed item is unselected, the box keeps its layout default.
		if (installedSelected) {
			if (uninstalledSelected || !anyUninstalledSelected) {
				installedCheck.setChecked(true);
				installedCheck.setSelected(true);
				uninstalledSelectState = true;
			} else {
				installedCheck.setChecked(false);
				installedCheck.setSelected(false);
				uninstalledSelectState = false;
			}
		}

		// This mirrors the installed case. The uninstalled box is checked when its last item is
		// selected and either the last installed item is selected or none is.
		if (uninstalledSelected) {
			if (installedSelected || !anyInstalledSelected) {
				uninstalledCheck.setChecked(true);
				uninstalledCheck.setSelected(true);
				installedSelectState = true;
			} else {
				uninstalledCheck.setChecked(false);
				uninstalledCheck.setSelected(false);
				installedSelectState = false;
			}

		}
		// The listeners get this activity, so the dialog's actions work on the activity's own APK
		// lists and state fields.
		uninstalledSelectedView
				.setOnClickListener(new UninstalledSelectAllClickListener(this));
		installedSelectedView
				.setOnClickListener(new SelectAllClickListener(this));

		Button button = layout.findViewById(R.id.clear_apk_selected_ok);
		Button button1 = (Button) layout
				.findViewById(R.id.clear_apk_selected__cancel);

		button.setOnClickListener(new ApkSelectConfirmListener(this));
		button1.setOnClickListener(new ApkSelectCancelListener(this));
		selectDialog.setContentView(layout);
		return selectDialog;

	}

	/***
	 * 系统垃圾扫描完成后刷新界面
	 */
	void onTrashScanDone() {
		// The residue row becomes clickable only once trashReady is also true. trashReady is not
		// set anywhere in this class.
		scanComplete = true;
		if (trashReady && scanComplete) {
			residueLayout.setClickable(true);
			residueInitIcon.setVisibility(View.VISIBLE);
		}
		// The category rows and the clean button are enabled whatever the purchase state. Whether
		// a click then does real work is decided in onClick.
		tmpInitIcon.setVisibility(View.VISIBLE);
		thumbInitIcon.setVisibility(View.VISIBLE);
		logInitIcon.setVisibility(View.VISIBLE);
		lostInitIcon.setVisibility(View.VISIBLE);
		nullInitIcon.setVisibility(View.VISIBLE);
		clearMainButton.setClickable(true);
		clearMainButton.setTextColor(getResources().getColor(R.color.enable));
		tmpLayout.setClickable(true);
		logLayout.setClickable(true);
		lostLayout.setClickable(true);
		nullLayout.setClickable(true);
		thumbLayout.setClickable(true);
		// The overlay layouts cover the rows when there is no purchase, and their clicks go to
		// openPayIntro. Hiding them on purchase lets clicks reach the rows underneath.
		if (isPurchased) {
			try {
				lockIcon.setVisibility(View.GONE);
				residueBgLayout.setVisibility(View.GONE);
				logBgLayout.setVisibility(View.GONE);
				lostBgLayout.setVisibility(View.GONE);
				nullBgLayout.setVisibility(View.GONE);
				thumbBgLayout.setVisibility(View.GONE);
				tmpBgLayout.setVisibility(View.GONE);
				advancedKillProIcon.setVisibility(View.GONE);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				lockIcon.setVisibility(View.VISIBLE);
				residueBgLayout.setVisibility(View.VISIBLE);
				logBgLayout.setVisibility(View.VISIBLE);
				lostBgLayout.setVisibility(View.VISIBLE);
				nullBgLayout.setVisibility(View.VISIBLE);
				thumbBgLayout.setVisibility(View.VISIBLE);
				tmpBgLayout.setVisibility(View.VISIBLE);
				advancedKillProIcon.setVisibility(View.VISIBLE);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Dispatch is by view id, because one listener serves the overlays, the rows, the back
		// view and the APK buttons.
		switch (view.getId()) {

		// All six overlay ids lead to the same pay-introduction screen.
		case R.id.layout_canliu_bg:
			openPayIntro();
			break;
		case R.id.layout_log_bg:
			openPayIntro();
			break;
		case R.id.layout_lost_bg:
			openPayIntro();
			break;
		case R.id.layout_null_bg:
			openPayIntro();
			break;
		case R.id.layout_thumb_bg:
			openPayIntro();
			break;
		case R.id.layout_tmp_bg:
			openPayIntro();
			break;
		// The residue screen gets a clone of residueList, so the activity's own list is not handed
		// over. A failure to start that screen is only printed.
		case R.id.sysclear_canliu_layout:
			// 查看残留的信息
			if (isPurchased) {
				Intent intent = new Intent();
				intent.setClass(this, ResidueFileActivity.class);
				intent.putExtra("flag_residual_list",
						(ArrayList) residueList.clone());
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				openPayIntro();
			}
			break;
		// exitRequested is set before finish so that any running storage walk stops at its next
		// entry. When the screen was launched with "flag_enter_tool", the main screen is started
		// as well.
		case R.id.back_flag_sysclear:
			exitRequested = true;
			finish();
			// 如果是从工具界面进来的话,返回到主界面
			if (getIntent().getBooleanExtra("flag_enter_tool", false)) {
				Intent intent = new Intent();
				intent.setClass(this, FragmentManagerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("flag_enter_the_first_page", false);
				startActivity(intent);
			}
			break;
		// The deletion thread gets a clone of selectedApks, so later selection changes do not
		// alter the set being deleted. uiHandler receives code 4 before the thread starts.
		case R.id.clear_apk_button:
			// 开始清理软件(通过软件包来清理)
			ArrayList mySelectedApks = (ArrayList) selectedApks.clone();

			Message message;
			if (mySelectedApks != null && mySelectedApks.size() > 0) {
				message = uiHandler.obtainMessage();
				message.what = 4;
				uiHandler.sendMessage(message);
				new Thread(new DeleteApkTask(this, mySelectedApks)).start();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.no_select, Toast.LENGTH_SHORT).show();
			}
			break;
		// A new dialog is built on every press, so its check boxes reflect the selection as it
		// stands at that moment.
		case R.id.select_apk_button:
			// 选择软件(通过选择按钮来选择删除的软件)
			Dialog dialog = buildApkSelectDialog();
			dialog.show();
			break;
		// This acts as a toggle. The first press marks every item selected and refills
		// selectedApks from apkItems; the next press clears every flag and empties the selection.
		case R.id.select_all_apk_button:
			// 全选,反选按钮
			if (selectAllMode) {
				// 这个时候做反选
				if (apkItems != null) {
					// The button text swaps between select_all and cancel_all so it always shows
					// what the next press will do.
					selectAllMode = false;
					Iterator iterator = apkItems.iterator();
					while (iterator.hasNext()) {
						ApkInfo apkInfo = (ApkInfo) iterator.next();
						apkInfo.selected = false;
					}

					selectAllApkButton
							.setText(R.string.select_all);
					clearApkSelection();
				}
			} else {
				// 全选
				selectAllMode = true;
				if (selectedApks != null) {
					selectedApks.clear();
				}
				// The earlier clear prevents duplicates in selectedApks when the items are added
				// again here.
				for (Object o : apkItems) {
					((ApkInfo) o).selected = true;
					selectedApks.add((ApkInfo) o);
				}
				apkAdapter.notifyDataSetChanged();
				// 将文字转换成取消全选
				selectAllApkButton
						.setText(R.string.cancel_all);
			}

			break;
		// Cleaning needs both a purchase and mounted storage. Without a purchase the pay screen
		// opens; with unmounted storage scanHandler gets code 6.
		case R.id.sysclear_clear_button_main:
			// 清理按钮
			if (isPurchased) {
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					scanHandler.sendEmptyMessage(6);
				} else {
					// The button and all six rows are disabled before the cleaning thread starts.
					// This stops a second cleaning run, or a row being opened, while files are
					// being removed.
					clearMainButton.setClickable(false);
					residueLayout.setClickable(false);
					logLayout.setClickable(false);
					lostLayout.setClickable(false);
					nullLayout.setClickable(false);
					thumbLayout.setClickable(false);
					tmpLayout.setClickable(false);
					clearMainButton.setTextColor(getResources().getColor(
							R.color.disable));
					// 在后台线程中开始清理
					new Thread(new CleanSelectedTask(this)).start();
				}
			} else {
				openPayIntro();
			}

			break;
		// This row opens only when its list is non-empty; the thumb, log, lost and null rows open
		// even when their lists are empty. Each row sends a cloned list and its own int under
		// "intent_system_clear_sub_key_key": tmp 6, thumb 1, log 2, lost 4, null 5.
		case R.id.sysclear_tmp_layout:
			// 显示tmp
			if (isPurchased) {
				if (tmpTrashList != null && tmpTrashList.size() > 0) {
					Intent intent = new Intent();
					ArrayList trashList = (ArrayList) tmpTrashList
							.clone();
					Bundle extras = new Bundle();
					extras.putSerializable(
							"intent_system_trash_sub_list",
							trashList);
					extras.putInt(
							"intent_system_clear_sub_key_key",
							6);
					intent.putExtras(extras);
					intent.setClass(this, SystemTrashSubActivity.class);
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				openPayIntro();
			}
			break;
		// The remaining rows follow the same pattern: a clone of their list plus their int key, or
		// the pay screen when there is no purchase.
		case R.id.sysclear_thumb_layout:
			// 显示thumb
			if (isPurchased) {
				Intent intent = new Intent();
				ArrayList trashList = (ArrayList) thumbTrashList.clone();
				Bundle extras = new Bundle();
				extras.putSerializable(
						"intent_system_trash_sub_list",
						trashList);
				extras.putInt(
						"intent_system_clear_sub_key_key",
						1);
				intent.putExtras(extras);
				intent.setClass(this, SystemTrashSubActivity.class);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				openPayIntro();
			}

			break;
		case R.id.sysclear_log_layout:
			// 显示log
			if (isPurchased) {
				Intent intent = new Intent();
				ArrayList trashList = (ArrayList) logTrashList.clone();
				Bundle extras = new Bundle();
				extras.putSerializable(
						"intent_system_trash_sub_list",
						trashList);
				extras.putInt(
						"intent_system_clear_sub_key_key",
						2);
				intent.putExtras(extras);
				intent.setClass(this, SystemTrashSubActivity.class);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				openPayIntro();
			}
			break;
		case R.id.sysclear_lost_layout:
			// 显示lost
			if (isPurchased) {
				Intent intent = new Intent();
				ArrayList trashList = (ArrayList) lostTrashList
						.clone();
				Bundle extras = new Bundle();
				extras.putSerializable(
						"intent_system_trash_sub_list",
						trashList);
				extras.putInt(
						"intent_system_clear_sub_key_key",
						4);
				intent.putExtras(extras);
				intent.setClass(this, SystemTrashSubActivity.class);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				openPayIntro();
			}

			break;
		case R.id.sysclear_null_layout:
			// 显示null
			if (isPurchased) {
				Intent intent = new Intent();
				ArrayList trashList = (ArrayList) nullTrashList.clone();
				Bundle extras = new Bundle();
				extras.putSerializable(
						"intent_system_trash_sub_list",
						trashList);
				extras.putInt(
						"intent_system_clear_sub_key_key",
						5);
				intent.putExtras(extras);
				intent.setClass(this, SystemTrashSubActivity.class);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				openPayIntro();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);// 调用父类的onCreate()
		// The layout must be set before any findViewById below, or each lookup would return null.
		setContentView(R.layout.system_trash_main);

		// uiHandler is created here, while scanHandler already exists from field initialisation.
		uiHandler = new SystemTrashApkHandler(this);
		taskLayout = findViewById(R.id.trash_task_layout);
		toolLayout = findViewById(R.id.trash_tool_layout);
		// The screen opens on the task pane; TabClickListener with index 0 or 1 switches between
		// the two panes.
		taskLayout.setVisibility(View.VISIBLE);
		toolLayout.setVisibility(View.GONE);
		// 初始化缓存扫描辅助类
		trashScanner = new CacheSizeScanner();
		// 设置缓存扫描的回调
		trashScanner.setCallback(this);
		// 这里保存有扫描到的有所的缓存文件的大小的集合
		scanResultHolder = ScanResultHolder.getInstance();

		// 缓存布局
		cacheLayout = findViewById(R.id.sysclear_cache_layout);
		// 缓存扫描结果
		cacheScanResultText = findViewById(R.id.sysclear_scan_result_cache);
		// 缓存扫描过程的文本
		cacheScanningText = findViewById(R.id.sysclear_scanning_cache);
		// 缓存的初始化图标
		cacheInitIcon = findViewById(R.id.init_cache);

		trashHelper = new ResidueCleaner(this);

		taskTabButton = findViewById(R.id.tabtask_trash);

		toolTabButton = findViewById(R.id.tabtool_trash);

		// Both tab buttons get their own listener instance, each holding the tab index.
		taskTabButton.setOnClickListener(new TabClickListener(this, 0));
		toolTabButton.setOnClickListener(new TabClickListener(this, 1));

		taskTabButton.setSelected(true);
		// 当前实际是一个TextView,主要用来展示第二个title的信息的
		secondTitleText = findViewById(R.id.sys_trash_second_tittle);

		// tmp的扫描结果
		tmpResultText = findViewById(R.id.sysclear_scan_result_tmp);

		// thumb的扫描结果
		thumbResultText = findViewById(R.id.sysclear_scan_result_thumb);

		// log的扫描结果
		logResultText = findViewById(R.id.sysclear_scan_result_log);

		// lost的扫描结果
		lostResultText = findViewById(R.id.sysclear_scan_result_lost);

		// null的扫描结果
		nullResultText = findViewById(R.id.sysclear_scan_result_null);

		// 残留的扫描结果
		residueResultText = findViewById(R.id.sysclear_scan_result_canliu);

		// tmp 的扫描过程的文本
		tmpScanningText = findViewById(R.id.sysclear_scanning_tmp);

		// thumb 的扫描过程的文本
		thumbScanningText = findViewById(R.id.sysclear_scanning_thumb);

		// log的扫描过程的文本
		logScanningText = findViewById(R.id.sysclear_scanning_log);

		// lost的扫描过程的文本
		lostScanningText = findViewById(R.id.sysclear_scanning_lost);

		// null的扫描过程的文本
		nullScanningText = findViewById(R.id.sysclear_scanning_null);

		// 残留的扫描过程的文本
		residueScanningText = findViewById(R.id.sysclear_scanning_canliu);

		backView = findViewById(R.id.back_flag_sysclear);
		backView.setOnClickListener(this);

		// TMP的扫描初始化图标
		tmpInitIcon = findViewById(R.id.init_tmp);

		thumbInitIcon = findViewById(R.id.init_thumb);

		logInitIcon = findViewById(R.id.init_log);

		residueInitIcon = findViewById(R.id.init_canliu);

		lostInitIcon = findViewById(R.id.init_lost);

		nullInitIcon = findViewById(R.id.init_null);

		lockIcon = findViewById(R.id.sysclear_lock_little);

		// The lock icon stays hidden until onTrashScanDone decides from isPurchased whether to
		// show it.
		lockIcon.setVisibility(View.GONE);

		residueBgLayout = findViewById(R.id.layout_canliu_bg);

		logBgLayout = findViewById(R.id.layout_log_bg);

		lostBgLayout = findViewById(R.id.layout_lost_bg);

		nullBgLayout = findViewById(R.id.layout_null_bg);

		thumbBgLayout = findViewById(R.id.layout_thumb_bg);

		tmpBgLayout = findViewById(R.id.layout_tmp_bg);

		advancedKillProIcon = findViewById(R.id.advanced_kill_pro_trash);

		residueBgLayout.setOnClickListener(this);
		logBgLayout.setOnClickListener(this);
		lostBgLayout.setOnClickListener(this);
		nullBgLayout.setOnClickListener(this);
		thumbBgLayout.setOnClickListener(this);
		tmpBgLayout.setOnClickListener(this);

		clearMainButton = findViewById(R.id.sysclear_clear_button_main);
		clearMainButton.setOnClickListener(this);

		// 刚开始的时候,该实体键为灰色,不可用
		clearMainButton.setTextColor(getResources().getColor(R.color.disable));

		tmpLayout = findViewById(R.id.sysclear_tmp_layout);
		thumbLayout = findViewById(R.id.sysclear_thumb_layout);
		logLayout = findViewById(R.id.sysclear_log_layout);
		residueLayout = findViewById(R.id.sysclear_canliu_layout);
		lostLayout = findViewById(R.id.sysclear_lost_layout);
		nullLayout = findViewById(R.id.sysclear_null_layout);

		tmpLayout.setOnClickListener(this);
		thumbLayout.setOnClickListener(this);
		logLayout.setOnClickListener(this);
		residueLayout.setOnClickListener(this);
		lostLayout.setOnClickListener(this);
		nullLayout.setOnClickListener(this);

		sysclearLoadingBar = findViewById(R.id.add_loading_sysclear);

		sysclearLoadingBar.setIndeterminateDrawable(getApplication()
				.getResources().getDrawable(R.drawable.load_list_progress));

		// The purchase state is read once here. The receiver below also listens for
		// "PRODUCT_PURCHASE_STATE_CHANGE_ACTION".
		BillingHelper billingChecker = BillingChecker.getHelper(
				getApplicationContext(), "com.prinotix.tools.optimization.iappay");
		if (billingChecker.isPurchased()) {
			isPurchased = true;
		}

		// The cache scan starts on its own thread at once, independently of the residue scan
		// below.
		new Thread(new ScanCacheTask(this)).start();

		Intent intent = getIntent();
		try {
			// getSerializableExtra returns null when the extra is missing, which replaces the
			// empty list from the field initialiser. A null list starts the residue scan thread.
			residueList = (ArrayList) intent.getSerializableExtra("residue_message_list");
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// 如果残留的列表为空,则开始扫描
		if (residueList == null) {
			// 开始扫描残留
			Thread thread = new Thread(new ScanResidualTask(this));
			// 开始残留的扫描
			thread.start();
		} else {
			// When a residue list was passed in, code 4 is posted with a one-second delay instead
			// of scanning.
			if (scanHandler != null) {
				Message message = scanHandler.obtainMessage();
				message.what = 4;
				scanHandler.sendMessageDelayed(message, 1000L);
			}
		}

		// The receiver gets this activity and listens for the purchase change, each per-category
		// list action and the cache refresh action.
		scanReceiver = new SystemTrashReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("PRODUCT_PURCHASE_STATE_CHANGE_ACTION");
		intentFilter.addAction("action_system_trash_log_list");
		intentFilter.addAction("action_system_trash_LOST_list");
		intentFilter.addAction("action_system_trash_null_list");
		intentFilter.addAction("action_system_trash_residual_list");
		intentFilter.addAction("action_system_trash_thumb_list");
		intentFilter.addAction("action_system_trash_tmp_list");
		intentFilter.addAction("action_refresh_exmination_cache");

		// From API 33 on, the receiver is registered as not exported. Broadcasts from other apps
		// do not reach it; the ones this screen sends to itself still do.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(scanReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(scanReceiver, intentFilter);
		}

		findViewById(R.id.sys_tmp_new_flag);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The broadcast carries a clone of residueList, or an empty list when it is null, so the
		// receiver never gets a null extra.
		if (residueUpdated) {
			ArrayList curResidueList = new ArrayList();
			curResidueList = residueList != null ? (ArrayList) residueList
					.clone() : curResidueList;
			Intent residualIntent = new Intent("action_system_trash_residual_list");
			residualIntent.putExtra("flag_system_trash_residual_list",
					curResidueList);
			sendBroadcast(residualIntent);
		}
		// Removing the queued messages keeps the handler from updating views after destruction.
		// Scan threads can still post new ones, though: exitRequested is not set on this path.
		if (scanHandler != null) {
			scanHandler.removeMessages(1);
			scanHandler.removeMessages(0);
			scanHandler.removeMessages(2);
			scanHandler.removeMessages(3);
			scanHandler.removeMessages(5);
			scanHandler.removeMessages(6);
			scanHandler.removeMessages(4);
			scanHandler.removeMessages(0);
		}
		if (scanReceiver != null) {
			unregisterReceiver(scanReceiver);

		}
		// The lists are emptied rather than set to null, since threads that outlive the activity
		// may still read them.
		if (iconCache != null) {
			iconCache.clear();
		}

		if (apkItems != null) {
			apkItems.clear();
		}

		if (selectedApks != null) {
			selectedApks.clear();
		}

		if (pendingApks != null) {
			pendingApks.clear();
		}

		if (pendingFiles != null) {
			pendingFiles.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Only the first back press (repeat count 0) stops scanning and finishes the screen. Back
		// is reported as handled; other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (keyEvent.getRepeatCount() == 0)) {
			exitRequested = true;
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onRestart() {
		// Adds nothing beyond the platform behaviour; scans and the receiver are neither restarted
		// nor re-registered here.
		super.onRestart();
	}

}
