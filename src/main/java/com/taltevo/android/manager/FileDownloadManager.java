/*
 * Queues file downloads with the system DownloadManager and reacts when they finish. The
 * constructor registers a receiver for ACTION_DOWNLOAD_COMPLETE, and onDestroy must later be
 * called to unregister it. download picks a file name from the URL's last path segment, chooses a
 * destination by file type, enqueues the request and records the id in downloadIds. On each
 * completion broadcast the receiver queries every recorded id through checkStatus and drops those
 * that succeeded or failed. downloadComplete then shows a toast and asks the media scanner to
 * index the file. The static helpers check whether the system download provider exists or is
 * enabled, and sort file names into photo and video by suffix.
 */
package com.taltevo.android.manager;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.taltevo.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FileDownloadManager {

    private Context context;
    /**
     * Ids of queued downloads not yet seen as finished. download adds to it and the receiver
     * removes from it, so an id stays until its status is successful or failed.
     */
    private List<Long> downloadIds = new ArrayList<>();
    /**
     * Assigned only in download. checkStatus relies on it, which works because downloadIds stays
     * empty until download has run.
     */
    private DownloadManager downloadManager;

    public FileDownloadManager(Context context){
        this.context = context;

        // 下载完成后监听下载
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void download(String url) {

        String fileName = "";

        Uri uri = Uri.parse(url);

        List<String> segments = uri.getPathSegments();

        if(!CollectionUtils.isEmpty(segments)) {
            fileName = segments.get(segments.size() - 1);
        }else{
            fileName = "" + System.currentTimeMillis();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setAllowedOverRoaming(false);//漫游网络是否可以下载
        // 下载过程中及下载完成后均在通知栏显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置下载在下载UI中的标题
        request.setTitle(context.getString(R.string.flavor_vi));
        //设置下载在下载UI中的描述
        request.setDescription("正在下载" + fileName);
        //设置是否显示在下载UI中
        request.setVisibleInDownloadsUi(true);
        //允许该MIME多媒体类型进行扫描
        request.allowScanningByMediaScanner();
        // When external storage is not mounted, no destination is set and DownloadManager stores
        // the file in its default location.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // The suffix checks classify the name, so a photo or video name goes to the public
            // DCIM folder and every other file goes to the app's files directory from FileManager.
            if(isPhotoFile(fileName) || isVideoFile(fileName)){
                //图片、视频下载到 DCIM 目录
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, fileName);
            }else{
                request.setDestinationUri(Uri.fromFile(new File(FileManager.getFilesDir(context), fileName)));
            }
        }

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // 下载所执行的ID
        long id = downloadManager.enqueue(request);
        downloadIds.add(id);


        ToastManager.show(context, "开始下载");
    }


    /**
     * The broadcast does not say which download finished, so every tracked id is checked. Matches
     * are collected in removeIds and removed after the loop, because removing inside the for-each
     * would throw ConcurrentModificationException.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onReceive(Context context, Intent intent) {

            List<Long> removeIds = new ArrayList<>();

            for(Long id: downloadIds){
                if(id != null){
                    Long finishedId = checkStatus(id);
                    if(finishedId != null){
                        removeIds.add(finishedId);
                    }
                }
            }

            downloadIds.removeAll(removeIds);
        }
    };

    /**
     * Returns the id when the download ended, whether it succeeded or failed, and null while it is
     * paused, pending or running, or when the query finds no row. The caller drops only ids that
     * are returned.
     */
    private Long checkStatus(long id) {
        Long ret = null;

        String filePath = null;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

            switch (status) {
                case DownloadManager.STATUS_PAUSED: //暂停
                    break;
                case DownloadManager.STATUS_PENDING: //正在开始下载
                    break;
                case DownloadManager.STATUS_RUNNING: //正在下载
                    break;
                case DownloadManager.STATUS_SUCCESSFUL: //下载完成

                    // On API levels above 23 the path comes from the COLUMN_LOCAL_URI column,
                    // converted to a File path; older versions read COLUMN_LOCAL_FILENAME
                    // directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        String uriDownload = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (uriDownload != null) {
                            Uri uri = Uri.parse(uriDownload);
                            File file = new File(uri.getPath());
                            filePath = file.getAbsolutePath();
                        }
                    } else {
                        filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

                    }

                    // filePath may still be null here when the local URI was null;
                    // downloadComplete then does nothing.
                    downloadComplete(filePath);

                    ret = id;
                    break;
                case DownloadManager.STATUS_FAILED: //下载失败
                    ToastManager.show(context, "下载失败");
                    ret = id;
                    break;
            }
        }

        // Closed on every path, including when moveToFirst finds no row.
        c.close();
        return ret;
    }


    private void downloadComplete(String filePath){

        if(!TextUtils.isEmpty(filePath)){

            if(isVideoFile(filePath)){
                try{
                    // Example: "/sdcard/DCIM/v.mp4" gives dir "/sdcard/DCIM". A path with no
                    // separator makes index -1, substring throws, and the catch shows the plain
                    // completion toast instead.
                    int index = filePath.lastIndexOf(File.separator);
                    String dir = filePath.substring(0, index);
                    String text = "视频下载完成，已保存至" + dir;

                    ToastManager.showToastLong(context, text);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastManager.show(context, "下载完成");
                }

            }else{
                ToastManager.show(context, "下载完成");
            }

            Uri localUri = Uri.parse("file://" + filePath);

            // 广播文件通知图库
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            localIntent.setData(localUri);
            context.sendBroadcast(localIntent);
        }

    }

    /**
     * Must be called once for each constructed instance; unregistering twice, or without a prior
     * registration, throws IllegalArgumentException.
     */
    public void onDestroy() {
        context.unregisterReceiver(receiver);
    }

    /**
     * 判断当前系统是否有下载功能，或者被禁用
     */
    public static boolean isDownloadManagerAvailable(final Context context) {
        // When the provider is disabled in any of the three ways, this shows a dialog that can
        // open its app details settings, and returns false. If the settings screen cannot be
        // opened, it falls back to the general app list. Any other state returns true without
        // showing a dialog.
        final int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("温馨提示");
            builder.setMessage("系统下载管理器被禁止，需手动打开");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:com.android.providers.downloads"));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        context.startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

            return false;
        }
        return true;


    }

    /**
     * 判断是否有下载管理器
     */
    public static boolean hasDownloadManager(Context context) {
        boolean ret = false;
        // Below Gingerbread this always returns false. Otherwise it returns true only when the
        // download provider package is installed; NameNotFoundException leaves pi null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            PackageInfo pi = null;
            try {
                pi = context.getPackageManager().getPackageInfo("com.android.providers.downloads", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (pi != null)
                ret = true;
        } else {
            return false;
        }

        return ret;
    }


    /**
     * 文件的后缀名是否是视频
     * @param filename 文件的名字
     * @return 是否是视频
     */
    public static boolean isVideoFile(String filename){
        // The checks compare bare suffixes with no dot after lowercasing, so "CLIP.MP4" counts as
        // a video.
        String lowercaseName = filename.toLowerCase();
        return lowercaseName.endsWith("mp4") || lowercaseName.endsWith("mpeg4") || lowercaseName.endsWith("3gp");
    }

    /**
     * 文件的后缀名是否是图片
     * @param filename 文件的名字
     * @return 是否是图片
     */
    public static boolean isPhotoFile(String filename){
        String lowercaseName = filename.toLowerCase();
        return lowercaseName.endsWith("jpg") || lowercaseName.endsWith("jpeg") || lowercaseName.endsWith("png")
                 || lowercaseName.endsWith("gif");
    }

}
