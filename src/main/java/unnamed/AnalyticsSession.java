package unnamed;

import org.json.JSONObject;

/**
 * Wraps an optional service. When statistics are off, service stays null and every method here
 * does nothing.
 */
final class AnalyticsSession {
    AnalyticsService service = null;

    public AnalyticsSession(boolean enabled) {
        if (enabled) {
            this.service = AnalyticsService.create(UsageStats.appContext, "YOUR_ANALYTICS_TOKEN");
        }
    }

    /**
     * The single-argument form goes to the profile; the named form goes to the service.
     */
    public final void logEvent(JSONObject jSONObject) {
        if (this.service != null) {
            this.service.profile.logEvent(jSONObject);
        }
    }

    public final void logEvent(String name, JSONObject jSONObject) {
        if (this.service != null) {
            this.service.logEvent(name, jSONObject);
        }
    }

    public final void putAttribute(String name, Object value) {
        if (this.service != null) {
            this.service.events.putAttribute(name, value);
        }
    }
}
