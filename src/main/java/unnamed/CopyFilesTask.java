/*
 * Copies each shared Uri into a target folder on a background thread and reports through the
 * pending message queue. onPreExecute builds a progress message and queues a callback that shows
 * it. doInBackground copies each Uri, counting failures and summing the sizes of those copied.
 * onPostExecute posts a notification if any copy failed, then queues a callback that carries the
 * success count. The callbacks read the package-visible fields directly.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.NotificationCompat;

import com.brinodex.sync.R;
import com.brinodex.sync.share.AddToSyncActivity;
import com.brinodex.sync.utils.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class CopyFilesTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Set in onPreExecute before ShowMessageCallback is queued, so the callback reads a filled-in
	 * value.
	 */
	String message;
	private Context context;
	List extraUris;
	String folderName;
	String contentText;
	String targetFolder;
	private List uris = null;
	private long totalBytes = 0L;
	private int failedCount = 0;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;

	public CopyFilesTask(Context ctx, List _uris, List _extraUris, String targetFolder_, String contentText_, String folderName_) {
		targetFolder = targetFolder_;
		// The Uri list is copied here, so later changes to the caller's list do not change what
		// this task copies or counts.
		uris = new ArrayList(_uris);
		contentText = contentText_;
		folderName = folderName_;
		extraUris = _extraUris;
		// The application context lets the task outlive the activity that started it.
		context = ctx.getApplicationContext();
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return copyFiles();
	}

	@Override
	protected final void onPostExecute(Void result) {
		// For example, 5 Uris with 2 failures give 3, which OpenSyncCallback passes on.
		int copiedCount = uris.size() - failedCount;
		// The notification reports the Uris that failed, so it shows only when one did.
		if(failedCount > 0) {
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(context);
			Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
			notificationBuilder.setLargeIcon(pic);
			notificationBuilder.setSmallIcon(R.drawable.notify_icon);
			// One failure gets a fixed title; more failures put the count into a formatted title.
			if(failedCount == 1) {
				notificationBuilder.setContentTitle(context.getString(R.string.share_failed));
			} else{
				notificationBuilder.setContentTitle(String.format(context.getString(R.string.cannot_copy_these_files_to_sync), Integer.toString(failedCount)));
			}
			notificationBuilder.setContentText(contentText);
			// totalBytes counts only the files that copied without an exception.
			notificationBuilder.setContentInfo(Utils.readableFileSize(totalBytes));
			// The fixed id 11 makes a later failure notification replace this one rather than
			// stack with it.
			notificationManager.notify(11, notificationBuilder.build());
		}
		// This is queued whether or not anything failed, so the follow-up step always runs.
		PendingMessageQueue.getInstance().enqueue(new OpenSyncCallback(this, copiedCount));
	}

	@Override
	protected final void onPreExecute() {
		// A single Uri uses the singular message; any other count uses the multiple form with the
		// count filled in.
		if(uris.size() == 1)
			message = String.format(context.getString(R.string.please_wait_processing), contentText);
		else
			message = String.format(context.getString(R.string.please_wait_processing_multiple), Integer.toString(uris.size()), contentText);
		PendingMessageQueue.getInstance().enqueue(new ShowMessageCallback(this));
	}

	/**
	 * Keeps only the part after the last '/', so the file is created directly in the target
	 * folder. For example, "a/b/c.txt" becomes "c.txt". A result that is empty (as from "dir/"),
	 * "." or ".." is replaced by a generated name, and null is returned unchanged.
	 */
	private static String childName(String name) {
		if(name == null)
			return null;
		String base = name.substring(name.lastIndexOf('/') + 1);
		if(base.isEmpty() || base.equals(".") || base.equals(".."))
			return Utils.generateFileName();
		return base;
	}

	private Void copyFiles() {
		ParcelFileDescriptor inputPFD;
		FileInfo info;
		for(Iterator iterator = uris.iterator(); iterator.hasNext();) {
			Uri src = (Uri)iterator.next();
			InputStream is = null;
			OutputStream os = null;
			try {
				info = Utils.getInfoFromURI(context, src);
				UsageStats.logFileEvent(info, FileEvent.ADD, "Extension");
				// The destination file is created before the source is opened, so an opening
				// failure is counted after the output already exists.
				os = FsFile.fromPath(targetFolder, false).createChild(childName(info.name), true).openOutputStream(context);
				try {
					// The file-descriptor route is tried first. If opening it throws an
					// IOException, is stays null and the plain stream copy below is used instead.
					inputPFD = context.getContentResolver().openFileDescriptor(src, "r");
					is = new ParcelFileDescriptor.AutoCloseInputStream(inputPFD);
				} catch(IOException e) {
					is = null;
				}
				if(is!=null) {
					try {
						FileInputStream fis=(FileInputStream)is;
						FileChannel inChannel=fis.getChannel();
						FileChannel outChannel=((FileOutputStream)os).getChannel();
						// The channel-to-channel transfer avoids copying through a byte buffer in
						// Java.
						Utils.transferAll(inChannel, outChannel);
					} catch(IOException e) {
						// Fall back to a plain stream copy when the channel transfer fails
						try { is.close(); } catch(IOException ce) {}
						is = context.getContentResolver().openInputStream(src);
						byte[] buffer = new byte[8192];
						int length;
						while((length = is.read(buffer, 0, 8192)) != -1)
							os.write(buffer, 0, length);
					}
				}
				else {
					is = context.getContentResolver().openInputStream(src);
					byte[] buffer = new byte[8192];
					int length;
					while((length = is.read(buffer, 0, 8192)) != -1)
						os.write(buffer, 0, length);
				}
				// The size is added only after the copy finishes, so a failed Uri adds nothing.
				totalBytes += info.size;
			} catch(ServiceException e) {
				// A failure is counted and the loop moves on to the next Uri rather than stopping
				// the task.
				failedCount++;
				e.printStackTrace();
			} catch(Exception e) {
				failedCount++;
				// The Uri and target folder are logged to identify which copy threw.
				Logger.log(AddToSyncActivity.TAG, String.format(Locale.US, "uri: %s, folder: %s", src.toString(), targetFolder));
				Logger.logException(e);
			} finally {
				// Both streams are closed whatever happened. Exceptions are swallowed here,
				// including the one thrown when a stream was never opened and is still null.
				try {
					is.close();					
				} catch(Exception e) {}
				try {
					os.close();					
				} catch(Exception e) {}
			}
			
		}
		return null;
	}
}
