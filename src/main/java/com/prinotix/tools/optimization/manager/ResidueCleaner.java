/*
 * Finds and removes top-level external-storage folders whose mapped packages are all absent from a
 * supplied package list. initResidueDatabase copies a bundled SQLite file, holding folder-name to
 * package and app-name rows in table package_residue_list, into the app's database path.
 * findResidueFiles queries that copied file for each entry from listExternalFiles and reports
 * unmatched folders with their recursive size. deletePath removes a reported folder.
 */
package com.prinotix.tools.optimization.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.prinotix.tools.optimization.R;
import com.prinotix.tools.optimization.model.ResidueInfo;
import com.prinotix.tools.optimization.provider.ResidueDbHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 残留管理
 * */
public final class ResidueCleaner {

	private PackageManager packageManager;
	private Context context;
	/**
	 * Helper on residue.db, the same file name that initResidueDatabase overwrites with the
	 * bundled copy.
	 */
	private ResidueDbHelper database;

	/**
	 * 初始化
	 * */
	public ResidueCleaner(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
		database = new ResidueDbHelper(this.context, "residue.db", null, 1);
	}
	
	/**
	 * 获取文件夹大小
	 * */
	private  long getDirectorySize(File f) {
		// Sums file lengths recursively; directories themselves add nothing, only the files
		// beneath them. A folder that cannot be listed adds nothing.
		long size = 0;
		try {
			File flist[] = f.listFiles();
			for (int i = 0; flist != null && i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getDirectorySize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}
		return size;
	}
	
	/**
	 * 删除文件夹 
	 * @param delpath
     *            String
	 * @return boolean
	 */ 
	public static boolean deletePath(String delpath) {
		// Empties the tree first because File.delete only removes an empty directory. Returns true
		// only when the path existed after emptying and is gone after the final delete. A
		// plain-file path is deleted inside deleteDirectory, so it no longer exists here and the
		// result is false. Any exception also gives false.
		try {
			deleteDirectory(delpath);
			File f = new File(delpath);// 再删除空文件夹
			if (f.exists()) {
				f.delete();
				if (!f.exists()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return false;
	}

	/**
	 * 删除文件夹
	 * @param filepath
     *            String
	 */
	private static void deleteDirectory(String filepath) {
		// Files are deleted directly, and each subfolder is emptied by a nested call and then
		// removed through deletePath, so removal runs bottom-up.
		File f = new File(filepath);// 定义文件路径
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				String[] files = f.list();
				// list returns null for an unreadable folder, and then nothing below it is
				// touched.
				if (files != null) {
					for (int j = 0; j < files.length; j++) {
						File file;
						// Avoids a doubled separator: "/sdcard/" + "a" and "/sdcard" + "/" + "a"
						// both give "/sdcard/a".
						if (filepath.endsWith(File.separator)) {// 文件路径是否以分隔符结束，如果结束拼连
							file = new File(filepath + files[j]);
						} else {
							file = new File(filepath + File.separator + files[j]);
						}
						if (file.isFile()) {// 是文件则直接删除
							file.delete();
						}
						if (file.isDirectory()) {
							deleteDirectory(filepath + "/" + files[j]);
							deletePath(filepath + "/" + files[j]);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 列出SDCard根目录文件和文件夹
	 * */
	public static File[] listExternalFiles() {
		// Returns null when storage is not mounted or listing throws; findResidueFiles treats a
		// null array as zero entries.
		String sdCardExist = Environment.getExternalStorageState();// 判断sd卡是否存在
		if (sdCardExist.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			try {
				return path.listFiles();
			} catch (SecurityException ex) {
				ex.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;
	}

	
	/**
	 * 初始残留清理数据库
	 * */
	public final void initResidueDatabase() {
		// 从本地预定义中读入配置..
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"sharePreferences_taskmanager", Context.MODE_PRIVATE);
		// The flag defaults to true, so the first call always copies. It is set false before the
		// copy, so later calls copy again only when the database file is missing.
		boolean flag = sharedPreferences.getBoolean(
				"flag_update_residue_database2", true);
		File file = context.getDatabasePath("residue.db");
		if (!file.exists() || flag) {  
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("flag_update_residue_database2", false);
			editor.commit();
			// FileOutputStream cannot create missing parent folders, so the databases folder is
			// made first.
			File dir = file.getParentFile();
			if (!dir.exists()) {// 判断文件夹是否存在
				dir.mkdirs();// 创建文件夹
			}
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is =context.getResources().openRawResource(R.raw.residue);
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int count;
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes each stream in nested finally blocks, so a failure closing the output
				// still leaves the input to be closed.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		
		}
	}

	/**
	 * 找到残留文件
	 * 
	 * @param runningAppList
	 * @return array list
	 */
	public final ArrayList findResidueFiles(File[] fileList,List runningAppList) {
		// Returns null when the database cannot be opened; otherwise a list of ResidueInfo, empty
		// when nothing matches or fileList is null.
		ArrayList residueList = new ArrayList();
		// 打开或新建数据库
		SQLiteDatabase db = null;
		try {
			db = database.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		int nFileSize = 0;
		int i;
		Cursor c = null;
		String packageName;
		String appName;
		boolean matchFlag = false;
		if (fileList != null) {
			nFileSize = fileList.length;
		}
		for (i = 0; i < nFileSize; i++) {
			try {
				// Matches on the bare entry name, for example "foo" for /sdcard/foo.
				c = db.rawQuery("select * from package_residue_list where file_name=?",
						new String[] { fileList[i].getName() });
				appName = null;
				matchFlag = false;
				// One folder may map to several packages. Any row whose package is in
				// runningAppList marks the folder as in use. Otherwise appName takes the app_name
				// of the last non-matching row.
				while (c != null && c.moveToNext()) {
					final int nIndex = c.getColumnIndex("package_name");
					packageName = c.getString(nIndex);
					if (runningAppList.contains(packageName)) {
						matchFlag = true;
					} else {
						c.getString(c.getColumnIndex("file_name"));
						appName = c.getString(c.getColumnIndex("app_name"));
					}
				}
				// Example: rows for "foo" name packages A and B. If B is in the list, matchFlag is
				// true and the folder is skipped. If neither is, it is reported under the app name
				// from the later row. A folder with no rows leaves appName null and is skipped.
				if (appName != null && !matchFlag) {// 保存查找结果
					ResidueInfo residueInfo = new ResidueInfo();
					residueInfo.setAppName(appName);
					residueInfo.setPath(fileList[i].getAbsolutePath());
					residueInfo.setSize(getDirectorySize(fileList[i]));
					residueList.add(residueInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Each query's cursor is closed before the next query runs.
				if (c != null) {
					c.close();
				}
			}
		}
		return residueList;
	}
	
	
	/**
	 * 获取已安装应用的包名
	 * */
	public final List getInstalledPackageNames() {
		List packageNameList = new ArrayList();
		// 查询所有安装的应用信息
		List packageInfoList = packageManager
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		int defaultListSize = packageInfoList.size();
		for (int i = 0; i < defaultListSize; i++) {
			PackageInfo packageInfo = (PackageInfo) packageInfoList.get(i);
			packageNameList.add(packageInfo.packageName);
		}
		return packageNameList;
	}
	
}
