/*
 * Runnable whose run throws UnsupportedOperationException on every call.
 */
package unnamed;

final class UnsupportedTaskFour implements Runnable {
    @Override
    public final void run() {
        throw new UnsupportedOperationException("Not implemented");
    }

}
