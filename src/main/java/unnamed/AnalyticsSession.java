/*
 * Wraps an optional Mixpanel client for UsageStats. The client is created only when the
 * constructor is told statistics are enabled, and each method checks for it, so a disabled session
 * silently drops super properties, events and people attributes.
 */
package unnamed;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

final class AnalyticsSession {
    MixpanelAPI service = null;

    public AnalyticsSession(boolean enabled) {
        if (enabled) {
            this.service = MixpanelAPI.getInstance(UsageStats.appContext, "YOUR_ANALYTICS_TOKEN");
        }
    }

    /**
     * The single-argument form registers super properties; the named form tracks an event.
     */
    public final void logEvent(JSONObject jSONObject) {
        if (this.service != null) {
            this.service.registerSuperProperties(jSONObject);
        }
    }

    public final void logEvent(String name, JSONObject jSONObject) {
        if (this.service != null) {
            this.service.track(name, jSONObject);
        }
    }

    /**
     * Sets a people-profile attribute, so the value belongs to the identified user rather than to
     * a single event.
     */
    public final void putAttribute(String name, Object value) {
        if (this.service != null) {
            this.service.getPeople().set(name, value);
        }
    }
}
