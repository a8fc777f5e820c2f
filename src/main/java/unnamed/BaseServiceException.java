package unnamed;

/**
 * Checked exception for failures reported while serving a request, such as reading a shared Uri.
 */
public class BaseServiceException extends Exception {
    public BaseServiceException(String message) {
        super(message);
    }

    public BaseServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
