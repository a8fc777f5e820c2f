package unnamed;

final class LinkKeyListener extends BaseDeviceLink
{
	private PasteMasterKeyFragment owner;

	LinkKeyListener(PasteMasterKeyFragment paramPasteMasterKeyFragment)
	{
		this.owner = paramPasteMasterKeyFragment;
	}

	@Override
	public final void linkKey(String paramString)
	{
		// Logs the event and notifies the owner before the base class starts linking.
		UsageStats.logDeviceEvent(DeviceEvent.LINK, "EnterKey");
		this.owner.onLinkStarted();
		super.linkKey(paramString);
	}
}
