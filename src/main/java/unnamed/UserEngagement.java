/*
 * Holds a persisted bit mask of engagement flags for UsageStats. Bit 4096 means engaged: until it
 * is set, addEngagement ORs in new flags, saves the mask and reports it as a people attribute and
 * as super properties, after which the mask no longer changes. Needs UsageStats.appContext, so
 * UsageStats.init must have run first.
 */
package unnamed;

import android.content.SharedPreferences;

import org.json.JSONObject;

final class UserEngagement {
    long engagementValue = 0;

    public UserEngagement() {
        SharedPreferences sharedPreferences = UsageStats.appContext.getSharedPreferences("SyncStatistics", 0);
        // If reading the stored value throws, for example because it was saved with another type,
        // the mask stays 0.
        try {
            this.engagementValue = sharedPreferences.getLong("user_engagement", 0);
        } catch (Exception e) {
        }
    }

    public final boolean isEngaged() {
        return (this.engagementValue & 4096) == 4096;
    }

    final void addEngagement(long flags) {
        // Once engaged, calls are ignored, so flags added after bit 4096 is set are never
        // recorded.
        if (!isEngaged()) {
            this.engagementValue |= flags;
            UsageStats.appContext.getSharedPreferences("SyncStatistics", 0).edit().putLong("user_engagement", this.engagementValue).apply();
            UsageStats.getSession().putAttribute("Engaged Value", Long.valueOf(UsageStats.getEngagement().engagementValue));
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("User Eng Type", UsageStats.getEngagement().toString());
                jSONObject.put("Engaged Value", UsageStats.getEngagement().engagementValue);
            } catch (Exception e) {
                Logger.logError(e);
            }
            UsageStats.getSession().logEvent(jSONObject);
        }
    }

    // 16-digit binary form of the engagement flags, grouped by four
    @Override
    public final String toString() {
        // Assumes at most 16 binary digits; for example 2560 is 101000000000, padded to
        // 0000101000000000 and returned as 0000 1010 0000 0000.
        String binaryString = Long.toBinaryString(this.engagementValue);
        StringBuilder sb = new StringBuilder("0000000000000000".substring(0, 16 - binaryString.length()));
        sb.append(binaryString);
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // True only for positions 4, 8 and 12, which get a separating space.
            if (!(i == 0 || i % 4 != 0)) {
                sb2.append(' ');
            }
            sb2.append(sb.charAt(i));
        }
        return sb2.toString();
    }
}
