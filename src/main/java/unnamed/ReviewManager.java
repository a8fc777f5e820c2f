/*
 * Singleton that decides whether a review prompt is ready. Unless the user has already rated, the
 * constructor loads persisted counters from AppSettings, fixes reviewsCc and records upgrades.
 * update checks six conditions, each owning one bit of reviewsState, and is ready only when all
 * bits are set; then it builds a RatePrompt. onFileAction counts and logs a showing for qualifying
 * file events, and deactivate logs and clears readiness. The conditions read the package-private
 * fields directly, which is why update refreshes engaged and runNumber before its loop.
 */
package unnamed;

import com.brinodex.sync.BtsyncApplication;
import com.brinodex.sync.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ReviewManager {
    private static ReviewManager instance;

    /**
     * Set only in update, before the conditions run; RunCondition reads it.
     */
    int runNumber;
    /**
     * Label of the condition whose bit last turned on; it is kept across update calls and reported
     * on activation.
     */
    private String reason;
    private Prompt currentDialog;

    /**
     * Used for debug dumps and for formatTime, which the prompt listeners call.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.US);
    /**
     * Evaluation order. The bits are Crash 32, Cancel 8, Feedback 16, Engaged 1, Day 4 and Run 2,
     * so all of them together make 63.
     */
    private EntryFilter[] conditions = new EntryFilter[] {new CrashCondition(this, "Crash"),
            new CancelCondition(this, "Cancel"),
            new FeedbackCondition(this, "Feedback"),
            new EngagedCondition(this, "Engaged"),
            new DayCondition(this, "Day"),
            new RunCondition(this, "Run")};

    /**
     * Bits of the conditions that passed in the latest update; persisted as reviews_state.
     */
    private int reviewsState = 0;
    /**
     * If this is true at construction, nothing is loaded and update does nothing.
     */
    boolean rated = false;
    private boolean ready = false;

    boolean engaged = false;
    long installTime;
    int currentVersion;
    private int lastVersion;
    long cancelTime;
    long feedbackTime;
    int feedbackVersion;
    long upgradeTime;
    int shownCount;
    public long lastCrashTime;
    int upgradeRun;
    int cancelRun;
    /**
     * Backoff level for DayCondition and RunCondition, picked once at random from 2 to 4 and then
     * persisted.
     */
    int reviewsCc;

    /**
     * Creates the instance lazily under a class lock; the second check keeps a racing caller from
     * building another.
     */
    public static ReviewManager getInstance() {
        if (instance == null) {
            synchronized (ReviewManager.class) {
                if (instance == null) {
                    instance = new ReviewManager();
                }
            }
        }
        return instance;
    }

    private ReviewManager() {
        // The user counts as rated if has_rated is set or if the stored review_answer ordinal,
        // which defaults to 0, maps to RATE.
        rated = AppSettings.getBoolean("has_rated", false)
                || ReviewAnswer.values()[AppSettings.getInt("review_answer", 0)] == ReviewAnswer.RATE;
        if (!rated) {
            installTime = BtsyncApplication.getInstallationTime();
            currentVersion = Utils.getPackageInfo().versionCode;
            lastVersion = AppSettings.getInt("last_version", -1);
            // -1 marks the first run. The current version is stored, so it is not treated as an
            // upgrade.
            if (lastVersion == -1) {
                lastVersion = currentVersion;
                AppSettings.putInt("last_version", lastVersion);
            }
            reviewsState = AppSettings.getInt("reviews_state", 0);
            cancelTime = AppSettings.getLong("cancel_time", 0L);
            feedbackTime = AppSettings.getLong("feedback_time", 0L);
            feedbackVersion = AppSettings.getInt("feedback_version", 0);
            upgradeTime = AppSettings.getLong("upgrade_time", 0L);
            shownCount = AppSettings.getInt("shown_count", 0);
            lastCrashTime = AppSettings.getLong("last_crash_time", 0L);
            upgradeRun = AppSettings.getInt("upgrade_run", 0);
            cancelRun = AppSettings.getInt("cancel_run", 0);
            reviewsCc = AppSettings.getInt("reviews_cc", -1);
            // -1 means no level has been picked yet; storing the pick keeps the level fixed across
            // launches.
            if (reviewsCc == -1) {
                reviewsCc = new Random().nextInt(3) + 2;
                AppSettings.putInt("reviews_cc", reviewsCc);
            }

            new StringBuilder("dump:\n").append(String.format(Locale.US,
                    " state - %s\n engaged - %b\n runNumber - %d\n cancelTime - %s\n cancelRun - %d" +
                    "\n feedbackTime - %s\n feedbackVersion - %d\n upgradeRun - %d\n currentVersion - %d" +
                    "\n upgradeTime - %s\n lastVersion - %d\n installTime - %s\n lastCrashTime - %s\n shownCount - %d\n cc - %d",
                    Integer.toBinaryString(reviewsState), engaged, runNumber, formatTime(cancelTime, true),
                    cancelRun, formatTime(feedbackTime, true), feedbackVersion, upgradeRun, currentVersion,
                    formatTime(upgradeTime, true), lastVersion, formatTime(installTime, true),
                    formatTime(lastCrashTime, true), shownCount, reviewsCc));

            // A versionCode above the stored one is an upgrade, so its time and run number are
            // recorded, which restarts the wait in FeedbackCondition.
            if (currentVersion > lastVersion) {
                upgradeTime = System.currentTimeMillis();
                lastVersion = currentVersion;
                AppSettings.putInt("last_version", lastVersion);
                AppSettings.putLong("upgrade_time", upgradeTime);
                upgradeRun = UsageStats.getRunNumber();
                AppSettings.putInt("upgrade_run", upgradeRun);
                Object[] versionArgs = {lastVersion, formatTime(upgradeTime, false)};
            }
        }
    }

    public final void update() {
        if (!rated) {
            // Refreshed before the loop because EngagedCondition and RunCondition read these
            // fields.
            engaged = UsageStats.isEngaged();
            runNumber = UsageStats.getRunNumber();

            // Readiness from the previous update, even across restarts, so ACTIVATE is logged only
            // on a change from false to true.
            boolean wasReady = AppSettings.getBoolean("last_ready", false);
            int previousState = reviewsState;
            Object[] oldStateArgs = {Integer.toBinaryString(previousState)};

            long now = System.currentTimeMillis();
            // The OR of every condition bit; it is 63 after the loop.
            int mandatoryConditions = 0;
            boolean accepted;
            for (EntryFilter entry : conditions) {
                mandatoryConditions |= entry.priority;
                accepted = entry.matches(now);

                // A condition that now passes sets its bit and becomes the reason; one whose bit
                // is already set keeps the older reason.
                if (accepted && (entry.priority & reviewsState) != entry.priority) {
                    reason = entry.label;
                    reviewsState |= entry.priority;
                }
                // A failing condition clears its bit, so a later update can drop readiness.
                if (!accepted && (entry.priority & reviewsState) == entry.priority) {
                    reviewsState &= ~entry.priority;
                }
                Object[] conditionArgs = {Integer.toBinaryString(entry.priority), accepted,
                        Integer.toBinaryString(reviewsState)};
            }

            // For example, state 61 (111101) lacks Run bit 2, and 61 & 63 = 61, which is not 63,
            // so ready is false.
            ready = (reviewsState & mandatoryConditions) == mandatoryConditions;
            AppSettings.putInt("reviews_state", reviewsState);
            Object[] stateArgs = {Integer.toBinaryString(reviewsState),
                    Integer.toBinaryString(Math.abs(previousState - reviewsState))};
            AppSettings.putBoolean("last_ready", ready);
            if (!wasReady && ready) {
                UsageStats.logReviewEvent(ReviewEvent.ACTIVATE, null, reason, shownCount, reviewsCc);
                Object[] activateArgs = {reason, shownCount, reviewsCc};
            }

            // Each ready update builds a new prompt that replaces the last one, and its listener
            // gets this manager.
            if (ready) {
                currentDialog = new RatePrompt();
                currentDialog.listener = new PromptLogger(this);
            }
        }

    }

    /**
     * Does nothing unless ready. Because last_ready is persisted as false, the next update logs
     * ACTIVATE again if the conditions still hold.
     */
    public final void deactivate(String reason) {
        if (ready) {
            UsageStats.logReviewEvent(ReviewEvent.DEACTIVATE, null, reason, shownCount, reviewsCc);
            ready = false;
            AppSettings.putBoolean("last_ready", false);
            Object[] deactivateArgs = {reason, shownCount, reviewsCc};
        }
    }

    public final void onFileAction(FileAction action, Object... data) {
        Object[] actionArgs = {action.toString()};
        // Only acts when ready, which relies on update having built currentDialog; each case names
        // a result or returns without counting.
        if (ready) {
            String result = "";
            switch (action) {
                case OPEN_FILE:
                    // Opening a file counts only while the prompt is of the feedback kind.
                    if (currentDialog.type == PromptType.KIND_FEEDBACK) {
                        result = "Open File";
                    } else {
                        return;
                    }
                    break;
                case ADD_FILE:
                    result = "Add File";
                    break;
                case DOWNLOAD_FILE:
                    // data[0] must be a boxed Long. The limit is 10 MiB (10485760 bytes), so a 5
                    // MB download returns early.
                    if ((long) data[0] >= 10*1024*1024) {
                        result = "Download File";
                    } else {
                        return;
                    }
                    break;
                case SYNCED:
                    // This needs at least 300 MiB (314572800 bytes) synced and a prompt of the
                    // feedback kind.
                    if ((long) data[0] >= 300*1024*1024 && currentDialog.type == PromptType.KIND_FEEDBACK) {
                        result = "Size";
                    } else {
                        return;
                    }
            }
            // ADD_FILE always reaches this point. The new count is persisted before the event is
            // logged.
            ++shownCount;
            Object[] reasonArgs = {result};
            AppSettings.putInt("shown_count", shownCount);
            currentDialog.setReason(result);
            // The event is logged as Type_1 for a rate prompt and Type_2 for any other kind.
            UsageStats.logReviewEvent(ReviewEvent.SHOW,
                    currentDialog.type == PromptType.KIND_RATE ? "Type_1" : "Type_2",
                            result, shownCount, reviewsCc);
        }
    }

    /**
     * Static access to formatTime for the prompt listeners; the time is shown without the days-ago
     * part.
     */
    static String formatTime(ReviewManager manager, long time) {
        return manager.formatTime(time, false);
    }

    /**
     * The pattern is time, then day-month-year. With ago set, the whole days elapsed are appended,
     * so a time 36 hours back gives "1 days ago".
     */
    private String formatTime(long time, boolean ago) {
        String dateTime = timeFormat.format(new Date(time));
        if (ago) {
            return String.format(Locale.US, "%s , %d days ago", dateTime,
                    (System.currentTimeMillis() - time)/(24*60*60*1000L));
        } else {
            return dateTime;
        }
    }
}
