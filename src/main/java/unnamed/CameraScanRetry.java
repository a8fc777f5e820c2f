/*
 * Runs one step of the autofocus loop. While the fragment is scanning, it asks the camera manager
 * to autofocus, and the callback posts this runnable again a second later.
 */
package unnamed;

final class CameraScanRetry implements Runnable
{
	private CameraScanFragment fragment;

	CameraScanRetry(CameraScanFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		if(this.fragment.scanning)
			try
			{
				CameraScanFragment.getOrientationTracker(this.fragment).autoFocus(CameraScanFragment.getAutoFocusCallback(this.fragment));
			}
			catch(Exception e)
			{
				String e1 = CameraScanFragment.TAG9;
				e.toString();
			}
	}
}
