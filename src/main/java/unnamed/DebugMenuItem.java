/*
 * Base of debug menu entries: a label for the chooser list and the action run() performs when
 * chosen.
 */
package unnamed;

abstract class DebugMenuItem {
	String label;

	public DebugMenuItem(String label) {
		this.label = label;
	}

	public abstract void run();
}
