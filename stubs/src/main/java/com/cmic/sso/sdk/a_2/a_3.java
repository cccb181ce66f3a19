// Stand-in for the China Mobile one-key login SDK custom view builder (AuthRegisterViewConfig.Builder; obfuscated names kept).
package com.cmic.sso.sdk.a_2;

import android.view.View;

import com.cmic.sso.sdk.utils.b.a_2;

public class a_3 {
    public a_3 a(View view) {
        return this;
    }

    public a_3 a(int rootViewId) {
        return this;
    }

    public a_3 a(a_2 listener) {
        return this;
    }

    public a a() {
        return new a();
    }
}
