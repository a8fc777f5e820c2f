/*
 * Shows the share link settings for expiration, usage limit and approval, each as a clickable row
 * with a summary label, plus a close button. updateLabels builds all three labels from
 * ShareBackupFragment.sharedParams. It runs in onCreate and again whenever a sub-dialog opened
 * from a row is dismissed, so changes made there appear here.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public final class ShareSettingsDialog extends Dialog
{
	private ImageButton closeButton;
	private TextView expirationText;
	private TextView usageText;
	private TextView approvalText;
	private View expirationRow;
	private View usageRow;
	private View approvalRow;
	View contentView;
	final ShareSettingsDialogFragment fragment;
	
	public ShareSettingsDialog(ShareSettingsDialogFragment fragment, Context context)
	{
		super(context);
		this.fragment = fragment;
	}
	
	final void updateLabels()
	{
		// When expiration is enabled the label reads like "7 days", with expirationValue and the
		// lowercased days string; otherwise it shows the off string.
		String s = ShareBackupFragment.sharedParams.getBoolean("expirationEnabled") ? ShareBackupFragment.sharedParams.getInt("expirationValue") + " " + getContext().getString(R.string.days).toLowerCase() : getContext().getString(R.string.off);
		
		expirationText.setText(s);
		// The usage label follows the same pattern with usageValue and the uses string, for
		// example "3 uses".
		s = ShareBackupFragment.sharedParams.getBoolean("usageEnabled") ? ShareBackupFragment.sharedParams.getInt("usageValue") + " " + getContext().getString(R.string.uses).toLowerCase() : getContext().getString(R.string.off);
		usageText.setText(s);
		// The stored index goes through ShareOptions.values() and must lie within that
		// array's bounds.
		int approvalMode = ShareOptions.values()[ShareBackupFragment.sharedParams.getInt("requireApproval")];
		int textId;
		// Case 1 shows off, case 2 the contents-changed approval text and case 3 approval on; any
		// other case leaves textId at 0.
		switch(ShareOptionsMapping.cases[approvalMode - 1])
		{
			case 1:
				textId = R.string.off;
				break;
			case 2:
				textId = R.string.approval_contents_changed;
				break;
			case 3:
				textId = R.string.approval_on;
				break;
			default:
				textId = 0;
				break;
		}
		approvalText.setText(textId);
	}
	
	@Override
	protected final void onStart()
	{
		super.onStart();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_settings_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		closeButton = (ImageButton)findViewById(R.id.closebtn);
		expirationRow = findViewById(R.id.expiration_row);
		usageRow = findViewById(R.id.usage_row);
		approvalRow = findViewById(R.id.approval_row);
		expirationText = (TextView)findViewById(R.id.expiration_text);
		usageText = (TextView)findViewById(R.id.usage_text);
		approvalText = (TextView)findViewById(R.id.approval_text);
		contentView = findViewById(android.R.id.content);
		// The labels are filled after every TextView is found and before any row can be clicked.
		updateLabels();
		
		closeButton.setOnClickListener(new DialogCloseClickListener(this));
		expirationRow.setOnClickListener(new ExpirationClickListener(this));
		usageRow.setOnClickListener(new UsageClickListener(this));
		approvalRow.setOnClickListener(new ApprovalClickListener(this));
		setOnShowListener(new QrDialogShowListener(this));
	}
}
