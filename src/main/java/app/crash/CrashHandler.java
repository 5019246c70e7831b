/*
 * Acts as the process-wide default uncaught-exception handler once init has run. init stores the
 * application context and debug flag, remembers the previous default handler and installs this
 * object in its place. On a crash, uncaughtException starts a toast on a new looper thread and
 * builds a text report from Build fields, network, storage, memory, app version and the stack
 * traces. In debug mode it posts that report to the log server when an access secret is set, and
 * it always saves a copy through LogManager. It then schedules the process to be killed after a
 * delay. init must be called before any crash, because the report reads context and debugMode.
 */
package app.crash;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import app.logging.LogManager;
import app.log.LogHttpHelper;
import app.rx.RxSchedulers;
import app.debug.SizeFormatter;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;

import io.reactivex.Observable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

  /**
   * Created eagerly; the private constructor makes getInstance the only way to reach it.
   */
  private static CrashHandler instance = new CrashHandler();

  /**
   * Default handler that was in place before init; it receives the crash only on the path where no
   * toast was started.
   */
  private Thread.UncaughtExceptionHandler previousHandler;

  /**
   * Lines appended to every report. collectDeviceInfo adds to this map and never clears it, so
   * entries from earlier calls stay and repeated keys are overwritten; HashMap gives no fixed key
   * order.
   */
  private Map<String, String> extras = new HashMap<>();

  private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-sss", Locale.CHINA);

  private String crashNotice = "应用开小差了，稍后重启下，亲！";

  private Context context;

  /**
   * Boxed flag that only init sets.
   */
  private Boolean debugMode;

  private CrashHandler() {
  }

  public static CrashHandler getInstance() {
    return instance;
  }

  /**
   * Displays a toast about the crash.
   */
  private boolean showCrashToast(final Throwable throwable) {
    // A null throwable returns false, which is the only case in which uncaughtException hands the
    // crash to the previous handler.
    if (null == throwable) {
      return false;
    } else {
      // Toast needs a Looper on the calling thread, so a fresh thread prepares one; Looper.loop
      // then keeps that thread alive so the toast can show during the delay before the process is
      // killed.
      new Thread() {
        @Override
        public void run() {
          Looper.prepare();
          Toast.makeText(context, "捕获到崩溃信息，正在上报，请勿操作", Toast.LENGTH_LONG)
              .show();
          throwable.printStackTrace();
          Looper.loop();
        }
      }.start();
      return true;
    }
  }

  /**
   * Collects device and crash info, reports it in debug mode and saves it to the exception log.
   *
   * @param throwable
   *       throwable
   * @return always null
   */
  private String buildCrashReport(Throwable throwable) {
    // Any failure while gathering, posting or saving is caught and only printed, so report
    // building never throws back into uncaughtException.
    try {
      // Fills extras with the version entries and Build fields before they are appended below.
      collectDeviceInfo(context);
      StringBuffer sb = new StringBuffer();
      String devInfo = Build.BRAND + ";" + Build.VERSION.RELEASE + ";" + Build.MODEL + ";"
          + Build.HARDWARE;
      String netType = NetworkUtils
          .getNetworkType()
          .toString();
      String storage = SizeFormatter
          .getStorageInfo(context);
      String memory = SizeFormatter
          .getMemoryInfo(context);
      sb.append("***** main info *****\n");
      sb.append("crash_time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n");
      sb.append("app_version=" + AppUtils
          .getAppVersionName() + "\n");
      sb.append("app_code=" + AppUtils
          .getAppVersionCode() + "\n");
      sb.append("device_info=" + devInfo + "\n");
      sb.append("unique_id=" + DeviceUtils
          .getUniqueDeviceId() + "\n");
      sb.append("net_work=" + netType + "\n");
      sb.append("storage=" + storage + "\n");
      sb.append("memory=" + memory + "\n");
      sb.append("***** main info end *****\n");

      // Collects only the extras and the stack traces, without the main info block; this shorter
      // text goes to saveExceptionLog, while sb holds everything for the remote post.
      StringBuffer dialogMessage = new StringBuffer();
      for (Map.Entry<String, String> entry : extras.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        sb.append(key + "=" + value + "\n");
        dialogMessage.append(key + "=" + value + "\n");
      }

      StringWriter writer = new StringWriter();
      PrintWriter printWriter = new PrintWriter(writer);
      // printStackTrace already prints the Caused by chain, and the loop prints each cause again
      // after it. For A caused by B caused by C, A's trace appears once, B's twice and C's three
      // times.
      throwable.printStackTrace(printWriter);
      Throwable cause = throwable.getCause();
      while (cause != null) {
        cause.printStackTrace(printWriter);
        cause = cause.getCause();
      }
      printWriter.close();
      String result = writer.toString();
      sb.append(result);
      dialogMessage.append(result);

      String exceptionMsg = sb.toString();

      // The post runs only in debug mode with a non-empty access secret. The request is subscribed
      // on the io scheduler, and both the result and any error are ignored.
      if (debugMode) {
        LogManager logManager = LogManager.INSTANCE;
        if (!TextUtils.isEmpty(logManager.getConfig().getAccessSecret())) {
          LogHttpHelper
              .getInstance()
              .getApi()
              .postError(logManager.getConfig().getAccessToken(), logManager.getConfig().getAccessSecret(), "警告警告，捕获到异常崩溃信息：\n" + exceptionMsg, false)
              .compose(RxSchedulers.ioToMainTransformer())
              .subscribe(o -> {
              }, error -> {
              });
        }
      }

      LogManager.INSTANCE.saveExceptionLog(devInfo, netType, storage, memory, dialogMessage.toString());

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * read device params
   *
   * @param context
   *       context
   */
  public void collectDeviceInfo(Context context) {
    // A missing package is swallowed, so the version entries are either absent or left over from
    // an earlier call.
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
      if (pi != null) {
        String versionName = pi.versionName == null ? "null" : pi.versionName;
        // The int field becomes text through string concatenation, for example 42 becomes "42".
        String versionCode = pi.versionCode + "";
        extras.put("versionName", versionName);
        extras.put("versionCode", versionCode);
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
    // get(null) reads static fields; an instance field or a null value throws, and that field is
    // skipped silently.
    Field[] fields = Build.class.getDeclaredFields();
    for (Field field : fields) {
      try {
        field.setAccessible(true);
        extras.put(field.getName(), field.get(null).toString());
      } catch (Exception e) {
      }
    }
  }

  /**
   * initialize CrashHandler
   *
   * @param context
   *       context
   */
  public void init(Application context, boolean debugMode) {
    this.context = context;
    this.debugMode = debugMode;
    // Captured before it is replaced, so uncaughtException can still call it.
    previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  /**
   * caughtException method.
   */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // The branch is empty: when a toast was started, control falls through to reporting. Only a
    // null throwable with a stored previous handler returns early.
    if (showCrashToast(ex)) {
    } else if (null != previousHandler) {
      previousHandler.uncaughtException(thread, ex);
      return;
    }
    // The report is built on the crashing thread before the exit is scheduled.
    buildCrashReport(ex);
    // delay runs on RxJava's computation scheduler by default, so exit fires about 1.7 s later on
    // another thread.
    Observable
        .just(0)
        .delay(1700, TimeUnit.MILLISECONDS)
        .subscribe(integer -> {
              System.exit(1);
              Process.killProcess(Process.myPid());
            }, Throwable::printStackTrace
        );
    try {
      // Sleeping 2 s holds the crashing thread past the 1.7 s exit timer, giving the toast and the
      // remote post time to run.
      Thread.sleep(2000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
