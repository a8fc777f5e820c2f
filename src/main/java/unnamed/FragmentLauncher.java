package unnamed;

import com.brinodex.sync.utils.Utils;

final class FragmentLauncher implements ActionCallback {
	private FoldersFragment fragment;

	FragmentLauncher(FoldersFragment fragment) {
		this.fragment = fragment;
	}

@Override
public final void launchForResult() {
	// The picked result comes back under request code 2.
	Utils.startFragmentForResult(fragment.getActivity(),
			PredefinedFoldersFragment.class, 2);
}

@Override
public final void launchDialog(boolean dontShow) {
	Utils.openDialogFragment(fragment.getActivity(),
			PredefinedFoldersFragment.class);
}
}
