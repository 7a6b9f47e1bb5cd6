/*
 * Sets up the CrashReport crash SDK once with the application context, and tags reports with a
 * scene id chosen from the BUILD_TYPE constant. init builds a UserStrategy so that only the main
 * process uploads, starts the SDK, sets the scene tag, and then may shut reporting down again for
 * non-release builds based on a developer preference. resetBuglySceneTag and isChangeSceneTag
 * share the three tag constants, so a tag outside that set can be detected later. getProcessName
 * supplies the process name that init compares with the package name.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CrashMonitorManager {

    private static final String TAG                         = "CrashMonitorManager";
    private static final int    BUGLY_USER_SCENE_TAG_RELEASE            = 71751; //71751
    private static final int    BUGLY_USER_SCENE_TAG_BETA = 71753; //71753
    private static final int    BUGLY_USER_SCENE_TAG_DEBUG              = 71752; //71752
    /**
     * Every build-type branch in this class compares against this constant, ignoring case; any
     * value other than "release" or "beta" takes the debug path.
     */
    private static final String BUILD_TYPE                  = "release";

    /**
     * A null context returns at once without starting the SDK. The application context is used for
     * every SDK call so no Activity is held.
     */
    public static void init(Context context){
        if(context == null) return;

        Context appContext = context.getApplicationContext();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);

        String appId = appContext.getString(R.string.bugly_appid);

        String packageName = appContext.getPackageName();

        String processName = getProcessName(android.os.Process.myPid());

        // Uploads are allowed when the process name matches the package name (the main process) or
        // when it could not be read. A secondary process named e.g. "pkg:push" does not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        strategy.setAppVersion("5.8.0");                                  //App的版本
        strategy.setAppPackageName("com.taltevo.android.quanzhi");      //App的包名
        strategy.setAppReportDelay(3000);                                 //SDK延迟3秒Crash上报

        // With BUILD_TYPE set to "release" this is false, so the SDK starts in non-debug mode.
        boolean isDebug = "debug".equalsIgnoreCase(BUILD_TYPE);

        CrashReport.initCrashReport(appContext, appId, isDebug, strategy);

        // The scene tag is set after initCrashReport so that it applies to the running SDK.
        resetBuglySceneTag(context);

        if("release".equalsIgnoreCase(BUILD_TYPE)){
            //如果是正式环境，不处理
        }else if("beta".equalsIgnoreCase(BUILD_TYPE)){
            // 按开发者选项决定是否停用 bugly，默认开启
            boolean isOpenBugly = LocalPreferences.getBoolean(appContext, "developer_options_bugly", true);
            if (!isOpenBugly) {
                closeBugly();
            }
        }else{
            boolean isOpenBugly = LocalPreferences.getBoolean(appContext, "developer_options_bugly", false);
            if (!isOpenBugly) {
                closeBugly();
            }
        }

    }

    /**
     * 关闭Bugly上报功能
     */
    public static void closeBugly(){
        CrashReport.closeBugly();
    }

    /**
     * 设置自定义场景标签
     * @param tagId  标签id
     */
    public static void setUserSceneTag(Context context, int tagId){
        CrashReport.setUserSceneTag(context.getApplicationContext(), tagId);
    }

    public static void resetBuglySceneTag(Context context){
        //"debug" "beta" "release"
        if("release".equalsIgnoreCase(BUILD_TYPE)){
            setUserSceneTag(context.getApplicationContext(), BUGLY_USER_SCENE_TAG_RELEASE);
        }else if("beta".equalsIgnoreCase(BUILD_TYPE)){
            setUserSceneTag(context.getApplicationContext(), BUGLY_USER_SCENE_TAG_BETA);
        }else{
            setUserSceneTag(context.getApplicationContext(), BUGLY_USER_SCENE_TAG_DEBUG);
        }
    }

    /**
     * Returns true when the SDK's current tag is none of the three build-type tags, for example
     * after setUserSceneTag was called with some other id.
     */
    public static boolean isChangeSceneTag(Context context){
        int sceneTagId = CrashReport.getUserSceneTagId(context.getApplicationContext());

        if(sceneTagId == BUGLY_USER_SCENE_TAG_RELEASE || sceneTagId == BUGLY_USER_SCENE_TAG_BETA || sceneTagId == BUGLY_USER_SCENE_TAG_DEBUG){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. Any read failure is printed and yields null,
     * which init treats as the main process.
     */
    private static String getProcessName(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim also strips the NUL characters that end cmdline entries, because
                // String.trim removes every char up to and including a space.
                processName = processName.trim();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            // Closing is in finally so the reader is released even when readLine throws.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

}
