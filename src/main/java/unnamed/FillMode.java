package unnamed;

/**
 * How a bid response's ads were filled.
 */
public enum FillMode {
    MANUAL, AUTO
}
