/*
 * Fallback print job that never prints on its own: it shows a toast or a dialog, and reports that
 * it cannot make a PDF.
 */
package com.privenex.polarisoffice5.print.others;

import android.app.Activity;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.print.OfficePrintJop;
import com.privenex.polarisoffice5.word.WordEditorActivity;

public class DefaultPrint implements OfficePrintJop {
	@Override
	public void doPrint(Activity activity) {
		EvInterface oEvObj = EvInterface.getInterface();
		Toast mToast;
		// The toast is used only when a word editor is in web mode. Otherwise the vendor check
		// below may open dialog 30, and any other case does nothing.
		if(activity instanceof WordEditorActivity && oEvObj.IsWebMode()==1) {
			
			mToast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.toastpopup_cannot_print_for_reflow_text) , 
					Toast.LENGTH_SHORT);
			mToast.show();
		} 
		 else if(CMModelDefine.S.CURRENT_VENDOR().equals("FT03"))
		 {
			activity.showDialog(30);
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
