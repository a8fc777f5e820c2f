/*
 * Message listener whose onMessage ignores every message; it only passes its owner to
 * MessageListener.
 */
package unnamed;

final class NoOpMessageListener extends MessageListener {

	NoOpMessageListener(Object owner) {
		super(owner);
	}

	@Override
	public final void onMessage(AppSettings message) {}
}
