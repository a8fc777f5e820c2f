package unnamed;

/**
 * Something an adapter can ask to reload what it shows.
 */
public interface Refreshable {
    void refresh();
}
