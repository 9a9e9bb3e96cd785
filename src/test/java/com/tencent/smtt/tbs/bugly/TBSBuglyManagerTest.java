/*
 * Drives TBSBuglyManager under Robolectric: each check initializes it, posts a caught exception
 * and inspects the last line logged under the tag CrashReport. That line must carry an appVersion
 * built from the PPVN and COVC values joined by &&, and a non-empty extraMessage map. The manager
 * keeps static state, so reset clears it before every test and again inside reportAfterInit.
 */
package com.tencent.smtt.tbs.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TBSBuglyManagerTest {

  private Application app;

  @Before
  public void reset() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Field initialized = TBSBuglyManager.class.getDeclaredField("initialized");
    initialized.setAccessible(true);
    // The flag is private and static, so reflection is the only way to clear it, and left set it
    // would carry over from earlier tests.
    initialized.set(null, false);
    TBSBuglyManager.appContext = null;
  }

  private static String postAndReport() {
    TBSBuglyManager.postCathcedException(new IllegalStateException("caught"));
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CrashReport");
    // Takes the newest line because earlier posts leave their own lines, and if nothing was logged
    // get throws, so the test fails.
    return logs.get(logs.size() - 1).msg;
  }

  private static void assertReported(String report, String appVersion) {
    // The trailing space stops a longer version such as 1.2&&3450 from matching 1.2&&345.
    assertTrue(report, report.contains("appVersion=" + appVersion + " "));
    // The map must be present and hold something: a report containing {extraMessage=} fails.
    assertTrue(report, report.contains("{extraMessage=") && !report.contains("{extraMessage=}"));
  }

  private String reportAfterInit(String version) throws Exception {
    reset();
    assertEquals(0, TBSBuglyManager.initBuglyV2(app, "/lib", version, "p"));
    return postAndReport();
  }

  @Test
  public void postedExceptionCarriesExtraMessageAndVersion() throws Exception {
    String report = reportAfterInit("PPVN=1.2&COVC=345");
    assertReported(report, "1.2&&345");
    assertTrue(report, report.contains("IllegalStateException: caught"));
  }

  @Test
  public void invokeStaticGivesResultOrNull() {
    assertEquals(42, TBSBuglyManager.invokeStatic(Integer.class, "parseInt",
        new Class<?>[]{String.class}, "42"));
    // A missing method gives null instead of throwing.
    assertNull(TBSBuglyManager.invokeStatic(Integer.class, "noSuchMethod", new Class<?>[0]));
  }

  @Test
  public void versionRules() throws Exception {
    // later PPVN wins, an empty value and an extra '=' are skipped
    assertTrue(reportAfterInit("PPVN=5&PPVN=6&PPVN=&COVC=7&COVC=1=2").contains("appVersion=6&&7 "));
    // An empty string still initializes with 0 and leaves only the separator.
    assertTrue(reportAfterInit("").contains("appVersion=&& "));
  }

  @Test
  public void initGuardsLeaveLaterCallsToSetUp() throws Exception {
    // A null context fails with -1 but does not stop the next valid call from returning 0.
    assertEquals(-1, TBSBuglyManager.initBuglyV2(null, "/lib", "PPVN=1", "p"));
    assertEquals(0, TBSBuglyManager.initBuglyV2(app, "/lib", "PPVN=3.1&COVC=777", "p"));
    assertReported(postAndReport(), "3.1&&777");
    reset();
    app.getApplicationInfo().packageName = TBSBuglyManager.APP_QQ;
    assertEquals(-3, TBSBuglyManager.initBuglyV2(app, "/lib", "PPVN=1", "p"));
    // The APP_QQ check runs before the null-context check, since a null context also gets -3 here.
    assertEquals(-3, TBSBuglyManager.initBuglyV2(null, "/lib", "PPVN=1", "p"));
  }

  @Test
  public void initBuglySetsUpReporting() {
    // initBugly returns nothing, so the report is the only proof; COVC given first still puts PPVN
    // first.
    TBSBuglyManager.initBugly(app, "/lib", "COVC=5150&PPVN=7.7", "p");
    assertReported(postAndReport(), "7.7&&5150");
  }
}
