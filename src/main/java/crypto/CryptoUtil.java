package crypto;

/**
 * The encryption used by com.alipay.apmobilesecuritysdk.f.ConfigStore. Its key material is not in
 * the tree, so no key is given and encrypt/decrypt refuse (they throw); ConfigStore swallows that,
 * which leaves its encrypted values unwritten and unread (null).
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    /** The store's key: not in the tree, so null. */
    public static String getKey() {
        return null;
    }

    public static String encrypt(String key, String plain) {
        throw new UnsupportedOperationException("the store's key material is not in the tree");
    }

    public static String decrypt(String key, String encrypted) {
        throw new UnsupportedOperationException("the store's key material is not in the tree");
    }
}
