package com.solmetro.gd;

/**
 * Stand-in for the GD SDK's base fragment activity. Nothing of the app uses support fragments,
 * so it is a plain android.app.Activity.
 */
public class FragmentActivity extends android.app.Activity {
}
