// Stand-in for the tasks service: hears that a task finished.
package tasks;

public interface CompleteListener<T> {
    void onComplete(Task<T> task);
}
