/**
 * Race result screen. The race is not part of this program; the online menu hands it the replay.
 */
public final class ResultScreen extends Screen {
    public byte[] replayData;
}
