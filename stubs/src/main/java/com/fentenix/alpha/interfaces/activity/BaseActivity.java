// Stand-in for a class of the fentenix payment-hub SDK missing from its in-tree part: base of its screens.
package com.fentenix.alpha.interfaces.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
