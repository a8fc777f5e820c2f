package unnamed;

/**
 * Both arguments are untyped; implementers cast them as needed.
 */
public interface TwoArgCallback {
    void invoke(Object arg1, Object arg2);
}
