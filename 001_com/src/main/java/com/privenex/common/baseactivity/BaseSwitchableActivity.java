package com.privenex.common.baseactivity;

/**
 * Base of the screens a document viewer switches to and back from (e.g. the PDF annotation list):
 * a BaseActivity, with its title bar, locale and orientation handling and SD-card finish.
 */
public abstract class BaseSwitchableActivity extends BaseActivity {
}
