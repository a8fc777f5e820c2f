package unnamed;

/**
 * Lets the setup step panel ask its host to close it.
 */
public interface OnStepListener {
    void onClose();
}
