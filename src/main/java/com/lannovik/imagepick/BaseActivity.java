package com.lannovik.imagepick;

import android.app.Activity;

/**
 * The activity the photo picker screens are built on.
 */
public class BaseActivity extends Activity {
}
