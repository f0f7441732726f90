package com.privenex.polarisoffice5.ppt;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.MyApplication;

/**
 * The screen slides (ppt, pptx) open in. It shows them as the viewer does and
 * registers as the application's current slide show.
 */
public class SlideShowActivity extends EvBaseViewerActivity
{
	@Override
	protected void registerViewer(boolean a_bRegister)
	{
		MyApplication oApp = MyApplication.getInstance();
		if (a_bRegister)
			oApp.setCurrentSlideShow(this);
		else if (oApp.getSlideShow() == this)
			oApp.setCurrentSlideShow(null);
	}
}
