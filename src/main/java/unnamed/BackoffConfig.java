/*
 * Picks a retry delay and retry count for a numeric level.
 */
package unnamed;

final class BackoffConfig
{
    int delaySeconds;
    int retryCount;

    private BackoffConfig(int paramInt1, int paramInt2)
    {
        this.delaySeconds = paramInt1;
        this.retryCount = paramInt2;
    }

    /**
     * Levels 0 to 4 have fixed pairs: level 2 gives a delay of 20 and 7 retries, level 4 gives 40
     * and 10. Any other level, such as -1 or 5, falls to the default of 10 and 100 retries. Level
     * 0 has a longer delay than level 1.
     */
    public static BackoffConfig forLevel(int paramInt)
    {
        BackoffConfig localBackoffConfig;
        switch (paramInt)
        {
            default:
                localBackoffConfig = new BackoffConfig(10, 100);
                break;
            case 0:
                localBackoffConfig = new BackoffConfig(20, 3);
                break;
            case 1:
                localBackoffConfig = new BackoffConfig(10, 3);
                break;
            case 2:
                localBackoffConfig = new BackoffConfig(20, 7);
                break;
            case 3:
                localBackoffConfig = new BackoffConfig(30, 7);
                break;
            case 4:
                localBackoffConfig = new BackoffConfig(40, 10);
        }
        return localBackoffConfig;
    }
}
