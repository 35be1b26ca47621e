package unnamed;

/**
 * Takes the values that signals are built from and sends one signal per event.
 */
public interface SignalSink {
    boolean send(EventType eventType, Param... params);

    void putValue(SignalManager.SignalKey key, SignalValue value);
}
