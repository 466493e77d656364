/*
 * A listener generic over the task's result type. How cancel affects later onComplete calls is up
 * to each implementation.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * Told when a task completes, until it is cancelled.
 */
public interface TaskCompletionCallback<TResult> {
    void onComplete(Task<TResult> task);

    void cancel();
}
