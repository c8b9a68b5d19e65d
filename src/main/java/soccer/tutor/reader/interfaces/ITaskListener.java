/*
 * Single-method callback handed an untyped result once a task finishes.
 */
package soccer.tutor.reader.interfaces;

public interface ITaskListener{
    void onTaskCompleted(Object object);
}
