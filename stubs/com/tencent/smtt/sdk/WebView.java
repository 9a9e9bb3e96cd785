// Stand-in for the browser SDK's WebView, which the host app supplies: only the member that
// CrashExtraMessageCallback looks up by reflection.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView {

  public static String getCrashExtraMessage(Context context) {
    return "core crash message for " + context.getPackageName();
  }
}
