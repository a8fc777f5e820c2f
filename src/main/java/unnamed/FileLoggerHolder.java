/*
 * Holds the single FileLogger, created when this class is first initialized, which happens on the
 * first getInstance call.
 */
package unnamed;

final class FileLoggerHolder
{
    static final FileLogger INSTANCE = new FileLogger((byte)0);
}
