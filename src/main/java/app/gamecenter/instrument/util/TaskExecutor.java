package app.gamecenter.instrument.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs GameCenterClient's send tasks off the caller's thread. The tasks may block while they wait for
 * the binding or for init, so each gets a thread of its own (idle threads are reused).
 */
public class TaskExecutor {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
