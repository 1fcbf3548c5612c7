/**
 * What a menu entry or soft key does.
 */
public interface Action2 {
    void run();

    boolean isEnabled();
}
