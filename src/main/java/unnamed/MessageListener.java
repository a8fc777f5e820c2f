/*
 * Base class for message subscribers. A null filter matches every key, a non-null filter matches
 * by equals, and a messageType of 0 lets the filtered notifier accept any index.
 */
package unnamed;

public abstract class MessageListener {
    private Object filter;
    public int messageType;

    public MessageListener() {
        this(null);
    }

    public MessageListener(Object filter) {
        this.filter = filter;
        this.messageType = 0;
    }

    public final boolean matches(Object value) {
        return this.filter == null || this.filter.equals(value);
    }

    public abstract void onMessage(AppSettings message);
}
