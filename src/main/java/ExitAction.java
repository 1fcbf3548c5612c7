/**
 * Ends the game, keeping its state.
 */
public final class ExitAction implements Action2 {
    public final void run() {
        Config.save();
        Config.midlet.notifyDestroyed();
    }

    public final boolean isEnabled() {
        return true;
    }
}
