package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.CoreService;

final class RemoveFolderCall extends CoreRequest {
    private String path;

    RemoveFolderCall(final ServiceCommandExecutor service, final Messenger responseDestination, final String path) {
        super(service, 128, responseDestination);
        this.path = path;
    }

    @Override
    public final void execute() {
        // Passes the path to CoreService.forwardRegistrationId; no reply extras are added.
        CoreService.forwardRegistrationId(path);
    }

}
