package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.CoreService;

final class ForwardRegistrationIdCall extends CoreRequest {
    private String registrationId;

    ForwardRegistrationIdCall(final ServiceCommandExecutor service, final Messenger responseDestination, final String registrationId) {
        super(service, 128, responseDestination);
        this.registrationId = registrationId;
    }

    @Override
    public final void execute() {
        // Passes the registration id to CoreService.forwardRegistrationId; no reply extras are
        // added.
        CoreService.forwardRegistrationId(registrationId);
    }

}
