/**
 * Lap time as minutes, seconds and hundredths.
 */
public final class LapTimer {
    public static int[] lapTimes = new int[3];

    /**
     * Starts from the best time of Config.levelIndex (milliseconds, 0 for none).
     */
    public static void reset() {
        long best = Config.bestTimes[Config.levelIndex];
        lapTimes[0] = (int) (best / 60000L);
        lapTimes[1] = (int) (best / 1000L % 60L);
        lapTimes[2] = (int) (best / 10L % 100L);
    }
}
