/*
 * Debug menu entry that shows a long toast listing each storage volume's path, one per line.
 */
package unnamed;

import android.widget.Toast;

import java.util.List;
import java.util.Locale;

final class ShowStoragesItem extends DebugMenuItem {
	ShowStoragesItem(String name) {
		super(name);
	}

	@Override
	public void run() {
		List<StorageVolume> storages = StorageVolume
				.getStorageVolumes(DebugMenu.context);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < storages.size(); i++) {
			// The first volume is labelled Internal and the rest are numbered from 0; e.g. three
			// volumes give "Internal : ", "SD#0 : ", "SD#1 : ", each followed by its path.
			builder.append(i == 0 ? "Internal : " : String.format(Locale.US,
					"SD#%d : ", new Object[] { Integer.valueOf(i - 1) }));
			builder.append(((StorageVolume) storages.get(i)).path);
			builder.append("\n");
		}
		String result = builder.toString();
		Toast.makeText(DebugMenu.context, result, 1).show();
	}
}
