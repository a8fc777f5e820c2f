/*
 * Pairs an errno name, searched for in messages, with the code returned for it.
 */
package unnamed;

final class ErrnoEntry
{
    String message;
    int errno;

    public ErrnoEntry(int errnoCode, String errMessage)
    {
        this.message = errMessage;
        this.errno = errnoCode;
    }
}
