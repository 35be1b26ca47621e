package unnamed;

/**
 * Creates the value of the record type it was made for.
 */
public abstract class RecordFactory {
    public final RecordType recordType;

    public RecordFactory(RecordType recordType) {
        this.recordType = recordType;
    }

    public abstract Valued createRecord(RecordType recordIdentifier);
}
