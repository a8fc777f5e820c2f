package unnamed;

import android.view.View;

/**
 * Click handler that only delegates to FolderInfoFragment.resetProgress.
 */
final class RetryClickListener2 implements View.OnClickListener {

	private FolderInfoFragment fragment;

	RetryClickListener2(FolderInfoFragment y) {
		fragment = y;
	}

	@Override
	public final void onClick(View v) {
		fragment.resetProgress();
	}

}
