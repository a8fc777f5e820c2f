package unnamed;

/**
 * Ignores every message, for places that need a callback but no reaction.
 */
final class NoOpListener2 extends MessageListener {

	NoOpListener2(Object owner) {
		super(owner);
	}

	@Override
	public final void onMessage(AppSettings message) {}
}
