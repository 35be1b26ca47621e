package unnamed;

/**
 * What a UII page shows: its content.
 */
public class UiiView<T> {
    public final T content;

    public UiiView(T content) {
        this.content = content;
    }
}
