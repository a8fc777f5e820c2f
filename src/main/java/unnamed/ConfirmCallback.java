package unnamed;

/**
 * An ActionCallback that acts on tablets only; on phones it does nothing.
 */
public abstract class ConfirmCallback implements ActionCallback {

	@Override
	public void onConfirm() {
	}

}
