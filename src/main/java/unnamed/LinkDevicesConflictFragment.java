/*
 * Lists the managed folders from SyncController and explains a device linking conflict. The help
 * text can be toggled, and a button closes the screen and starts linking. onCreate gathers the
 * folders before onCreateView builds a DeviceListAdapter over them. The list's height is set so
 * that every row fits.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LinkDevicesConflictFragment extends BaseSyncFragment {

	private static String TAG12 = Utils.getTag("LinkDevicesConflictFragment");

	/**
	 * Holds only folders with managed set, collected once in onCreate, so later changes to the
	 * controller's folders do not show here.
	 */
	private List conflictDevices;
	private ListView listView;
	TextView helpText;
	private TextView toggleText;
	private TextView summaryText;
	private DeviceListAdapter adapter;

	@Override
	public final int getLayoutId() {
		return R.string.conflict_title;
	}

	@Override
	public final String getLogTag() {
		return TAG12;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		conflictDevices = new ArrayList();

		List<SyncFolder> masterFolders = SyncController.getInstance().folders;

		for (SyncFolder f : masterFolders) {
			if (f.managed) {
				conflictDevices.add(f);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_link_devices_conflict,
				container, false);

		listView = (ListView) rootView.findViewById(R.id.list);
		helpText = (TextView) rootView.findViewById(R.id.help_text);
		toggleText = (TextView) rootView.findViewById(R.id.toggle_text);
		summaryText = (TextView) rootView.findViewById(R.id.summary);

		adapter = new DeviceListAdapter(getActivity(), conflictDevices);
		listView.setAdapter(adapter);

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One row height per folder, so all rows fit without scrolling inside the list. For
		// example, 3 folders at 72 px give 216 px, and no folders give height 0.
		params.height = getResources().getDimensionPixelSize(
				R.dimen.list_item_external_fragment_height) * conflictDevices.size();
		listView.setLayoutParams(params);

		// The formatted HTML holds a link after a line break; setMovementMethod below makes that
		// link respond to taps.
		helpText.setText(Html
				.fromHtml(String
						.format(Locale.US,
								"%s<br/><a href=\"http://help.example/customer/portal/articles/2099647-linking-devices-with-different-certificates\">%s</a>",
								getString(R.string.conflict_descr1),
								getString(R.string.conflict_descr2))));
		helpText.setMovementMethod(LinkMovementMethod.getInstance());

		toggleText.setOnClickListener(new ToggleTextClickListener(this));

		View linkButton = rootView.findViewById(R.id.button_linking);

		linkButton.setOnClickListener(new LinkDevicesClickListener(this));
		// The two strings are joined with one space, formatted under Locale.US.
		summaryText.setText(String.format(Locale.US, "%s %s",
				getString(R.string.conflict_info1),
				getString(R.string.conflict_info2)));

		return rootView;
	}
}
