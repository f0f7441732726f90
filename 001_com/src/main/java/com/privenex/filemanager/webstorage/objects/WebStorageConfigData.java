package com.privenex.filemanager.webstorage.objects;

import android.graphics.Bitmap;

/**
 * One web storage plug-in as it described itself in its answer to the CONNECTION broadcast.
 * WSAction is the action of the plug-in's service that takes the requests.
 */
public class WebStorageConfigData
{
	public String WSName = null;
	public Bitmap WSIcon1 = null;
	public Bitmap WSIcon2 = null;
	public Bitmap WSIcon3 = null;
	public Bitmap WSIcon4 = null;
	public Bitmap WSIcon5 = null;
	public String WSVersion = null;
	public String WSAction = null;
	public boolean WSNoSize = false;
	public boolean WSNoOverWrite = false;
	public boolean WSIsWebDAV = false;
	public boolean WSGetProgress = false;
	public boolean WSPutProgress = false;
	public String WSUrlSignup = "";
	public String WSUrlTerms = "";
	public boolean WSUseOauth = false;
}
