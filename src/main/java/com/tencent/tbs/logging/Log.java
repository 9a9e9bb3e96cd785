/*
 * Forwards info messages unchanged to android.util.Log under the given tag.
 */
package com.tencent.tbs.logging;

public class Log {

  public static void i(String tag, String msg) {
    android.util.Log.i(tag, msg);
  }
}
