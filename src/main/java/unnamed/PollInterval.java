package unnamed;

import com.brinodex.sync.R;

import java.util.ArrayList;
import java.util.List;

public enum PollInterval {

    /**
     * 0 minutes means instant and a negative value means never.
     */
    Always(0),
    Never(-1),
    Three(3),
    Five(5),
    Short(15),
    Default(30),
    Long(60),
    VeryLong(240);

    public final int minutes;

    PollInterval(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public final String toString() {
        // Needs AppSettings.context to be set. 240 falls in the hours branch and shows 4.
        return minutes < 0 ? AppSettings.context.getString(R.string.poll_interval_never) :
            minutes == 0 ? AppSettings.context.getString(R.string.poll_interval_instant) :
            minutes < 60 ? AppSettings.context.getString(R.string.poll_interval_minutes, minutes) :
            AppSettings.context.getString(R.string.poll_interval_hours, minutes / 60);
    }

    /**
     * Unmatched values fall back to Default (30 minutes).
     */
    public static PollInterval fromMinutes(int minutes) {
        for (PollInterval interval : PollInterval.values()) {
            if (interval.minutes == minutes) {
                return interval;
            }
        }

        return PollInterval.Default;
    }

    /**
     * Expert mode offers Always but not Never, and normal mode the reverse. Declaration order is
     * kept.
     */
    public static List getValues(boolean expertMode) {
        List intervals = new ArrayList();
        for (PollInterval interval : PollInterval.values()) {
            if ((!expertMode || interval != PollInterval.Never) && (expertMode || interval != PollInterval.Always)) {
               intervals.add(interval);
            }
        }
        return intervals;
    }
}
