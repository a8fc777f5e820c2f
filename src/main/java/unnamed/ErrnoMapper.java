/*
 * Maps an error message to a small code by substring search over a fixed table of three errno
 * names.
 */
package unnamed;

public final class ErrnoMapper
{
	private static final ErrnoEntry[] ERRNO_CODES = new ErrnoEntry[]{ 
		new ErrnoEntry(1, "ENOSPC"),
		new ErrnoEntry(2, "EISDIR"),
		new ErrnoEntry(3, "EACCES") 
	};

    // Returns the code of the first errno name found in the message, or 0
    public static int errnoFromMessage(String message)
    {
        int i = 0;
        if (message != null)
        {
            ErrnoEntry[] entries = ERRNO_CODES;
            int count = ERRNO_CODES.length;
            int j = 0;
            // Entries are tried in table order, so a message containing both EISDIR and EACCES
            // gives 2. A null message, or one with no match, falls through to 0.
            while (j < count)
            {
                ErrnoEntry errnoEntry = entries[j];
                if (message.contains(errnoEntry.message))
                    return errnoEntry.errno;
                j++;
            }
        }
        return i;
    }
}
