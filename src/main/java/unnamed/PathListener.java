package unnamed;

/**
 * Hears which units the game asks paths for, and when that record starts over.
 */
public interface PathListener {
    void reset();

    void onUnitRequested(String unitId);
}
