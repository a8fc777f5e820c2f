package unnamed;

import android.content.Context;
import android.view.View;

final class QrClickListener implements View.OnClickListener
{
	final ShareLinkDialog owner;

	QrClickListener(ShareLinkDialog dialog)
	{
		owner = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		// The approval setting is reset while the QR link is exported; the previous value is restored afterwards
		Context context = owner.getContext();
		int approvalState = ShareBackupFragment.sharedParams.getInt("requireApproval");

		ShareBackupFragment.sharedParams.putInt("requireApproval", 0);
		// The saved value travels inside QrResultListener so ShowQrRunnable can put it back once
		// the link arrives.
		ShareLinkDialog.shareFolder(owner, "qr", false, new QrResultListener(this, context, approvalState));
	}
}
