/*
 * Shows toasts and a progress dialog through interchangeable display providers. Each provider is a
 * shared singleton that holds at most the last thing it showed. The static show and hide helpers
 * post to the main looper so callers on any thread can use them. In contrast, notification wraps a
 * message and a provider into an INotification whose show and hide run on the calling thread. The
 * progress provider is the only one whose isShowing can return true, and cancelling it forgets the
 * dialog.
 */
package com.brinodex.sync.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brinodex.sync.utils.Log;

public class AlertManager {
	public static final String TAG = "NotificationController";

	public static final INotificationDisplayProvider ShortToast_Notification = new INotificationDisplayProvider() {
		// The last toast shown; it is cancelled before the next one, so a new short toast replaces
		// the current one.
		Toast currentToast;

		@Override
		public void display(Context context, Object message, Object... params) {
			cancel(context);
			currentToast = Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT);
			currentToast.show();
		}

		@Override
		public void cancel(Context context) {
			if (currentToast != null)
				currentToast.cancel();
		}

		@Override
		public boolean isShowing() {
			return false;
		}
	};

	public static final INotificationDisplayProvider LongToast_Notification = new INotificationDisplayProvider() {
		@Override
		public void display(Context context, Object message, Object... params) {
			Toast msg = Toast.makeText(context, message.toString(), Toast.LENGTH_LONG);
			msg.show();
		}

		@Override
		public void cancel(Context context) {
		}

		@Override
		public boolean isShowing() {
			return false;
		}
	};

	public static final INotificationDisplayProvider ProgressDialog_Notification = new INotificationDisplayProvider() {
		ProgressDialog mDialog;

		@Override
		public void display(Context context, Object message, Object... params) {
			try {
				cancel(context);
				// The cast needs an Activity context. Any other context throws ClassCastException,
				// which the catch below logs, so nothing is shown.
				if (!((Activity) context).isFinishing()) {
					mDialog = new ProgressDialog((Context) context);
					// params are ordered title, cancelable flag, cancel listener. For example,
					// showProgress(ctx, "Sync", msg) passes "Sync", false, null: the dialog gets a
					// title, is not cancelable, and gets a null cancel listener.
					if (params != null && params.length > 0 && params[0] != null)
						mDialog.setTitle(params[0].toString());
					mDialog.setMessage(message.toString());
					if (params != null && params.length > 1) {
						// A null or non-Boolean second parameter throws here and is logged by the
						// catch.
						mDialog.setCancelable((Boolean) params[1]);
						Log.d(TAG, "isCancelable " + params[1].toString());
						mDialog.setCanceledOnTouchOutside(false);
					}
					if (params != null && params.length > 2) {
						mDialog.setOnCancelListener((DialogInterface.OnCancelListener) params[2]);
					}
					mDialog.show();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}

		@Override
		public void cancel(Context context) {
			if (mDialog != null) {
				try {
					mDialog.dismiss();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				// Cleared even if dismiss failed, so isShowing returns false afterwards.
				mDialog = null;
			}
		}

		@Override
		public boolean isShowing() {
			return mDialog != null && mDialog.isShowing();
		}
	};

	public static INotification notification(final Context context, final String message, final INotificationDisplayProvider provider,
			final Object... params) {
		// The null checks run when show or hide is called, not when the notification is built.
		return new INotification() {

			@Override
			public void show() {
				if (context == null)
					throw new NullPointerException("context is null");
				if (provider == null)
					throw new NullPointerException("provider is null");
				Log.v(TAG, String.format("show message: %s", message));
				provider.display(context, message, params);
			}

			@Override
			public void hide() {
				if (context == null)
					throw new NullPointerException("context is null");
				if (provider == null)
					throw new NullPointerException("provider is null");
				Log.v(TAG, String.format("hide message: %s", message));
				// Cancels only if the provider reports showing; both toast providers always report
				// false.
				if (provider.isShowing())
					provider.cancel(context);
			}

		};
	}

	/**
	 * A no-op INotification for callers that need one but have nothing to show.
	 */
	public static INotification notificationEmpty() {
		return new INotification() {

			@Override
			public void show() {
				// do nothing
			}

			@Override
			public void hide() {
				// do nothing
			}

		};
	}

	public static void show(final Context context, final String message, final INotificationDisplayProvider provider,
			final Object... params) {
		// The context check runs on the caller's thread, while a null provider fails later, on the
		// main thread.
		if (context == null)
			throw new NullPointerException("context is null");

		Log.v(TAG, String.format("show message: %s", message));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				provider.display(context, message, params);
			}
		});

	}

	public static void showShortToast(Context context, String message) {
		AlertManager.show(context, message, AlertManager.ShortToast_Notification);
	}

	public static void showShortToast(Context context, int id) {
		AlertManager.show(context, context.getString(id), AlertManager.ShortToast_Notification);
	}

	public static void showLongToast(Context context, String message) {
		AlertManager.show(context, message, AlertManager.LongToast_Notification);
	}

	public static void showLongToast(Context context, int id) {
		AlertManager.show(context, context.getString(id), AlertManager.LongToast_Notification);
	}

	/**
	 * The boolean is boxed into params[1], which the progress provider unboxes for setCancelable.
	 */
	public static void showProgress(Context context, String title, String message, boolean isCancelable, DialogInterface.OnCancelListener cancelListener) {
		AlertManager.show(context, message, AlertManager.ProgressDialog_Notification, title, isCancelable, cancelListener);
	}

	public static void showProgress(Context context, String title, String message, boolean isCancelable) {
		AlertManager.showProgress(context, title, message, isCancelable, null);
	}

	public static void showProgress(Context context, String title, String message) {
		AlertManager.showProgress(context, title, message, false);
	}

	/**
	 * Posts to the main looper like showProgress, so it runs after any display posted before it.
	 */
	public static void hideProgress(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AlertManager.ProgressDialog_Notification.cancel(context);
			}
		});
	}

	/**
	 * Reads the dialog state directly without posting, so it does not see a display or cancel
	 * still queued on the main looper.
	 */
	public static boolean isShowingProgress() {
		return AlertManager.ProgressDialog_Notification.isShowing();
	}

}
