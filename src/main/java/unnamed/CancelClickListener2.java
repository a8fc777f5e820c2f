package unnamed;

import android.view.View;

/**
 * Cancel finishes the whole activity in both modes, not just this fragment.
 */
final class CancelClickListener2 implements View.OnClickListener {
	private FolderBrowserFragment fragment;
	CancelClickListener2(FolderBrowserFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(View view) {
		fragment.getActivity().finish();
	}
}
