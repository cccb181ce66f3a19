// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: names of the stored server public key.
package com.fentenix.alpha.interfaces.Cryptor;

public class RSAConfig {
    public static final String PUBLIC_KEY_FILE = "fentenix_public_key";
    public static final String PUBLIC_KEY_abs = "PublicKey";
    public static final String PUBLIC_KEY_NUM = "PublicKeyNum";
}
