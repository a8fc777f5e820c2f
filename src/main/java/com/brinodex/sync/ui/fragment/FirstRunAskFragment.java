/*
 * Builds one first-run page with three behaviours. One control sends an email to the user's own
 * address with a device-specific body. A button moves the hosting activity's ViewPager to page 2.
 * A pre-draw listener shifts and pads two images and two texts so they fit the available height.
 */
package com.brinodex.sync.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

public class FirstRunAskFragment extends Fragment {

	private static final String TAG = "BTSync_FirstRunAskFragment";

	protected Button btnHave;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.first_ask, container, false);

		// The pager belongs to the hosting activity, not to this layout; if the activity has no
		// R.id.pager, vp is null and the btn_have click would throw.
		final ViewPager vp = (ViewPager) getActivity().findViewById(R.id.pager);

		// This container opens an email chooser addressed to Utils.getUserEmail().
		LinearLayout email = (LinearLayout) rootView.findViewById(R.id.btn_scan);
		email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				emailIntent.setType("text/html");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { Utils.getUserEmail() });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.fr_send_email_subject));
				// The body string is formatted with the platform word and Build.MODEL, then parsed
				// as HTML into styled text.
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getString(
						R.string.fr_send_email_text,
						getString(R.string.android), Build.MODEL)));
				startActivity(Intent.createChooser(emailIntent, ""));
			}
		});

		btnHave = (Button) rootView.findViewById(R.id.btn_have);
		btnHave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps to page index 2 with smooth scrolling, so the pager's adapter must hold at
				// least three pages.
				vp.setCurrentItem(2, true);
			}
		});

		final ImageView iv1 = (ImageView) rootView.findViewById(R.id.imageView1);
		final ImageView iv2 = (ImageView) rootView.findViewById(R.id.imageView2);
		final TextView hey=(TextView)rootView.findViewById(R.id.hey);
		final TextView ok=(TextView)rootView.findViewById(R.id.ok);
		final RelativeLayout images=(RelativeLayout)rootView.findViewById(R.id.images);
		
		ViewTreeObserver vto = images.getViewTreeObserver();
		// Runs before each draw of the container, once layout has produced real heights; returning
		// true lets the draw go ahead. Because it can run many times, every adjustment below sets
		// absolute values.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int h1 = iv1.getHeight();
				int h2 = iv2.getHeight();
				int h = images.getHeight();
				
				// Scales iv2's height by 40/272, multiplying before the integer division: h2=544
				// gives 544*40/272 = 80.
				int offset = h2 * 40 / 272;
				
				// getY and setY need API 11, so on older devices the overlap fix is skipped.
				if (Utils.hasHoneycomb()) {
					float okY=ok.getY();
					float heyH = hey.getHeight();
					// If ok starts above the bottom of hey, both ok and iv2 move down by the
					// overlap; for example, heyH=60 and okY=20 give delta=40, so ok goes to 60 and
					// iv2 goes 40 lower.
					if (okY<heyH){
						float delta = heyH - okY;
						ok.setY(heyH);
						iv2.setY(iv2.getY()+delta);
					}
				}
				
				// Any height the images plus offset leave unused goes into hey's top padding; for
				// example, h=1000, h1=300, h2=544 and offset=80 give a padding of 1000-844+80 =
				// 236.
				if (h1 + h2 < h + offset){
					hey.setPadding(0, h - h1 - h2 + offset, 0, 0);
				}
				return true;
			}
		});
		return rootView;
	}
}
