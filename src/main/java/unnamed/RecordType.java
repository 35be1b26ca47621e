package unnamed;

/**
 * The records kept about a crash.
 */
public enum RecordType {
    CRASH_TIMESTAMP,
    STACK_TRACE
}
