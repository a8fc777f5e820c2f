/*
 * Shows the about screen: inflates the layout, wires the link views to this fragment's click
 * handler, fills in the app's version name and code, and records a navigation visit. Clicks open
 * one of two URLs from string resources, or the app's store page, trying the Play Store first and
 * an Amazon store link if no app handles that.
 */
package com.brinodex.sync.ui.activity;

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

import com.brinodex.sync.CrashlyticsWrapper;
import com.brinodex.sync.R;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.BaseSyncFragment;

public class AboutFragment extends BaseSyncFragment implements View.OnClickListener {
  private static final String TAG = "BTSync - AboutActivity";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.about_activity, container, false);

    TextView tx = (TextView) view.findViewById(R.id.tx_link1);
    tx.setOnClickListener(this);

    TextView tx1 = (TextView) view.findViewById(R.id.tx_link2);
    tx1.setOnClickListener(this);

    TextView tx2 = (TextView) view.findViewById(R.id.tx_link1);
    tx2.setOnClickListener(this);

    TextView tx3 = (TextView) view.findViewById(R.id.tx_link3);
    tx3.setOnClickListener(this);

    TextView tx4 = (TextView) view.findViewById(R.id.tx_vers);
    String versionName = "";
    int versionCode = 0;
    // If the package lookup fails, the text still shows, with an empty version name and code 0.
    try {
      PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
      versionName = packageInfo.versionName;
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (ArrayIndexOutOfBoundsException e) {
    }
    // For example, name 1.2 and code 34 give the label followed by "1.2 (34)".
    tx4.setText(String.format("%s %s (%d)", getString(R.string.tx_about_vers), versionName, versionCode));

    // Activity code 10 identifies this screen in the navigation trail.
    SyncStatistics.navigation().visitActivity(10);

    return view;
  }

  /**
   * Throws ActivityNotFoundException when no installed app handles the market: scheme, which
   * onClick relies on to fall back.
   */
  private void openPlayStore() throws ActivityNotFoundException {
    Uri storeUri = Uri.parse("market://details?id=" + getActivity().getPackageName());

    startActivity(new Intent(Intent.ACTION_VIEW, storeUri));
  }

  private void openAmazonStore() throws ActivityNotFoundException {
    Uri storeUri = Uri.parse("amzn://apps/android?p=" + getActivity().getPackageName());

    startActivity(new Intent(Intent.ACTION_VIEW, storeUri));
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tx_link1) {
      Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tx_about_url1)));
      startActivity(myIntent);
    } else if (v.getId() == R.id.tx_link2) {
      Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.tx_about_url2)));
      startActivity(myIntent);
    } else if (v.getId() == R.id.tx_link3) {

      // Play Store first, then the Amazon link; if neither can be opened, the failure is only
      // logged and the click does not crash.
      try {
        this.openPlayStore();
      } catch (ActivityNotFoundException e) {
        try {
          this.openAmazonStore();
        } catch (ActivityNotFoundException ee) {
          CrashlyticsWrapper.logException(ee);
        }
      }
    }
  }

  @Override
  public int getTitle() {
    return R.string.menu_about;
  }
}
