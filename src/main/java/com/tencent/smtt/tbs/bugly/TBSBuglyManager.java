/*
 * Sets up crash reporting once per process and keeps the application context in shared static
 * state for the callback. initBuglyV2 configures a strategy with the native library path, a device
 * ID and CrashExtraMessageCallback. It then parses the version string into app and core versions,
 * reported as "app&&core". The synchronized methods guard the initialized flag and appContext.
 */
package com.tencent.smtt.tbs.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.tbscore.crashreport.CrashReport;
import com.tencent.tbs.logging.Log;

import java.io.File;
import java.lang.reflect.Method;

public class TBSBuglyManager {

  public static final String APP_QQ = "com.tencent.mobileqq";

  /** tag */
  static String logTag = "TBSBuglyManager";

  private static boolean initialized = false;

  static Context appContext = null;

  public static synchronized void initBugly(Context context, String soPath, String version,
      String platformID) {
    initBuglyV2(context, soPath, version, platformID);
  }

  /**
   * @param context   context
   * @param soPath    so path
   * @param version   version
   * @param platformId   platformId
   * @return 0 - Bugly初始化成功 ; -1 - context为空,没有执行初始化 ;<br>
   * -2 - Bugly初始化异常 ; -3 - 为宿主QQ环境,不初始化Bugly
   */
  public static synchronized int initBuglyV2(Context context, String soPath, String version,
      String platformId) {
    // Only a run that reaches the end sets the flag, so after a -2 or -3 result a later call tries
    // again.
    if (initialized) {
      return 0;
    }
    // A context kept from an earlier call is reused, so later calls may pass null.
    if (appContext == null) {
      if (context == null) {
        Log.i(logTag, "initBugly context is null");
        return -1;
      }
      appContext = context.getApplicationContext();
    }

    Log.i(logTag, "initBugly start... mSoPath = " + soPath);
    try {
      String packageName = appContext.getApplicationInfo().packageName;
      // Substring match, so any package name containing the QQ name is skipped.
      if (packageName.contains(APP_QQ)) {
        return -3;
      }
      CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
      strategy.setLibBuglySOFilePath(soPath + File.separator + "libBugly-tbscore.so");
      // The timestamp gives a different device ID on each initialization.
      strategy.setDeviceID("BuglyDevice-" + System.currentTimeMillis());
      strategy.setCrashHandleCallback(new CrashExtraMessageCallback());
      CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false, strategy);

      String appVersion = "";
      String coreVersion = "";
      if (!TextUtils.isEmpty(version)) {
        // For "PPVN=1.2&COVC=45", appVersion is "1.2" and coreVersion is "45", reported as
        // "1.2&&45". "PPVN=" or "a=b=c" split to lengths other than 2 and are ignored. Later
        // matches overwrite earlier ones.
        String[] versionSplit = version.split("&");
        for (String iterator : versionSplit) {
          if (iterator == null || iterator.length() <= 0) {
            continue;
          }
          if (iterator.contains("PPVN")) {
            String[] param = iterator.split("=");
            if (param.length == 2 && !TextUtils.isEmpty(param[1])) {
              appVersion = param[1];
            }
          }
          if (iterator.contains("COVC")) {
            String[] param = iterator.split("=");
            if (param.length == 2 && !TextUtils.isEmpty(param[1])) {
              coreVersion = param[1];
            }
          }
        }
      }
      Log.i(logTag, "initBugly appversion is " + appVersion + " coreVersion is "
          + coreVersion);
      // If a part is missing, its side stays empty, e.g. "1.2&&".
      CrashReport.setAppVersion(appContext, appVersion + "&&" + coreVersion);
      initialized = true;
      return 0;
    } catch (Throwable e) {
      android.util.Log.e(logTag, "initBugly failed:" + android.util.Log.getStackTraceString(e));
      return -2;
    }
  }

  /**
   * Returns null on any failure, or for a void method. getMethod finds only public methods whose
   * parameter types match argsClass exactly.
   */
  public static Object invokeStatic(Class<?> cls, String method, Class<?>[] argsClass,
      Object... args) {
    Object ret = null;
    try {
      Method m = cls.getMethod(method, argsClass);
      m.setAccessible(true);
      ret = m.invoke(null, args);
    } catch (Throwable thr) {
      Log.i(logTag, android.util.Log.getStackTraceString(thr));
    }
    return ret;
  }

  public static void postCathcedException(Throwable t) {
    CrashReport.postCatchedException(t);
  }
}
