package unnamed;

/**
 * {@link RecordFactory} implementation that creates the crash timestamp record.
 */
public final class TimestampRecordFactory extends RecordFactory {

    public TimestampRecordFactory() {
        super(RecordType.CRASH_TIMESTAMP);
    }

    /**
     * Provide the value for the given record type.
     *
     * @param recordIdentifier {@link RecordType} of the requested record
     * @return {@link Values#EMPTY} for any other record type
     */
    @Override
    public Valued createRecord(RecordType recordIdentifier) {
        // The timestamp is the wall-clock time when the record is created, not when the factory
        // was built. Any other type yields Values.EMPTY.
        switch (recordIdentifier) {
            case CRASH_TIMESTAMP:
                long time = System.currentTimeMillis();
                return new NumberValue(time);
            default:
                return Values.EMPTY;
        }
    }
}
