package com.ixvavel.sixninexiu.activity;

/**
 * The sub-page host of the video topic pages: the fragment class comes in the extra CLASSFRAMENT,
 * its values in the intent's extras (e.g. "actid").
 */
public class BaseAppCompatActivity extends SubPageActivity {

}
