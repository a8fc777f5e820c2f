/*
 * Registers the device with Google Cloud Messaging on a background thread and hands the resulting
 * id to CoreService to store, forward and save. A failed attempt makes onPostExecute start a fresh
 * task, so attempts repeat with no limit until one succeeds.
 */
package unnamed;

import android.os.AsyncTask;

import com.brinodex.sync.service.CoreService;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public final class GcmRegisterTask extends AsyncTask<Void, Void, Boolean> {

	private CoreService service;

	/**
	 * The byte argument is not used.
	 */
	public GcmRegisterTask(CoreService service, byte b) {
		this(service);
	}

	private GcmRegisterTask(CoreService service) {
		this.service = service;
	}

	@Override
	protected final Boolean doInBackground(Void... notused) {
		return registerWithGcm();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		if (!result) {
			// repeat on failure
			new GcmRegisterTask(service).execute();
		}
	}

	private Boolean registerWithGcm() {
		Boolean success = true;

		try {
			// Every attempt, including each retry, first waits 5555 ms, which spaces the retries;
			// an interrupt only cuts that wait short.
			Thread.sleep(5555);
		} catch (InterruptedException e) {
		}

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(service);

		try {
			String regId = gcm.register("YOUR_GCM_SENDER_ID");
			CoreService.setRegistrationId(service, regId);

			new StringBuilder("[registerForGCMTask] device registered on gcm server regId : ").append(CoreService.getRegistrationId(service));

			CoreService.forwardRegistrationId(CoreService.getRegistrationId(service));
			CoreService.saveRegistrationId(service, CoreService.getRegistrationId(service));

		} catch (Exception e) {
			new StringBuilder("[registerForGCMTask] failed registration Error : ").append(e.getMessage());
			// Any exception from registration or the CoreService calls marks the attempt failed,
			// which triggers a retry.
			success = false;
		}

		return success;
	}
}
