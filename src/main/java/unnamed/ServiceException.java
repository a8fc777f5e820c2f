/*
 * Concrete BaseServiceException that carries only a message string, passed to the superclass.
 */
package unnamed;

public final class ServiceException
extends BaseServiceException {
    public ServiceException(String message) {
        super(message);
    }
}
