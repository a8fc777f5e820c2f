/*
 * Shows the welcome screen and scales its text column and start button to the measured size of a
 * background image. Sizes come from integer resources in design units. A one-shot global layout
 * listener converts them to pixels with a height ratio and rewrites the views' layout params. The
 * start button opens setup when no identity is stored. Otherwise it opens the folder list,
 * forwarding any link extras, and finishes this activity.
 */
package com.brinodex.sync.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.fragment.SetupSyncFragment;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import unnamed.SerializedPair;

public class FirstRunActivity extends Activity {

	private ImageView background;
	private Button startButton;
	private LinearLayout layout;
	private TextView txTitle;
	private TextView txAddFolder;
	private TextView txShare;
	private TextView txCamera;
	private int txWidth;
	private int titleBottomMargin;
	private int titleTopMargin;
	private int layoutLeftMargin;
	private int firstSpace;
	private int secondSpace;
	private int buttonHeight;
	private int buttonWidth;
	private int iconHeight;
	private float originalHeight;

	/**
	 * Pixels per design unit: the background's measured height divided by originalHeight. It stays
	 * 1 until the first layout pass sets it.
	 */
	private float ratio = 1.0f;
	/**
	 * Shrink factor applied to any text width wider than the allowed column width.
	 */
	private float div = 0.66f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstrun_activity);

		background = (ImageView)findViewById(R.id.welcome_screen_background);
		layout = (LinearLayout)findViewById(R.id.welcome_screen_layout);

		startButton = (Button)findViewById(R.id.welcome_screen_bt_start);
		
		// These are plain numbers in design units; every use multiplies them by ratio.
		final Resources res = this.getResources();	
		layoutLeftMargin = res.getInteger(R.integer.layout_left_margin);
		txWidth = res.getInteger(R.integer.tx_width);
		originalHeight = res.getInteger(R.integer.original_height);
		titleBottomMargin = res.getInteger(R.integer.title_bottom_margin);
		titleTopMargin = res.getInteger(R.integer.title_top_margin);
		iconHeight = res.getInteger(R.integer.icon_height);
		firstSpace = res.getInteger(R.integer.first_space);
		secondSpace = res.getInteger(R.integer.second_space);
		buttonWidth = res.getInteger(R.integer.button_width);
		buttonHeight = res.getInteger(R.integer.button_height);
		
		// Measured sizes are zero until layout has run, so all scaling waits for this callback.
		ViewTreeObserver vto = background.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				
				// For example, a background measured at 960 px with an originalHeight of 1280
				// gives a ratio of 0.75.
				ratio = (float) background.getMeasuredHeight() / originalHeight;
				txTitle = (TextView)findViewById(R.id.welcome_screen_title);
				txAddFolder = (TextView)findViewById(R.id.welcome_screen_tx_add_folder);
				txShare = (TextView)findViewById(R.id.welcome_screen_tx_share_folders);
				txCamera = (TextView)findViewById(R.id.welcome_screen_tx_camera_backup);
				float txAFWidth = txAddFolder.getMeasuredWidth();
				float txSWidth = txShare.getMeasuredWidth();
				float txCWidth = txCamera.getMeasuredWidth();
				// This is the widest of the three feature labels in pixels.
				float max = Math.max(Math.max(txAFWidth, txCWidth), Math.max(txCWidth, txSWidth));
				
				// The allowed width is txWidth*ratio. With txWidth 300 and ratio 0.75 it is 225
				// px. A 400 px label shrinks to 264 px, which is still too wide, so the 39 px
				// overflow becomes 52 design units added to layoutLeftMargin.
				if(max > (txWidth * ratio)){
					max *= div;
				}
				if(max > (txWidth * ratio)){
					layoutLeftMargin += ((max - (txWidth * ratio)) / ratio) ;
				}
				// txWidth and layoutLeftMargin are overwritten here, so repeated runs would
				// compound them. That is why the listener removes itself below. The +1 covers the
				// int truncation.
				txWidth = (int) (max / ratio) + 1;
				if(txAFWidth > (txWidth * ratio)){
					txAFWidth *= div;
				}
				if(txSWidth > (txWidth * ratio)){
					txSWidth *= div;
				}
				if(txCWidth > (txWidth * ratio)){
					txCWidth *= div;
				}
				
				ViewGroup.LayoutParams paramsTitle = txTitle.getLayoutParams();
				// The title's height comes from titleBottomMargin, scaled by ratio.
				paramsTitle.height = (int) (titleBottomMargin * ratio);
				txTitle.setLayoutParams(paramsTitle);
				MarginLayoutParams	params = (MarginLayoutParams)layout.getLayoutParams();
				// Starts the column layoutLeftMargin scaled units left of the background's
				// horizontal centre.
				params.setMargins((int) ((background.getMeasuredWidth() / 2) - layoutLeftMargin * ratio), 0, 0, 0);
				layout.setLayoutParams(params);
				params = (MarginLayoutParams)txAddFolder.getLayoutParams();
				// Each label is sized to the icon height plus 60 units. Its top margin is the
				// configured gap minus a fixed offset.
				params.height = (int) ((iconHeight + 60) * ratio);
				params.width = (int) txAFWidth;
				params.setMargins(0, (int) ((titleTopMargin-30) * ratio), 0,  0);
				txAddFolder.setLayoutParams(params);
				params = (MarginLayoutParams)txShare.getLayoutParams();
				params.height = (int) ((iconHeight + 60) * ratio);
				params.width = (int) txSWidth;
				params.setMargins(0,  (int) ((firstSpace - 60) * ratio), 0, 0);
				txShare.setLayoutParams(params);
				params = (MarginLayoutParams)txCamera.getLayoutParams();
				params.height = (int) ((iconHeight + 60) * ratio);
				params.width = (int) txCWidth;
				params.setMargins(0,  (int) ((secondSpace -60) * ratio), 0, 0);
				txCamera.setLayoutParams(params);
				params = (MarginLayoutParams) startButton.getLayoutParams();
				params.height = (int) (buttonHeight  * ratio);
				// On larger design heights the button keeps the width set in the XML, and only its
				// height is scaled.
				if (originalHeight <= 1280.0f) {
					params.width = (int) (buttonWidth * ratio);
				}
				params.setMargins(0, (int) (147.0f * ratio), 0, 0);
				startButton.setLayoutParams(params);
				
				// The removal method was renamed in API 16, so the older name is used below that
				// level.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					background.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					background.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = getIntent();
				// We need show setup page if there is no identity stored
				if (!PreferencesManager.getIdentity()) {
					// The setup branch does not finish, so this screen stays on the back stack.
					Utils.startFragmentNewTask(FirstRunActivity.this, SetupSyncFragment.class);
				} else {
					// If link intent received and identity stored - start folders
					// and pass intent to it for further handling
					if (intent.getBooleanExtra("has_link",false)) {
						// "TYPE" defaults to 0 when the intent lacks it.
						Utils.startActivity(FirstRunActivity.this, FoldersActivity.class,
								new SerializedPair("TYPE", intent.getIntExtra("TYPE", 0)),
								new SerializedPair("link_data", intent.getDataString()));
					//if regular intent - then just start folders activity
					} else {
						Utils.startActivity(FirstRunActivity.this, FoldersActivity.class);
					}
					finish();
				}
			}
		});
		
		// Orientation lock when the resources ask for portrait only
		if (getResources().getBoolean(R.bool.portrait_only)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records a visit to this screen in navigation statistics on every resume.
		SyncStatistics.navigation().visitActivity(14);
	}
}
