/*
 * Tells whether code runs in the app's main process by comparing the current process name with the
 * package name. The name is first looked up among the running app processes that ActivityManager
 * reports. When that list lacks the current pid, the name is read from /proc/<pid>/cmdline. The
 * class also resolves an Intent to the activity that matches it by default, through
 * PackageManager.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.quararex.kids.jalvelin.JalveLinApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Description: 与进程相关的工具类。
 *
 */
public final class ProcessUtil {
  public ProcessUtil() {
  }

  /**
   * 检查当前运行的进程是否应用主进程（主进程的名称与应用包名相同）。
   *
   * @return true-运行在主进程中,false-运行在非主进程中
   */
  public static boolean isMainProcess() {
    // Processes declared with a suffix such as :remote have names that differ from the package, so
    // they return false; a null name also returns false.
    return TextUtils.equals(getProcessName(), JalveLinApplication.getContext().getPackageName());
  }

  /**
   * 获取当前的进程名称。
   *
   * @return 进程名称
   */
  private static String getProcessName() {
    String processName = null;
    int pid = android.os.Process.myPid();
    Context context = JalveLinApplication.getContext();
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // The list may be null or lack this pid; processName then stays null and the /proc fallback
    // runs.
    List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
    if (processList != null && processList.size() > 0) {
      for (ActivityManager.RunningAppProcessInfo info : processList) {
        if (info.pid == pid) {
          processName = info.processName;
          break;
        }
      }
    }
    if (TextUtils.isEmpty(processName)) {
      processName = readProcessName(pid);
    }
    return processName;
  }

  /**
   * 读取指定进程号的进程名称。
   *
   * @param pid 进程号
   * @return 进程名称
   */
  private static String readProcessName(int pid) {
    BufferedReader reader = null;
    try {
      // cmdline holds the process name followed by NUL bytes. readLine stops only at line breaks,
      // so trim is what strips the trailing NULs, which sort below the space character.
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
      String processName = reader.readLine();

      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException exception) {
        exception.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 根据Intent获取与之匹配的默认Activity信息。
   *
   * @param intent 用于匹配的Intent
   * @return 包含包与Activity的ResolveInfo
   */
  public static ResolveInfo resolveActivity(Intent intent) {
    // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT; the result
    // is null when nothing matches.
    return JalveLinApplication.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
  }
}
