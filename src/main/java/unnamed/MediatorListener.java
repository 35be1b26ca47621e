package unnamed;

/**
 * Calls a mediator takes when its campaign is dropped: stop a load in progress, and free its ad.
 */
public interface MediatorListener {
    void cancel();

    void destroy();
}
