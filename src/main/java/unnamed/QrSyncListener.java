/*
 * Link behaviour that ShowMasterQRFragment sets on DeviceLinker. Only onLinked acts: it sets
 * identity_2.0 to true and opens FoldersActivity in a new task from the fragment's activity. The
 * other callbacks do nothing.
 */
package unnamed;

import com.brinodex.sync.ui.activity.FoldersActivity;
import com.brinodex.sync.utils.Utils;

final class QrSyncListener extends DeviceLinkBase
{
	private ShowMasterQRFragment fragment;
	
	QrSyncListener(ShowMasterQRFragment fragment){
		this.fragment = fragment;
	}
	
    @Override
    public final void onReset()
    {
        
    }

    @Override
    public final void showUnlinked()
    {

    }

    @Override
    public final void onLinkFinished(String status, boolean complete)
    {
        
    }

    @Override
    public final void onLinked(String result)
    {
        AppSettings.putBoolean("identity_2.0", true);
        Utils.startActivityNewTask(fragment.getActivity(), FoldersActivity.class);
    }
}
