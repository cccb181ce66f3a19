// Stand-in for the China Mobile one-key login SDK custom view config (AuthRegisterViewConfig; obfuscated name).
package com.cmic.sso.sdk.a_2;

public class a {
}
