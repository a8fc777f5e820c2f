/*
 * Confirmation callback for FoldersFragment that opens PredefinedFoldersFragment. Plain confirm
 * starts it for a result with request code 2. The variant with the flag ignores the flag and opens
 * it as a dialog fragment.
 */
package unnamed;

import com.brinodex.sync.utils.Utils;

final class FragmentLauncher implements ActionCallback {
	private FoldersFragment fragment;

	FragmentLauncher(FoldersFragment fragment) {
		this.fragment = fragment;
	}

@Override
public final void onConfirm() {
	Utils.startFragmentForResult(fragment.getActivity(),
			PredefinedFoldersFragment.class, 2);
}

@Override
public final void onConfirm(boolean dontShow) {
	Utils.openDialogFragment(fragment.getActivity(),
			PredefinedFoldersFragment.class);
}
}
