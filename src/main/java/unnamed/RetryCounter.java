package unnamed;

/**
 * Retry policy whose timeout grows with each retry.
 */
public class RetryCounter implements RetryPolicy {
    /**
     * Current retries count.
     */
    public int mCurrentRetryCount;

    /**
     * Current time-out.
     */
    public int mCurrentTimeoutMs;

    public final int mMaxNumRetries;
    public final float mBackOffMultiplier;

    public RetryCounter() {
        // Defaults are 2500 ms, one retry, and multiplier 1.0, which doubles the timeout on each
        // retry.
        this(2500, 1, 1.0f);
    }

    /**
     * Constructs a RetryCounter with specified parameters.
     *
     * @param initialTimeoutMs  Initial time-out
     * @param maxNumRetries     Maximum number of retries
     * @param backOffMultiplier Multiplier factor.
     */
    public RetryCounter(int initialTimeoutMs, int maxNumRetries,
                        float backOffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackOffMultiplier = backOffMultiplier;
    }

    @Override
    public int getDelayMs() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getAttempts() {
        return mCurrentRetryCount;
    }

    @Override
    public void retry(RetryException error) throws RetryException {
        mCurrentRetryCount++;
        // With the defaults, 2500 becomes 5000 after the first retry. The cast truncates only the
        // added part.
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackOffMultiplier);
        if (!hasRetriesLeft()) {
            throw error;
        }
    }

    public boolean hasRetriesLeft() {
        // The count may equal the maximum. With a maximum of 1, the first retry passes and the
        // second throws.
        return mCurrentRetryCount <= mMaxNumRetries;
    }

}
