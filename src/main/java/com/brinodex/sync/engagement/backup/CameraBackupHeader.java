/*
 * A code-built header view that promotes camera backup with an icon, a title and a "turn on" text
 * button on a theme-colored background. Clicks on the button go to a BackupHeaderClickListener
 * that holds this header and reaches the owner-supplied delegate through the static getDelegate.
 */
package com.brinodex.sync.engagement.backup;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import unnamed.BackupHeaderClickListener;
import unnamed.BackupTarget;
import unnamed.Logger;

public class CameraBackupHeader extends FrameLayout {
	
	private BackupTarget delegate;

	public CameraBackupHeader(final Context context) {
		super(context);
		
		// The height wraps the content, so the header is as tall as its children need.
		setLayoutParams(Logger.heightParams(LayoutParams.WRAP_CONTENT));
		setBackgroundColor(context.getResources().getColor(R.color.theme_primary));
		
		// All three children share one FrameLayout, which overlays them, so they are kept apart
		// only by the different offsets passed to frameParams (16, 96 and 142).
		LayoutParams iconLayoutParams = Logger.frameParams(64, 64, Gravity.CENTER_HORIZONTAL, 0, 16, 0, 0);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.iconphotobackupmain);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, iconLayoutParams);
		
        LayoutParams labelLayoutParams = Logger.frameParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 96, 16, 0);
        final TextView textView = new TextView(context);
        textView.setText(R.string.promo_camera_backup_title);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setGravity(Gravity.CENTER);
        addView(textView, labelLayoutParams);

        LayoutParams buttonLayoutParams = Logger.frameParams(LayoutParams.WRAP_CONTENT,
                                                   LayoutParams.WRAP_CONTENT,
                                                   Gravity.CENTER_HORIZONTAL,
                                                   0,
                                                   142,
                                                   0,
                                                   16);
        final TextView button = new TextView(context);
        button.setText(R.string.common_btn_turn_on);
        button.setTextColor(0xff0097ee);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        button.setAllCaps(true);
        button.setBackgroundResource(R.drawable.btn_wide_material);
        button.setClickable(true);
        button.setGravity(Gravity.CENTER);
        button.setPadding(Utils.dp(8), 0, Utils.dp(8), 0);
        // The listener receives the header itself rather than the delegate, so a delegate set
        // after construction is still picked up.
        button.setOnClickListener(new BackupHeaderClickListener(this));

        addView(button, buttonLayoutParams);
	}
	
	/**
	 * Until this is called the delegate is null.
	 */
	public void setDelegate(BackupTarget delegate) {
		this.delegate = delegate;
	}

	/**
	 * Static accessor through which the click listener reads the private delegate.
	 */
	public static BackupTarget getDelegate(CameraBackupHeader header) {
		return header.delegate;
	} 
}
