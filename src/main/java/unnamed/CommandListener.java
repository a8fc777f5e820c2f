/*
 * Callback that receives an ElementCommand together with an int, a BaseNode and any number of
 * extra arguments.
 */
package unnamed;

public interface CommandListener {
    void onCommand(final ElementCommand p0, final int p1, final BaseNode p2, final Object... p3);
}
