/*
 * Holds one shared thread pool: five core threads, a queue for eight waiting tasks, then extra
 * threads with no practical limit, each idle extra thread ending after 10 seconds.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台工作线程池。
 *
 */
public final class WorkerExecutor {
  /**
   * Tasks queue only once five threads are busy. With all five busy, tasks 6 to 13 wait in the
   * queue and task 14 starts a sixth thread.
   */
  private static ThreadPoolExecutor executor
      = new ThreadPoolExecutor(5, Integer.MAX_VALUE,
                               10000L, TimeUnit.MILLISECONDS,
                               new LinkedBlockingQueue<Runnable>(8));

  public WorkerExecutor() {
  }

  public static ThreadPoolExecutor getExecutor() {
    return executor;
  }
}
