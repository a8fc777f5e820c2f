package unnamed;

/**
 * Marks an activity that hosts the left-pane fragments. The fragments cast it to the listener
 * interfaces that extend this one.
 */
public interface FragmentHost {
}
