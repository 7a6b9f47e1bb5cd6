/*
 * Names every directory the app uses under one relative root, taltevo/Android_Quanzhi/, and
 * resolves each one through FileUtils.getDir with a Context. It also builds file paths inside
 * those directories, creates the root folders on external storage, and clears caches. ClearCache
 * empties each subdirectory through FileUtils.clearChildFile, resets the stored offline-package
 * version, and then deletes files in the app's internal and external cache folders through the
 * recursive clearCacheFolder. The path constants are shared by the getters and the clearing code,
 * so a directory added here is cleared only if ClearCache also lists it.
 */
package com.taltevo.android.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.FileUtils;

import java.io.File;

public class FileManager {
	private static final String TAG = FileManager.class.getSimpleName();
	/**
	 * Relative to a base directory that the callers supply; every other path constant is built by
	 * appending to this one.
	 */
	public static final String PATH_ROOT = "taltevo/Android_Quanzhi/";
	public static final String PATH_CRASH_FILE = PATH_ROOT + "crash/";
	public static final String PATH_FILES = PATH_ROOT + "files";
	private static final String PATH_WEB_FILE = PATH_ROOT + "web/";
	private static final String PATH_LOG = PATH_ROOT + "log/";
	private static final String PATH_RESOURCES = PATH_ROOT + "resources/";
	private static final String PATH_DEVELOPER_FILE = PATH_ROOT + "developer/";
	private static final String PATH_TEMP_FILE = PATH_ROOT + "temp/";
	private static final String PATH_AVATAR = PATH_ROOT + "avatar/";
	private static final String PATH_VOICE_FILE = PATH_ROOT + "voice/";
	private static final String PATH_CACHE_PICTURE = PATH_ROOT + "cache_pictures/";

	/**
	 * Does nothing unless external storage is mounted. Only the root and files folders are created
	 * here; the others come from FileUtils.getDir when first requested.
	 */
	public static void createRootFile() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File root = Environment.getExternalStorageDirectory();
			FileUtils.mkdirs(root, PATH_ROOT);
			FileUtils.mkdirs(root, PATH_FILES);
		}
	}

	/**
	 * @return	头像文件
	 */
	public static File getAvatarFile(Context context, String fileName) {
		File dir = FileUtils.getDir(context, PATH_AVATAR);
		return new File(dir, fileName);
	}

	public static File getCachePicFile(Context context, String fileName) {
		// The stored name is the string's hashCode, so the same source name always maps to the
		// same cache file. Example: "a" becomes "97". A negative hash gives a name that starts
		// with "-".
		fileName = String.valueOf(fileName.hashCode());
		return new File(FileUtils.getDir(context, PATH_CACHE_PICTURE), fileName);
	}

	/**
	 * 应用程序临时文件
	 */
	public static File getTempFile(Context context, String fileName) {
		return new File(getTempFileDir(context), fileName);
	}
	
	public static File getTempFileDir(Context context) {
		return FileUtils.getDir(context, PATH_TEMP_FILE);
	}
	
	public static File getCrashFileDir(Context context) {
		return FileUtils.getDir(context, PATH_CRASH_FILE);
	}
	
	public static File getVoiceFileDir(Context context) {
		return FileUtils.getDir(context, PATH_VOICE_FILE);
	}

	public static File getFilesDir(Context context) {
		return FileUtils.getDir(context, PATH_FILES);
	}
	
	public static File getDeveloperFileDir(Context context) {
		return FileUtils.getDir(context, PATH_DEVELOPER_FILE);
	}

    public static File getWebFileDir(Context context) {
        return FileUtils.getDir(context, PATH_WEB_FILE);
    }

	public static File getResourceFile(Context context, String fileName) {
		return new File(getResourceFileDir(context), fileName);
	}

	
	public static File getResourceFileDir(Context context) {
		return FileUtils.getDir(context, PATH_RESOURCES);
	}
	
	public static String getLogFolder(Context context) {
		return FileUtils.getDir(context, PATH_LOG).getAbsolutePath();
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	private static void clearAppCache(Context context) {
		// Each call passes the current time, so every file last changed before the call is
		// eligible for deletion.
		clearCacheFolder(context.getFilesDir(), System.currentTimeMillis());
		clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
		// getExternalCacheDir is guarded by a Froyo check; if it returns null, clearCacheFolder
		// skips it.
		if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
			clearCacheFolder(context.getExternalCacheDir(), System.currentTimeMillis());
		}
	}
	
	/**
	 * Clears files depth first and returns how many were deleted. A child directory is emptied by
	 * the recursive call before it is deleted itself, because delete fails on a non-empty
	 * directory. Any exception, including a null listFiles, stops the scan of that directory and
	 * keeps the count reached so far.
	 */
	private static int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, curTime);
					}
					// Only entries modified strictly before curTime are removed; a file written in
					// the same millisecond stays.
					if (child.lastModified() < curTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	private static boolean isMethodsCompat(int versionCode) {
        return Build.VERSION.SDK_INT >= versionCode;
    }

	/**
	 * Builds a unique timestamped .jpg path in the picture cache folder on external storage, and
	 * creates only the parent folders. The file itself is left for the caller to write.
	 */
	public static String createImagePath(Context context) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PATH_CACHE_PICTURE + "picture_" + System.currentTimeMillis() + ".jpg";
		File file = new File(path);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		ELog.i(TAG, "createImagePath() -- picture path = " + path);
		return path;
	}



	/**
	 * 清除缓存文件，范围包括：头像、临时文件、图片缓存、崩溃日志、语音、开发者文件、资源、下载文件
	 */
	public static boolean ClearCache(Context context) {
		// Any exception along the way returns false, and the steps already done are not undone.
		try {

			FileUtils.clearChildFile(PATH_AVATAR);
			FileUtils.clearChildFile(PATH_TEMP_FILE);
			FileUtils.clearChildFile(PATH_CACHE_PICTURE);
			FileUtils.clearChildFile(PATH_CRASH_FILE);
			FileUtils.clearChildFile(PATH_VOICE_FILE);
			FileUtils.clearChildFile(PATH_DEVELOPER_FILE);
			FileUtils.clearChildFile(PATH_RESOURCES);
			FileUtils.clearChildFile(PATH_FILES);

			//清除离线包缓存
			SharedPreferenceManager.saveJsCacheVersion(context, "");

			//清除应用内部及外部缓存目录
			clearAppCache(context);
			//清除外部缓存目录
			FileUtils.delFiles(context.getExternalCacheDir());

			// Overwrites the stored disclaimer-accepted preference with an empty string, along
			// with the file clearing above.
			LocalPreferences.saveString(context, BrowserPerferences.KEY_DISCLAIMER_ACCEPTED, "");

			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
