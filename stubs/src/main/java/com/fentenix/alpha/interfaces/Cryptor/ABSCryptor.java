// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: response decryption. The hub's key is not
// available, so the text is returned as received.
package com.fentenix.alpha.interfaces.Cryptor;

public class ABSCryptor {
    public String decrypt(String data) {
        return data;
    }
}
