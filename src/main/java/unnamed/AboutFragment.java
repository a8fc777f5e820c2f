/*
 * Shows the about screen: it inflates the layout, makes this fragment the click listener for the
 * link rows, and shows the app's version name and code read from the package manager. A click on a
 * link row opens that row's URL string resource with ACTION_VIEW. The rate row opens the app's
 * store page, trying a market: URI first and an amzn: URI when no app handles that one.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

public class AboutFragment extends BaseSyncFragment implements View.OnClickListener {
	@Override
	public final int getLayoutId() {
		return 2131099990;
	}

	private static String TAG = Utils.getTag("AboutFragment");

	@Override
	public final String getLogTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment machinery adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.fragment_about, container, false);

		TextView textView1 = (TextView)view.findViewById(R.id.about_open_forum);
		textView1.setOnClickListener(this);
		TextView textView2 = (TextView)view.findViewById(R.id.about_write_feedback);
		textView2.setOnClickListener(this);
		TextView textView3 = (TextView)view.findViewById(R.id.about_open_forum);
		textView3.setOnClickListener(this);
		TextView textView4 = (TextView)view.findViewById(R.id.about_rate_application);
		textView4.setOnClickListener(this);
		TextView textView5 = (TextView)view.findViewById(R.id.about_open_github);
		textView5.setOnClickListener(this);

		TextView versionTextView = (TextView)view.findViewById(R.id.about_version);
		// These defaults stay in place when the package lookup fails, so the version line is still
		// shown.
		String versionName = "";
		int versionCode = 0;
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pInfo.versionName;
			versionCode = pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
			versionCode = 0;
		} catch (ArrayIndexOutOfBoundsException e) {
			// the version text is still shown with what was read so far
		}
		// For example, version name "1.2" and code 34 give the about_version text followed by "
		// 1.2 (34)".
		String versionStr = String.format("%s %s (%d)", getString(R.string.about_version), versionName, versionCode);
		versionTextView.setText(versionStr);

		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.about_open_forum){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_forum_url))));
		}
		else
		if (view.getId() == R.id.about_open_github){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_github_url))));
		}
		else
		if (view.getId() == R.id.about_write_feedback){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_write_feedback_url))));
		}
		else
			if (view.getId() == R.id.about_rate_application){
				try
				{
					Uri marketUri = Uri.parse("market:")
							.buildUpon()
							.authority("details")
							.appendQueryParameter("id", getActivity().getPackageName()).build();
					Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);

					startActivity(intent);
				} catch (ActivityNotFoundException e1) {
					try {
						Uri amazonUri = Uri.parse("amzn:")
								.buildUpon()
								.authority("apps")
								.appendPath("android")
								.appendQueryParameter("p", getActivity().getPackageName()).build();
						Intent intent = new Intent(Intent.ACTION_VIEW, amazonUri);

						startActivity(intent);
					}
					catch (ActivityNotFoundException e) {
						// If neither URI has a handler, the click only logs the exception and the
						// user sees nothing.
						Logger.logException(e);
					}
				}
			}
	}
}
