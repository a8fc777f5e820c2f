package unnamed;

/**
 * Receives the camera backup promo's button actions.
 */
public interface PromoDelegate {
    void onCreateFolder();

    void onEmail();

    void onCopy();

    void onFailure();
}
