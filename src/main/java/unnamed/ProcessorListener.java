/*
 * Callbacks for a processor starting, failing with an AdException, and finishing.
 */
package unnamed;

public interface  ProcessorListener {
    void onStarted();
    void onError(AdException error);
    void onFinished();
}
