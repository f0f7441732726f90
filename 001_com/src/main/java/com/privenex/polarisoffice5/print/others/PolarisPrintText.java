/*
 * Prints a plain-text document by passing its file path to an external print package, or opens a
 * download screen when that package is not installed. An edited file, or a new file with empty
 * text, stops the job with dialog 28 before anything is launched. It never makes PDFs.
 */
package com.privenex.polarisoffice5.print.others;

import android.app.Activity;
import android.content.Intent;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.print.OfficePrintJop;
import com.privenex.polarisoffice5.print.download.PolarisPrintDownloadActivity;
import com.privenex.polarisoffice5.text.control.EditCtrl;

public class PolarisPrintText implements OfficePrintJop {
	private String mstrOpenFilePath = null;
	private EditCtrl m_EditText	= null;
	public PolarisPrintText(EditCtrl er,String sPath){
		mstrOpenFilePath = sPath;
		m_EditText = er;
	}
	@Override
	public void doPrint(Activity activity) {
		
		// Any edit counts as not saved. A new file also counts as not saved while its text is
		// still empty.
		Boolean bIsNotSaved = false;
		if( m_EditText.isChanged()  == true )
			bIsNotSaved = true;
		
		if( m_EditText.isNewFile() == true )
		{
			if( m_EditText.getText().toString().equals("") )
				bIsNotSaved = true;
		}
		
		if( bIsNotSaved == true )
		{
			activity.showDialog(28);
			return;
		}
		
		if( Utils.isInstalled(activity, "com.privenex.polarisprint2") )
		{
			// The action and the explicit class name target the installed print package, and the
			// path is passed under "key_filename".
			Intent oIntent = new Intent();
			oIntent.setAction("com.privenex.polarisprint2.PRINTVIEW");
			oIntent.setClassName("com.privenex.polarisprint2", "com.privenex.polarisprint2.OfficeLauncherActivity");
			oIntent.putExtra("key_filename", mstrOpenFilePath);
			activity.startActivity(oIntent);
		}
		else
		{
			 Intent oIntent = new Intent( activity, PolarisPrintDownloadActivity.class );
			 activity.startActivity(oIntent);
		}
	}
	@Override
	public Boolean isPossibleMakePdf() {
		return false;
	}
	@Override
	public void makePdf() {
		
	}
}
