package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import java.io.File;

/**
 * Browses the file system from the "path" param. In folder mode the choose button returns the
 * shown folder under "folder"; with "pick_files" a tapped file is returned as the result's data
 * Uri.
 */
public class FileListFragment extends BaseSyncFragment implements FolderLoadListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static String TAG = Utils.getTag("FileListFragment");

	private FilePickerAdapter adapter;

	private TextView pathText;

	private boolean pickFiles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		pickFiles = (Boolean) getParamOr("pick_files", false);
		String path = (String) getParamOr("path", AppSettings.getDownloadPath());

		View view = inflater.inflate(R.layout.file_list, container, false);
		pathText = (TextView) view.findViewById(R.id.path);
		ListView list = (ListView) view.findViewById(R.id.filelist);
		View chooseButton = view.findViewById(R.id.choose);

		// The adapter lists the folder at once and reports it through onFolderLoaded.
		adapter = new FilePickerAdapter(getActivity(), FsFile.fromPath(path, false), this);
		// Files can be tapped only when files are picked.
		adapter.itemsEnabled = pickFiles;
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		chooseButton.setVisibility(pickFiles ? View.GONE : View.VISIBLE);
		chooseButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onFolderLoaded(FsFile currentFolder) {
		pathText.setText(Utils.makeReadablePath(currentFolder.getPath()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FsFile item = adapter.getEntry(position);
		if (item.isDirectory()) {
			adapter.currentFolder = item;
			adapter.refresh();
		} else if (pickFiles) {
			Intent data = new Intent();
			data.setData(Uri.fromFile(new File(item.getPath())));
			finishWithIntent(Activity.RESULT_OK, data);
		}
	}

	@Override
	public void onClick(View view) {
		finishWithArgs(Activity.RESULT_OK, new SerializedPair("folder", adapter.currentFolder.getPath()));
	}

	@Override
	public boolean canGoBack() {
		return adapter != null && adapter.navigateUp();
	}

	@Override
	public final String getLogTag() {
		return TAG;
	}
}
