/*
 * Lets the user pick a storage volume, then opens FileListFragment on it for a result. With a
 * single volume, onCreate either adds a removable root volume when force_enable_sd is set, or goes
 * straight to FileListFragment; in the second case onCreateView returns no view. Otherwise volumes
 * are shown two per row. A tap on a removable volume asks the system document-tree picker when
 * Utils.hasLollipop() is true and not in backup mode, and onActivityResult then stores and returns
 * the granted tree URI.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import java.util.List;

public class StoragesFragment extends BaseSyncFragment implements
		View.OnClickListener {

	private static String TAG = Utils.getTag("StoragesFragment");

	private LinearLayout container;

	private List storages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storages = StorageVolume.getStorageVolumes(getActivity());

		// With exactly one volume, the forced SD entry raises the count to 2, so the chooser is
		// shown; without it the chooser is skipped.
		if (storages.size() == 1) {
			if (AppSettings.getBoolean("force_enable_sd", false)) {
				// The root path "/" is marked removable, so it gets the removable label and icon
				// and takes the picker path on a tap.
				storages.add(new StorageVolume("/", true));
			} else {
				addParam(new SerializedPair("path", ((StorageVolume) storages
						.get(0)).path));
				Utils.startFragmentForResult(this, FileListFragment.class,
						131, params.toParams());
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedState) {

		View view = null;

		if (storages.size() != 1) {
			view = inflater.inflate(2130903165, parent, false);
			container = (LinearLayout) view.findViewById(R.id.lla_suggest_super);

			LinearLayout linearLayout = null;

			for (int i = 0; i < storages.size(); i++) {

				// Every even index starts a new horizontal row with weight sum 2, so volumes 0 and
				// 1 share one row, 2 and 3 the next, and so on.
				if (i % 2 == 0) {

					linearLayout = new LinearLayout(getActivity());
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setWeightSum(2);

					container
							.addView(
									linearLayout,
									new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				assert linearLayout != null;

				View root = inflater.inflate(2130903164, parent,
						false);

				TextView text = (TextView) root
						.findViewById(R.id.lla_selector_storage_tv_text);

				text.setText(((StorageVolume) storages.get(i)).removable ? getString(2131100041)
						: getString(2131100040));

				ImageView image = (ImageView) root
						.findViewById(R.id.lla_selector_storage_iv_icon);

				image.setImageResource(((StorageVolume) storages.get(i)).removable ? 2130837768
						: 2130837767);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				params.weight = 1;

				// The volume is kept as the view tag for onClick to read.
				root.setTag(storages.get(i));

				root.setOnClickListener(this);

				linearLayout.addView(root, params);
			}

			// 如果Storage的长度为奇数
			if (storages.size() % 2 == 1) {

				// An invisible spacer of weight 1 fills the free cell of the last row. For
				// example, three volumes leave one cell in the second row, so the lone card keeps
				// half the width.
				View emptyView = new View(getActivity());

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1;

				emptyView.setVisibility(View.INVISIBLE);

				linearLayout.addView(emptyView, params);
			}
		}

		return view;

	}

	@Override
	public void onClick(View view) {

		StorageVolume volume = (StorageVolume) view.getTag();

		String path;
		if (volume.removable && Utils.hasLollipop()) {
			// backup defaults to false when absent; in backup mode the volume path is used without
			// the picker.
			Boolean isBackup = (Boolean) getParamOr("backup", false);

			if (isBackup) {
				path = volume.path;

			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
					// The request code 6948 is matched in onActivityResult, and returning here
					// leaves navigation to that result.
					startActivityForResult(intent, 6948);
					return;
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					path = volume.path;
				}
			}
		} else {
			path = volume.path;
		}

		SerializedPair adapterArg = new SerializedPair(
				"adapter_type", Integer.valueOf(0));
		addParam(adapterArg);
		SerializedPair argsToLowerLevel = new SerializedPair("path", path);
		addParam(argsToLowerLevel);
		Utils.startFragmentForResult(this, FileListFragment.class,
				131, params.toParams());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker result with data is handled here, and a cancelled pick that carries data does
		// nothing. Every other result, including the FileListFragment reply and a picker result
		// with null data, is passed on through finishWithIntent.
		if (requestCode == 6948 && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();

				AppSettings.putString("SDCARD_URI_PATH", uri.toString());
				
				try {
					// Taking a persistable read and write grant keeps access across restarts. A
					// failure is only printed, and the URI is still returned.
					getActivity().getContentResolver().takePersistableUriPermission(uri,
							Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The caller receives the tree's DocumentFile URI under folder, along with the
				// picker's result code.
				SerializedPair[] resultIntent = new SerializedPair[] { new SerializedPair(
						"folder", DocumentFile.fromTreeUri(
								getActivity(), uri).getUri().toString()) };

				finishWithArgs(resultCode, resultIntent);
			}
		} else {
			finishWithIntent(resultCode, data);
		}
	}

	@Override
	public final String getLogTag() {
		return TAG;
	}
}
