/*
 * Single-method callback that is handed a ResultData.
 */
package unnamed;

public interface ResultListener {
    void onResult(ResultData result);
}
