// Stand-in for the China Mobile one-key login SDK page theme (AuthThemeConfig) and its Builder; the Builder's
// setters b, c, d, e keep their obfuscated names.
package com.cmic.sso.sdk;

public class AuthThemeConfig {

    public static class Builder {
        public Builder b(boolean value) {
            return this;
        }

        public Builder c(int color) {
            return this;
        }

        public Builder d(int size) {
            return this;
        }

        public Builder e(int size) {
            return this;
        }

        public AuthThemeConfig build() {
            return new AuthThemeConfig();
        }
    }
}
