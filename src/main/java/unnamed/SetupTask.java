/*
 * Starts the native sync core. doInBackground does no work, so everything runs in onPostExecute on
 * the main thread. It gathers the local IP address, Android release, app version and device model,
 * and passes them to CoreService.startNativeCore with a ServiceCallbacks built on the given
 * handler.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.ServiceCallbacks;
import com.brinodex.sync.utils.IPUtils;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.util.Locale;

public final class SetupTask extends AsyncTask<Void, Void, Void> {

    private CoreService service;
    private File lockDirectory;
    private File logDirectory;
    private Handler handler;

    @Override
    protected final Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected final void onPostExecute(Void v) {
        // Returns early when the core is already started or the native library failed to load, so
        // a run after startup does nothing.
        if (CoreService.isCoreStarted(service) || CoreService.isNativeLoadFailed()) {
            return;
        }

        String localIp = IPUtils.getFormattedLocalIpAddress(service.getApplicationContext());

        String androidVer = Build.VERSION.RELEASE;
        PackageInfo pi = Utils.getPackageInfo();
        // Locale.US keeps the digits ASCII; versionName "2.1" with versionCode 45 gives "2.1.45".
        String coreVer = String.format(Locale.US, "%s.%d", pi.versionName, pi.versionCode);
        // The manufacturer goes in square brackets, followed by the model.
        String deviceModel = String.format("[%s] %s", Build.MANUFACTURER, Build.MODEL);

        lockDirectory.getAbsolutePath();
        logDirectory.getAbsolutePath();

        CoreService.startNativeCore(
                service,
                androidVer,
                coreVer,
                deviceModel,
                localIp,
                new ServiceCallbacks(handler, coreVer, service.getApplicationContext())
        );
    }

	public SetupTask(CoreService service, File lockDirectory,
			File logDirectory, Handler handler) {
		super();
		this.service = service;
		this.lockDirectory = lockDirectory;
		this.logDirectory = logDirectory;
		this.handler = handler;
	}
}
