package com.privenex.office.baseframe;

/**
 * Base of the editors. This build is read-only, so an editor shows its document as the viewer
 * does; mTempSaveMode tells the save dialog whether a save is a temporary (recovery) save.
 */
public class EvBaseEditorActivity extends EvBaseViewerActivity
{
	public boolean mTempSaveMode = false;
}
