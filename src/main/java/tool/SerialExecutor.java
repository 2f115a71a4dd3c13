package tool;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the given tasks one at a time, in the order given, on a background thread.
 */
public class SerialExecutor implements Executor {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SerialExecutor");
        t.setDaemon(true);
        return t;
    });

    @Override
    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
