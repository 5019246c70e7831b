/*
 * Supplies RxJava transformers that subscribe on a shared, lazily built io scheduler backed by a
 * fixed pool of ten threads. Results are observed either on that same pool or on the Android main
 * thread. getIoScheduler and initSchedulers are both synchronized on the class, so concurrent
 * first calls build the pools only once.
 */
package app.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class RxSchedulers {

  private static Scheduler ioScheduler;
  private static Scheduler computeScheduler;

  public static <T> ObservableTransformer<T, T> ioTransformer() {
    // Both subscription and delivery stay on the ten-thread pool.
    return observable -> observable.subscribeOn(getIoScheduler()).observeOn(getIoScheduler());
  }

  public static <T> ObservableTransformer<T, T> ioToMainTransformer() {
    // Work runs on the io pool and results arrive on the main thread.
    return observable -> observable.subscribeOn(getIoScheduler()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Builds both schedulers on first use; calling initSchedulers again keeps the existing
   * pools.
   */
  public static synchronized Scheduler getIoScheduler() {
    if (ioScheduler == null) {
      initSchedulers();
    }
    return ioScheduler;
  }

  public static synchronized void initSchedulers() {
    if (ioScheduler != null) {
      return;
    }
    ioScheduler = Schedulers.from(Executors.newFixedThreadPool(10));
    // Sized to availableProcessors, for example eight threads on an eight-core device.
    computeScheduler = Schedulers.from(Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()));
  }
}
