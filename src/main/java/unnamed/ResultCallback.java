/*
 * Callback that receives one result of type S through onResult.
 */
package unnamed;

public interface ResultCallback<S> {
    void onResult(S result);
}
