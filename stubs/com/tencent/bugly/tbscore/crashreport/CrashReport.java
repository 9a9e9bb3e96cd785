// Stand-in for the crash-report SDK that the library drives: it keeps the set-up, reports crashes
// and caught exceptions, and writes each report as one line to android.util.Log in place of the
// upload server.
package com.tencent.bugly.tbscore.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {

  static final int CRASH_TYPE_JAVA_CRASH = 0;
  static final int CRASH_TYPE_JAVA_CATCH = 1;

  private static String appId;
  private static String appVersion;
  private static UserStrategy userStrategy;

  /**
   * The context and debug arguments are ignored in this stub, whereas the real SDK uses the
   * context to start its service and the debug flag to turn on its own verbose logging.
   */
  public static void initCrashReport(Context context, String id, boolean debug,
      UserStrategy strategy) {
    appId = id;
    userStrategy = strategy;
    final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
      report(CRASH_TYPE_JAVA_CRASH, e);
      if (previous != null) {
        previous.uncaughtException(thread, e);
      }
    });
  }

  public static void setAppVersion(Context context, String version) {
    appVersion = version;
  }

  public static void postCatchedException(Throwable t) {
    if (userStrategy != null) {
      report(CRASH_TYPE_JAVA_CATCH, t);
    }
  }

  private static void report(int crashType, Throwable e) {
    String type = e.getClass().getName();
    String stack = Log.getStackTraceString(e);
    CrashHandleCallback callback = userStrategy.callback;
    Map<String, String> extra = callback.onCrashHandleStart(crashType, type, e.getMessage(), stack);
    callback.onCrashHandleStart2GetExtraDatas(crashType, type, e.getMessage(), stack);
    Log.i("CrashReport", "report appId=" + appId + " deviceId=" + userStrategy.deviceId
        + " appVersion=" + appVersion + " soPath=" + userStrategy.soPath + " crashType="
        + crashType + " exception=" + e + " extra=" + extra);
  }

  public static class UserStrategy {

    String soPath;
    String deviceId;
    CrashHandleCallback callback;

    public UserStrategy(Context context) {
    }

    public void setLibBuglySOFilePath(String path) {
      soPath = path;
    }

    public void setDeviceID(String id) {
      deviceId = id;
    }

    public void setCrashHandleCallback(CrashHandleCallback handleCallback) {
      callback = handleCallback;
    }
  }

  public static class CrashHandleCallback {

    public Map<String, String> onCrashHandleStart(int crashType, String errorType,
        String errorMessage, String errorStack) {
      return null;
    }

    public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
        String errorMessage, String errorStack) {
      return null;
    }
  }
}
