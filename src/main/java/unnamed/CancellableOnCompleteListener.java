/*
 * Wraps an OnCompleteListener so that it can be cancelled. cancel clears the listener under the
 * lock. onComplete checks the listener under the same lock, then hands an OnCompleteRunnable to
 * the executor. The static accessors expose the lock and the listener to other classes.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class CancellableOnCompleteListener<TResult> implements TaskCompletionCallback<TResult> {
    private final Object lock = new Object();

    private final Executor executor;

    @GuardedBy("lock")
    private OnCompleteListener<TResult> listener;

    public CancellableOnCompleteListener(Executor executor,
                                         OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static Object getLock(CancellableOnCompleteListener completeListener) {
        return completeListener.lock;
    }

    public static OnCompleteListener getListener(CancellableOnCompleteListener completeListener) {
        return completeListener.listener;
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Only the null check runs under the lock; execute is called after the lock is released,
        // so a cancel that comes after the check still lets the runnable be queued.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new OnCompleteRunnable(this, task));
    }
}
