// Stand-in for the tasks service: hears the value of a task that succeeded.
package tasks;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
