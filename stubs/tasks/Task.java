// Stand-in for the tasks service: a call whose result or failure is known at once.
package tasks;

import android.app.Activity;

public class Task<T> {
    private final T result;
    private final Exception error;

    private Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> done(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception error) {
        return new Task<>(null, error);
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public T getResult() {
        // A failed task gives null here, where the library throws RuntimeExecutionException.
        return result;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(error)) {
            throw type.cast(error);
        }
        return result;
    }

    public void addOnCompleteListener(Activity activity, CompleteListener<T> listener) {
        // Runs at once; the activity is ignored.
        listener.onComplete(this);
    }

    public void addOnSuccessListener(SuccessListener<T> listener) {
        if (error == null) {
            listener.onSuccess(result);
        }
    }
}
