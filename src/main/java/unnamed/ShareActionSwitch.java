package unnamed;

// Maps ShareAction values to the cases used when reporting a share
final class ShareActionSwitch
{
	/**
	 * Read as cases[action - 1]; each try below sets one entry, and any slot left unset stays 0.
	 */
	static final int[] cases = new int[ShareAction.values().length];

	static
	{
		try
		{
			int copyLink = ShareAction.COPY_LINK;
			cases[1] = 1;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			int email = ShareAction.EMAIL;
			cases[0] = 2;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			int copyText = ShareAction.COPY_KEY;
			cases[2] = 3;
		}
		catch(NoSuchFieldError e)
		{
		}
	}
}
