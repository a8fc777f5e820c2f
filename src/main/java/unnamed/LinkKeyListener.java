package unnamed;

final class LinkKeyListener extends BaseDeviceLink
{
	private PasteMasterKeyFragment owner;

	LinkKeyListener(PasteMasterKeyFragment paramPasteMasterKeyFragment)
	{
		this.owner = paramPasteMasterKeyFragment;
	}

	@Override
	public final void onLinked(String paramString)
	{
		// Logs the event and closes the owner's screen before the base class hook runs.
		UsageStats.logDeviceEvent(DeviceEvent.LINK, "EnterKey");
		this.owner.finishActivity();
		super.onLinked(paramString);
	}
}
