package com.solmetro.gd;

/**
 * Stand-in for the GD SDK's base list activity: a plain android.app.ListActivity.
 */
public class ListActivity extends android.app.ListActivity {
}
