// Stand-in for the China Mobile one-key login SDK theme builder (AuthThemeConfig.Builder; obfuscated names kept).
package com.cmic.sso.sdk.b_2;

public class a_2 {
    public a_2 b(boolean value) {
        return this;
    }

    public a_2 c(int color) {
        return this;
    }

    public a_2 d(int size) {
        return this;
    }

    public a_2 e(int size) {
        return this;
    }

    public a a() {
        return new a();
    }
}
