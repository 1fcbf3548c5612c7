/**
 * A screen the ScreenManager shows. The methods are hooks; a screen that has nothing to do in
 * one leaves it as it is here.
 */
public class Screen {
    public void start() {
    }

    public void release() {
    }

    public boolean isRunning() {
        return false;
    }

    public void update(int keys) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
