// Stand-in for the China Mobile one-key login SDK page theme (AuthThemeConfig; obfuscated name).
package com.cmic.sso.sdk.b_2;

public class a {
}
