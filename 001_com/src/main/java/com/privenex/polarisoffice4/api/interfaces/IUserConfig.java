package com.privenex.polarisoffice4.api.interfaces;

/**
 * What the user may do in this build.
 */
public class IUserConfig
{
	public boolean bShare;
	public boolean bWebSearch;
	public boolean bSaveAs;
	public boolean bExportToPdf;
	public boolean bCopyPaste;
	public boolean bReadOnly;
	public boolean bPrint;
	public String strCID;
}
