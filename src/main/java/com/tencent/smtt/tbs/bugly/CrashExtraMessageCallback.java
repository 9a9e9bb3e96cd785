/*
 * Attaches extra text to crash reports. When the crash reporter starts handling a crash, it
 * reflectively calls a static getCrashExtraMessage(Context) on the WebView class, passing the
 * application context that TBSBuglyManager stored before registering this callback. It returns the
 * result under the key "extraMessage".
 */
package com.tencent.smtt.tbs.bugly;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.bugly.tbscore.crashreport.CrashReport;
import com.tencent.tbs.logging.Log;

import java.util.HashMap;
import java.util.Map;

final class CrashExtraMessageCallback extends CrashReport.CrashHandleCallback {

  @Override
  public synchronized Map onCrashHandleStart(int crashType, String errorType, String errorMessage,
      String errorStack) {
    // Stays empty if the class is absent, the call fails, or it returns a non-String, so the map
    // always holds the key.
    String extraMsg = "";
    try {
      @SuppressLint("PrivateApi")
      Class wvCls = Class.forName("com.tencent.smtt.sdk.WebView");
      Object ret = TBSBuglyManager
          .invokeStatic(wvCls, "getCrashExtraMessage", new Class[]{Context.class},
              TBSBuglyManager.appContext);
      if (ret instanceof String) {
        extraMsg = (String) ret;
      }
    } catch (Throwable e) {
      Log.i(TBSBuglyManager.logTag, "onCrashHandleStart extraMsg = " + extraMsg);
    }
    Log.i(TBSBuglyManager.logTag, "onCrashHandleStart extraMsg = " + extraMsg);
    Map<String, String> crashhandleResult = new HashMap<>();
    crashhandleResult.put("extraMessage", extraMsg);
    return crashhandleResult;
  }

  @Override
  public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
      String errorMessage, String errorStack) {
    // No binary extra data is supplied for crashes.
    return null;
  }

}
