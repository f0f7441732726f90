package com.solmetro.gd;

/**
 * Stand-in for the GD SDK's base activity. The container needs nothing more from it here: it is
 * a plain android.app.Activity.
 */
public class Activity extends android.app.Activity {
}
