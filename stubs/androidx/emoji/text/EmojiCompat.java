// Stand-in for androidx.emoji's EmojiCompat (not served): the platform's own fonts draw emoji, so
// init does nothing but make the instance.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    public static EmojiCompat init(Config config) {
        synchronized (EmojiCompat.class) {
            if (instance == null) {
                instance = new EmojiCompat();
            }
            return instance;
        }
    }

    public abstract static class Config {
        protected Config() {
        }
    }
}
