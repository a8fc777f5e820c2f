package unnamed;

/**
 * The app store found on the device, as returned by Utils.getStore.
 */
public final class StoreType {
    public static final int OTHER = 0;
    public static final int GOOGLE_PLAY = 1;
    public static final int AMAZON = 2;

    private StoreType() {
    }
}
