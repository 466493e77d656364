/*
 * run takes the listener's lock, reads its current inner listener and calls it with the task. When
 * the inner listener is null, as after a cancellation, nothing is called.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Hands a completed task to a CancellableOnCompleteListener's listener on its executor, unless the
 * listener was cancelled meanwhile.
 */
public class OnCompleteRunnable implements Runnable {
    private final CancellableOnCompleteListener completeListener;
    private final Task task;

    public OnCompleteRunnable(CancellableOnCompleteListener completeListener, Task task) {
        this.completeListener = completeListener;
        this.task = task;
    }

    @Override
    public void run() {
        // The null check and the call both happen under the listener's lock, so any other code
        // that takes that lock waits until the call returns.
        synchronized (CancellableOnCompleteListener.getLock(completeListener)) {
            OnCompleteListener listener = CancellableOnCompleteListener.getListener(completeListener);
            if (listener != null) {
                listener.onComplete(task);
            }
        }
    }
}
