package callback;

/** Receives the loudness of each recorded buffer (RMS of its 16-bit samples). */
public interface VolumeCallback {
    /**
     * Called once per buffer with its RMS, which for 16-bit samples is at most 32768.
     */
    void onVolumeChanged(int volume);
}
