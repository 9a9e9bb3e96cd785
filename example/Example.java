/*
 * Runs the library's crash reporting once under Robolectric. It initializes the library with a
 * version string, posts a caught exception, and then lets a worker thread die with an uncaught
 * one.
 */
import com.tencent.smtt.tbs.bugly.TBSBuglyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host app's part: mvn -q test -Dtest=Example [-Dexample.version="PPVN=1.2&COVC=345"] */
@RunWith(RobolectricTestRunner.class)
public class Example {

  @Test
  public void run() throws InterruptedException {
    String version = System.getProperty("example.version", "PPVN=1.2&COVC=345");
    int ret = TBSBuglyManager.initBuglyV2(RuntimeEnvironment.getApplication(), "/data/app/lib",
        version, "example");
    System.out.println("initBuglyV2 returned " + ret);
    TBSBuglyManager.postCathcedException(new IllegalStateException("caught by the host app"));
    Thread worker = new Thread(() -> {
      throw new RuntimeException("uncaught in a worker thread");
    });
    worker.start();
    // Joining waits until the worker has died, so any default uncaught-exception handler has run
    // before the test ends.
    worker.join();
  }
}
