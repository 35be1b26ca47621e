/*
 * Single-method callback that receives a tick value as a double.
 */
package unnamed;

public interface TickListener {
    void onTick(double tickSeconds);
}
