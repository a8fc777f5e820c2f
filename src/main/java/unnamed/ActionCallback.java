package unnamed;

/**
 * A UI step whose form depends on the screen layout. EventRegistry calls the no-argument form on
 * phones, and the boolean form on tablets with true for portrait.
 */
public interface ActionCallback {

	public void onConfirm();

	public void onConfirm(boolean portrait);

}
