import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music, playing while Settings.musicEnabled allows it.
 */
public final class Sound {
    private Player player;

    public final void pause() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the music when it is enabled and stops it when it is not.
     */
    public final void resume() {
        if (!Settings.musicEnabled) {
            pause();
            return;
        }
        try {
            if (player == null) {
                player = Manager.createPlayer(Sound.class.getResourceAsStream("/content/sound/music.wav"), "audio/x-wav");
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Exception e) {
            System.out.println("No music: " + e);
        }
    }
}
