package com.privenex.polarisoffice4;

/**
 * The launcher a home-screen shortcut starts (INTCMD 0, key_filename). It opens the file as the
 * app's own launcher does; it is a class of its own so that only this entry is open to the
 * home-screen app.
 */
public class OfficeLauncherForShortcutActivity extends OfficeLauncherActivity
{
}
