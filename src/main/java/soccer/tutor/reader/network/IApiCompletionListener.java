/*
 * Callback reporting whether an API call completed, with a description text.
 */
package soccer.tutor.reader.network;

public interface IApiCompletionListener {
    void onCompletion(boolean isComplete, String description);
}
