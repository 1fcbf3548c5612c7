/**
 * Options screen. The options themselves are not part of this program; the car choice reads
 * whether the tutorial was seen.
 */
public final class Options extends Screen {
    public int seenTutorial;
}
