/*
 * Full-screen variant of SubPageActivity with no code of its own; since it is not abstract,
 * SubPageActivity must supply onClick(View).
 */
package com.ixvavel.sixninexiu.activity;

import android.view.View;

public class FullScreenSubPageActivity extends SubPageActivity implements View.OnClickListener {

}
