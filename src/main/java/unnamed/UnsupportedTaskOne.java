/*
 * Runnable whose run throws UnsupportedOperationException on every call.
 */
package unnamed;

final class UnsupportedTaskOne implements Runnable {

    @Override
    public final void run() {
        throw new UnsupportedOperationException("Not implemented");
    }

}
