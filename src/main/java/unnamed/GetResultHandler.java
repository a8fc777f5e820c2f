package unnamed;

import android.os.Bundle;

final class GetResultHandler extends MessageListener
{
	GetResultHandler(Object data)
	{
		super(data);
	}

	@Override
	public final void onMessage(AppSettings message)
	{
		try
		{
			SyncController.getInstance().removeCallback(this);
			// The callback is unregistered first. A null or non-Bundle extra is caught and ignored.
			if (((Bundle) message.second).getBoolean("result"))
				SyncUIController.showLinkError();
		}
		catch (Exception e)
		{
		}
	}
}
