/*
 * Shows a folder's share link as a QR code image, with the folder name and a close button. The
 * image width is known only after layout, so a global layout listener is registered on the image.
 * startQrCodeOnFirstLayout, guarded by firstLayoutPending, starts a QrCodeTask with that width and
 * the fragment's link only once. messageHandler receives the task's messages, and clearQrTask
 * drops the task reference.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class QrCodeDialog extends Dialog
{
	ImageView qrImage;
	private ImageButton closeButton;
	private TextView folderNameText;
	LinearLayout contentLayout;
	QrCodeTask qrTask;
	QrCodeDialogFragment fragment;
	boolean firstLayoutPending = true;
	private final ViewTreeObserver.OnGlobalLayoutListener layoutWatcher = new LayoutWatcher(this);
	final Handler messageHandler = new MessageHandler(this);

	// Starts generating the QR code once, sized to the image view's width
	static void startQrCodeOnFirstLayout(QrCodeDialog dialog)
	{
		if(dialog.firstLayoutPending)
		{
			int width = dialog.qrImage.getWidth();
			// If the task rejects its arguments, no QR image is produced. firstLayoutPending is
			// still cleared, so later layout passes do not try again.
			try
			{
				dialog.qrTask = new QrCodeTask(dialog.fragment.link);
				dialog.qrTask.start(dialog.messageHandler, width);
			}
			catch(IllegalArgumentException e)
			{
			}
			dialog.firstLayoutPending = false;
		}
	}

	static QrCodeTask clearQrTask(QrCodeDialog dialog)
	{
		dialog.qrTask = null;
		return null;
	}
	
	public QrCodeDialog(QrCodeDialogFragment fragment, Context context)
	{
		super(context);
		this.fragment = fragment;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qr_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		qrImage = (ImageView)findViewById(R.id.qr_img);
		// The watcher is registered before the first layout pass, so the image width it sees comes
		// from a real layout.
		qrImage.getViewTreeObserver().addOnGlobalLayoutListener(layoutWatcher);
		closeButton = (ImageButton)findViewById(R.id.closebtn);
		closeButton.setOnClickListener(new QrCloseClickListener(this));
		folderNameText = (TextView)findViewById(R.id.folder_name);
		folderNameText.setText(fragment.folderName);
		contentLayout = (LinearLayout)findViewById(R.id.content);
		setOnShowListener(new QrContentShowListener(this));
	}
}
