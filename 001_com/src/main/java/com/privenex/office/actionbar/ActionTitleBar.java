/*
 * Builds a title bar inside a host activity's layout and routes its button presses back to that
 * activity. A constructor inflates a standard or print layout into a given container, looks up the
 * title, text button, image buttons and, for print screens, the extra back, refresh, print,
 * delete-printer and option buttons, wires shared listeners, and leaves the bar hidden until
 * show() is called. Presses on the text and main image buttons all go through one listener that
 * switches on the stored click-event code, casts the host to the matching screen class and calls
 * its handler; setEvent can change that route later. Each constructor sets one host reference and
 * nulls the other. Ruler-bubble helpers, height changes on rotation and text reload on locale
 * change share the same looked-up views.
 */
package com.privenex.office.actionbar;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.CommonInputFieldActivity;
import com.privenex.polarisoffice5.common.CommonNumberInputActivity;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice5.common.InsertTableActivity;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.common.ResizeImageActivity;
import com.privenex.polarisoffice5.common.RotateObjActivity;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.common.SplitCellActivity;
import com.privenex.polarisoffice5.ppt.SlideAnimationAddActivity;
import com.privenex.polarisoffice5.ppt.SlideAnimationEffectActivity;
import com.privenex.polarisoffice5.ppt.SlideAnimationListActivity;
import com.privenex.polarisoffice5.ppt.SlideTransitionActivity;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.sheet.SheetAutoFilter;
import com.privenex.polarisoffice5.sheet.SheetCFActivity;
import com.privenex.polarisoffice5.sheet.SheetNumberList;
import com.privenex.polarisoffice5.sheet.SheetNumberListCurrency;
import com.privenex.polarisoffice5.sheet.SheetNumberListDate;
import com.privenex.polarisoffice5.sheet.SheetSort;
import com.privenex.polarisoffice5.viewer.PDFAnnotListActivity;
import com.privenex.polarisoffice5.word.PageLayoutActivity;
import com.privenex.polarisprint.print.PrintPreviewActivity;
import com.privenex.polarisprint.print.printer.PrinterListActivity;
import com.privenex.polarisprint.print.setting.PrintSettingAdvancedActivity;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.activity.PLListActivity;

/**
 * As a LocaleChangeListener, onLocaleChanged reapplies the title and button text from the resource
 * ids stored by setTitle(int) and setButtonText, since the views do not reload text by themselves.
 */
public class ActionTitleBar implements LocaleChangeListener, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TYPE, E.EV_DOCEXTENSION_TYPE
{
	private final String LOG_CAT = "ActionTitleBar";
	
	//-----components-----//
	private View			mActionbarView			=	null;
	
	private TextView        mActionBarTitle			=	null;			// 제목
	private Button          mActionBarButton		=	null;			// Done Button.
	private ImageButton		mActionBarImageButton	=	null;			// Done Button.(save)
	/**
	 * Set by setButtonImage_ex; only whether it is nonzero is read, and nonzero makes a long press
	 * on the image button show the save tooltip instead of the done tooltip.
	 */
	private int				mActionBarImageButtonStringId = 0;
	private ImageButton		mActionBarImageButton2	=	null;			// Done Button.(next)
	/**
	 * Null until createRulerbarTopBubble looks it up; every other ruler-bubble method dereferences
	 * it, so that call must come first.
	 */
	private TextView		mRulerbarTopBubble		=	null;			// RulerBar Top Bubble
	private ImageView		mActionBarImage			=	null;			// Title Logo 

	/**
	 * This and the fields below are looked up only when isPrintMenu is true and stay null
	 * otherwise, which is why most methods that touch them check isPrintMenu first. setBackupImage
	 * and setBackupButtonListener do not check it, so call them only on a print bar.
	 */
	private ImageButton		mActionBarBackup		=	null; 			// Icon "<-"
	private ImageButton		mActionBarIconButton	=	null; 			// Icon "Logo - PO ver"
	private ImageButton 	mActionBarIconButtonReflash = null;			// Reflash Button
	private ImageButton 	mActionBarIconButtonPrint	= null;			// Print Button
	private ImageButton		mActionBarIconButtonDeletePrinter	= null;	// Delete Printer Button
	//-----------------------//

	//-----data reference-----//
	private PLActivity mActivity				=	null;	//	MasterActivity Reference
	/**
	 * Host when built from a PLActivity-less list screen; of the click routes, only code 152 reads
	 * it.
	 */
	private PLListActivity	mListActivity		=	null;
	//------------------------//
	
	//-----member data-----//
	private int	mActionBarType			= 0;			// ActionTitleType.
	/**
	 * Read by the click listener to pick a handler; the constructors also use it once to choose
	 * the print layout.
	 */
	private int	mClickEvent			= 0;

	private int mClickEvent2		= 0;

	//--------------------//
	
	//-----variable-----//
	private LinearLayout mMainLayout			= null;
	/**
	 * Stored so onLocaleChanged can reload the text; zero means no resource title was set, and
	 * setTitle(String) leaves it unchanged.
	 */
	private	int	mTitlResId			=	0;		// TextResource	ID
	/**
	 * The constructors only store the done string id for type 1 and never call setText, so the
	 * layout's text shows until setButtonText or onLocaleChanged applies it.
	 */
	private int	mButtonTextResId	=	0;		// TextResource	ID.
	private int mBackupImageResId	= 	0;
	/**
	 * Must be set before resourcesInit runs, because resourcesInit decides from it whether to look
	 * up the print-only buttons; the two-argument constructors leave it false.
	 */
	private boolean isPrintMenu		= false;
	//------------------//
	
	public ActionTitleBar(PLActivity act, int InsertLayout, int ActionBarType, int ClickEvent)
	{
		mActivity	=	act;
		mListActivity = null;
		// Because a non-null root is passed, inflate attaches the layout to that container and
		// returns the container itself, so mActionbarView, and with it show(), hide() and
		// isShow(), act on the insert layout.
		LinearLayout InsertMainLayout	=	(LinearLayout)(act.findViewById(InsertLayout));
		
		// print screens use the print layout
		if(ClickEvent == 81 || ClickEvent == 293 || ClickEvent == 292) {
			mActionbarView = act.getLayoutInflater().inflate(R.layout.actionbar_done_print, InsertMainLayout);
			isPrintMenu = true;
		}
		else
			mActionbarView = act.getLayoutInflater().inflate(R.layout.actionbar_done, InsertMainLayout);
		
		mActionBarType	=	ActionBarType;
		// text button
		if( 1 == mActionBarType )
			mButtonTextResId	=	R.string.dm_done;
		
		mClickEvent		=	ClickEvent;
		
		// Order matters: resourcesInit finds the views that setActionTitleBar then shows or hides,
		// so swapping them would dereference null fields.
		resourcesInit();
		setActionTitleBar();
	}
	
	/**
	 * Lighter variant: standard layout, type and event stay 0, and setActionTitleBar is not
	 * called. Code 0 has no case in the click listener, so presses do nothing until setEvent
	 * assigns a route.
	 */
	public ActionTitleBar(PLActivity act, int InsertLayout)
	{
		mActivity	=	act;
		mListActivity = null;
		
	    LinearLayout InsertMainLayout	=	(LinearLayout)(act.findViewById(InsertLayout));
 		mActionbarView					=	act.getLayoutInflater().inflate(R.layout.actionbar_done, InsertMainLayout);

 		resourcesInit();
	}
	
	/**
	 * Same flow as the PLActivity version, but mActivity stays null, so methods that read
	 * resources or views from mActivity (the two- and three-id image setters,
	 * changeActionTitleBarHeight, createRulerbarTopBubble, the draw-mode checks) need a PLActivity
	 * host instead.
	 */
	public ActionTitleBar(PLListActivity act, int InsertLayout, int ActionBarType, int ClickEvent)
	{
		mActivity	=	null;
		mListActivity = act;
		
		LinearLayout InsertMainLayout	=	(LinearLayout)(act.findViewById(InsertLayout));
		// print screens use the print layout
		if(ClickEvent == 81 || ClickEvent == 293 || ClickEvent == 292) {
			mActionbarView	=	act.getLayoutInflater().inflate(R.layout.actionbar_done_print, InsertMainLayout);
			isPrintMenu = true;
		}
		else
			mActionbarView	=	act.getLayoutInflater().inflate(R.layout.actionbar_done, InsertMainLayout);
		
		mActionBarType	=	ActionBarType;
		// text button
		if( 1 == mActionBarType )
			mButtonTextResId	=	R.string.dm_done;
		
		mClickEvent		=	ClickEvent;
		
		resourcesInit();
		setActionTitleBar();
	}
	
	/**
	 * List-host counterpart of the lighter constructor: standard layout, no type applied, event 0.
	 */
	public ActionTitleBar(PLListActivity act, int insertLayout)
	{
		mActivity	=	null;
		mListActivity = act;
		
		LinearLayout InsertMainLayout	=	(LinearLayout)(act.findViewById(insertLayout));
 		mActionbarView					=	act.getLayoutInflater().inflate(R.layout.actionbar_done, InsertMainLayout);
		
 		resourcesInit();
	}
	
	
	private void resourcesInit()
	{
		// Views are found through the host's whole content view, so the layout must already be
		// inflated into it; the done description set here is replaced by the save text only when
		// setButtonImage or setButtonImage_ex is given a save icon.
		if( mActivity!=null )
		{
			mMainLayout = (LinearLayout) mActivity.findViewById(R.id.common_actionbar_layout);
			mActionBarTitle         =       (TextView)      mActivity.findViewById(R.id.common_actionbar_title);
			mActionBarButton        =       (Button)        mActivity.findViewById(R.id.common_actionbar_text_button);
			mActionBarImageButton   =       (ImageButton)   mActivity.findViewById(R.id.common_actionbar_image_button);
			mActionBarImageButton.setContentDescription(mActivity.getString(R.string.dm_done));
			mActionBarImageButton2  =       (ImageButton)   mActivity.findViewById(R.id.common_actionbar_image_button2);
		}
		else
		{
			mMainLayout = (LinearLayout) mListActivity.findViewById(R.id.common_actionbar_layout);
			mActionBarTitle         =       (TextView)      mListActivity.findViewById(R.id.common_actionbar_title);
			mActionBarButton        =       (Button)        mListActivity.findViewById(R.id.common_actionbar_text_button);
			mActionBarImageButton   =       (ImageButton)   mListActivity.findViewById(R.id.common_actionbar_image_button);
			mActionBarImageButton.setContentDescription(mListActivity.getString(R.string.dm_done));
			mActionBarImageButton2  =       (ImageButton)   mListActivity.findViewById(R.id.common_actionbar_image_button2);
		}
		
		// The bar always starts hidden; callers must call show() to display it.
		mActionbarView.setVisibility( View.GONE ); 
		
		// Both buttons share one click listener, so the route depends only on mClickEvent and not
		// on which button was pressed; print routes that pass the view on let the activity tell
		// buttons apart.
		mActionBarButton.setOnClickListener( mActionBarButtonListener ); 
		mActionBarButton.setOnKeyListener(mKeyListener);
		mActionBarButton.setOnLongClickListener(mActionBarLongClickListener);
		
		mActionBarImageButton.setOnClickListener( mActionBarButtonListener ); 
		mActionBarImageButton.setOnLongClickListener(mActionBarLongClickListener);
		
		if(isPrintMenu) {
			if(mActivity != null) {
				// The back button is looked up by the same id as the main image button, so in the
				// print layout both fields refer to one view and setting its click listener again
				// changes nothing.
				mActionBarBackup = (ImageButton) mActivity.findViewById(R.id.common_actionbar_image_button);
				mActionBarImage = (ImageView) mActivity.findViewById(R.id.common_actionbar_image);
				mActionBarIconButton = (ImageButton)mActivity.findViewById(R.id.title_menu_option);
				mActionBarIconButtonReflash = (ImageButton)mActivity.findViewById(R.id.common_actionbar_image_button_reflash);
				mActionBarIconButtonPrint = (ImageButton)mActivity.findViewById(R.id.common_actionbar_image_button_print);
				mActionBarIconButtonDeletePrinter = (ImageButton)mActivity.findViewById(R.id.common_actionbar_image_button_delete_printer);
			}
			else {
				mActionBarBackup = (ImageButton) mListActivity.findViewById(R.id.common_actionbar_image_button);
				mActionBarImage = (ImageView) mListActivity.findViewById(R.id.common_actionbar_image);
				mActionBarIconButton = (ImageButton)mListActivity.findViewById(R.id.title_menu_option);
				mActionBarIconButtonReflash = (ImageButton)mListActivity.findViewById(R.id.common_actionbar_image_button_reflash);
				mActionBarIconButtonPrint = (ImageButton)mListActivity.findViewById(R.id.common_actionbar_image_button_print);
				mActionBarIconButtonDeletePrinter = (ImageButton)mListActivity.findViewById(R.id.common_actionbar_image_button_delete_printer);
			}
			mActionBarBackup.setOnClickListener(mActionBarButtonListener);
			mActionBarIconButtonReflash.setOnClickListener(mActionBarButtonListener);
			mActionBarIconButtonPrint.setOnClickListener(mActionBarButtonListener);
			mActionBarIconButtonDeletePrinter.setOnClickListener(mActionBarButtonListener);
			
		}
	}
	
	/**
	 * Takes a View visibility constant and applies it to the print and refresh buttons together;
	 * does nothing on a non-print bar.
	 */
	public void setPrinterVisibility(int visible) {
		if(isPrintMenu) {
			mActionBarIconButtonPrint.setVisibility(visible);
			mActionBarIconButtonReflash.setVisibility(visible);
		}
	}

	public void setDeletePrinterVisibility(int visible) {
		if(isPrintMenu) {
			mActionBarIconButtonDeletePrinter.setVisibility(visible);
		}
	}
	
	public void finalizeActionTitleBar()
	{
		// Drops the activity reference and unbinds drawables under the bar layout, so anything
		// that reads mActivity cannot be used afterwards.
		mActivity = null;
		if( mMainLayout != null )
			Utils.unbindDrawables( mMainLayout );
		
		if( mActionBarButtonListener != null )
			mActionBarButtonListener = null;
		
		if(mActionBarLongClickListener != null)
			mActionBarLongClickListener = null;
		
		if(mKeyListener != null)
			mKeyListener = null;
	}
	
	///////////////
	// Enable / disable Actionbar buttons
	public void setButtonEnabled( boolean bEnabled )
	{
		// Disabling sets the text shadow radius to 0, removing the shadow; enabling restores
		// radius 1 with the vertical offset from cm_shadow_dy_actionbar. On a print bar the back
		// and option buttons follow the same state.
		if( bEnabled == false )
		{
			mActionBarButton.setEnabled(false);
			mActionBarButton.setShadowLayer(0, 0, 0, mActionBarButton.getResources().getColor(R.color.actionbar_shadow));
			
			mActionBarImageButton.setEnabled(false);
			if(isPrintMenu) {
				mActionBarBackup.setEnabled(false);
				mActionBarIconButton.setEnabled(false);
			}
		}	
		else
		{
			mActionBarButton.setEnabled(true);
			mActionBarButton.setShadowLayer(1, 0, mActionBarButton.getResources().getInteger(R.integer.cm_shadow_dy_actionbar), mActionBarButton.getResources().getColor(R.color.actionbar_shadow));
			
			mActionBarImageButton.setEnabled(true);
			if(isPrintMenu) {
				mActionBarBackup.setEnabled(true);
				mActionBarIconButton.setEnabled(true);
			}
		}	
	}
	
	public void setButton2Enabled(boolean bEnabled ) {
		if( bEnabled == false )
		{
			mActionBarImageButton2.setEnabled(false);
		}	
		else
		{
			mActionBarImageButton2.setEnabled(true);
		}	
	}
	
	/**
	 * Enabled state and visibility change together: true shows and enables the option button,
	 * false hides and disables it; no-op on a non-print bar.
	 */
	public void setActionBarIconButton(boolean bFlag) {
		if(isPrintMenu) {
			mActionBarIconButton.setEnabled(bFlag);
			
			if (bFlag)
				mActionBarIconButton.setVisibility(View.VISIBLE);
			else
				mActionBarIconButton.setVisibility(View.GONE);
		}
	}	
	
	////////////////
	// Click Event
	public void setEvent( int nEvent )
	{
		// Only changes which handler a press reaches; the print or standard layout chosen at
		// construction stays as it was.
		mClickEvent = nEvent; 
	}
	
	public void changeType( int nTitleBarType )
	{
		// Applies the type-0, 1 and 2 visibility of setActionTitleBar without updating
		// mActionBarType; 0 hides both buttons, and any other value leaves all views unchanged.
		switch( nTitleBarType )
		{
			case 0:
				mActionBarImageButton.setVisibility(View.GONE);
				mActionBarButton.setVisibility(View.GONE);
				if(isPrintMenu) {
					mActionBarBackup.setVisibility(View.GONE);
					mActionBarIconButton.setVisibility(View.GONE);
					mActionBarImage.setVisibility(View.GONE);
				}
			break;

			case 1:
				mActionBarButton.setVisibility(View.VISIBLE);
				mActionBarImageButton.setVisibility(View.GONE);
				if(isPrintMenu) {
					mActionBarBackup.setVisibility(View.GONE);
					mActionBarIconButton.setVisibility(View.GONE);
					mActionBarImage.setVisibility(View.GONE);
				}
			break;

			case 2:
				mActionBarButton.setVisibility(View.GONE);
				mActionBarImageButton.setVisibility(View.VISIBLE);
				if(isPrintMenu) {
					mActionBarBackup.setVisibility(View.GONE);
					mActionBarIconButton.setVisibility(View.GONE);
					mActionBarImage.setVisibility(View.GONE);
				}
			break;	
		}
	}
	
	public void setActionTitleBar()
	{
		// Types 1 and 2 choose between the text and image button; types 3 to 6 hide the whole bar
		// and, on a print bar, set child views ready for a later show().
		switch( mActionBarType )
		{
			case 1:
				mActionBarButton.setVisibility( View.VISIBLE );
				mActionBarImageButton.setVisibility( View.GONE );
	
			break;

			case 2:
				// Example: type 2 with event 86 and HAS_EDITOR() false hides both buttons; if it
				// returns true, the image button is shown as for any other type-2 event.
				if( CMModelDefine.B.HAS_EDITOR() == false)
				{
					if(mClickEvent == 86)
					{
						mActionBarImageButton.setVisibility(View.GONE);
						mActionBarButton.setVisibility( View.GONE );
						break;
					}
				}
				mActionBarImageButton.setVisibility( View.VISIBLE );
				mActionBarButton.setVisibility( View.GONE );
			break;
			
			case 3:
				mActionbarView.setVisibility(View.GONE);
				if(isPrintMenu) {
					// Since the back button is the same view as the main image button, type 3 on a
					// print bar shows that image button along with the text and option buttons.
					mActionBarBackup.setVisibility(View.VISIBLE);
					mActionBarButton.setVisibility(View.VISIBLE);
					mActionBarIconButton.setVisibility(View.VISIBLE);
					mActionBarImage.setVisibility(View.GONE);
				}
				break;
			case 4:
			case 6:
				mActionbarView.setVisibility(View.GONE);
				mActionBarButton.setVisibility(View.GONE);
				if(isPrintMenu) {
					mActionBarBackup.setVisibility(View.VISIBLE);
					mActionBarIconButton.setVisibility(View.GONE);
					mActionBarImage.setVisibility(View.GONE);
				}
				break;
			case 5:
				mActionbarView.setVisibility(View.GONE);
				if(isPrintMenu) {
					mActionBarBackup.setVisibility(View.VISIBLE);
					mActionBarButton.setVisibility(View.GONE);
					mActionBarIconButton.setVisibility(View.GONE);
					mActionBarImage.setVisibility(View.GONE);
				}
				break;
		}
	}
	
	public void show()
	{
		mActionbarView.setVisibility( View.VISIBLE );
	}
	
	public boolean isShow()
	{
		return (mActionbarView.getVisibility() == View.VISIBLE);
	}
	
	public void hide()
	{
		mActionbarView.setVisibility( View.GONE );
	}
	
	/**
	 * Stores nEvent in mClickEvent2 and only toggles visibility; no click listener is attached to
	 * the second image button here.
	 */
	public void setVisibilitySecondImageButton(boolean bShow, int nEvent) {
		mClickEvent2 = nEvent;
		if( bShow == true )
			mActionBarImageButton2.setVisibility(View.VISIBLE);
		else
			mActionBarImageButton2.setVisibility(View.GONE);
	}
	/////////////
	// set title
	public void setTitle(int resID)
	{
		mTitlResId = resID;
		mActionBarTitle.setText( mTitlResId );
	}
	
	public void setTitle(String title)
	{
		mActionBarTitle.setText( title );
	}
	
	/**
	 * Keeps the id and sets the back button image; needs a print bar, since the back button field
	 * is null otherwise.
	 */
	public void setBackupImage(int resID) {
		mBackupImageResId = resID;
		mActionBarBackup.setImageResource(mBackupImageResId);
	}
	
	/**
	 * top left back button listener
	 * @param listener View.OnClickListener
	 */
	public void setBackupButtonListener(View.OnClickListener listener) {
		// On a print bar this view is also the main image button, so the given listener replaces
		// the shared one and that button's presses no longer go through mClickEvent.
		mActionBarBackup.setOnClickListener(listener);
	}
	
	
	////////////////////////////
	// Set text on done button.
	public void setButtonText(int strResID)
	{
		mButtonTextResId = strResID;
		mActionBarButton.setText( mButtonTextResId );		
	}
	
	public void setButtonImageDrawable(Drawable dwDrawable)
	{
		mActionBarImageButton.setImageDrawable(dwDrawable);
	}
	
	/**
	 * Removes the long-press listener, so no tooltip appears; save and save-PDF icons also relabel
	 * the content description to the save text, while other icons keep the previous description.
	 */
	public void setButtonImage(int resID)
	{		
		mActionBarImageButton.setImageResource(resID);
		mActionBarImageButton.setOnLongClickListener(null);
		if(resID == R.drawable.actionbar_save || resID == R.drawable.actionbar_save_pdf )
			mActionBarImageButton.setContentDescription(mActionBarImageButton.getContext().getString(R.string.dm_save));
	}
	
	/**
	 * Unlike setButtonImage, keeps the long-press tooltip; passing a nonzero nStringResId makes
	 * that tooltip the save text.
	 */
	public void setButtonImage_ex(int resID, int nStringResId)
	{
		mActionBarImageButton.setImageResource( resID );
		mActionBarImageButtonStringId = nStringResId;
		mActionBarImageButton.setOnLongClickListener(mActionBarLongClickListener);	
		if( resID == R.drawable.actionbar_save || resID == R.drawable.actionbar_save_pdf )
			mActionBarImageButton.setContentDescription(mActionBarImageButton.getContext().getString(R.string.dm_save));
	}
	
	// normal / selected state 
	public void setButtonImage(int resID1, int resID2)
	{
		
		Drawable normaldw = mActivity.getResources().getDrawable(resID1);
		Drawable selecteddw = mActivity.getResources().getDrawable(resID2);
		
		  // StateListDrawable uses the first entry whose states match, so pressed, focused and
		  // selected all map to the selected image, and the empty state set must stay last as the
		  // fallback.
		  StateListDrawable dwState = new StateListDrawable();
		  dwState.addState(new int[]{android.R.attr.state_pressed}, selecteddw);
		  dwState.addState(new int[]{android.R.attr.state_focused}, selecteddw);
          dwState.addState(new int[]{android.R.attr.state_selected}, selecteddw);
		  dwState.addState(new int[]{}, normaldw);
		  mActionBarImageButton.setImageDrawable(dwState);
	}
	
	//  disabled / normal / selected state 
	public void setButtonImage(int resID1, int resID2, int resID3)
	{
		Drawable normaldw = mActivity.getResources().getDrawable(resID1);
		Drawable selecteddw = mActivity.getResources().getDrawable(resID2);
		Drawable disableddw = mActivity.getResources().getDrawable(resID3);
		
		  StateListDrawable dwState = new StateListDrawable();
		  // A negative attribute matches when that state is absent; listing disabled first means a
		  // disabled button shows its disabled image even when focused.
		  dwState.addState(new int[]{-android.R.attr.state_enabled}, disableddw);
		  dwState.addState(new int[]{android.R.attr.state_pressed}, selecteddw);
		  dwState.addState(new int[]{android.R.attr.state_focused}, selecteddw);
         dwState.addState(new int[]{android.R.attr.state_selected}, selecteddw);
		  dwState.addState(new int[]{}, normaldw);
		  mActionBarImageButton.setImageDrawable(dwState);
	}
	
	public void setButtonImage2(int resID)
	{		
		mActionBarImageButton2.setImageResource( resID );	
	}
	
	// normal / selected state 
	public void setButtonImage2(int resID1, int resID2)
	{
		Drawable normaldw = mActivity.getResources().getDrawable(resID1);
		Drawable selecteddw = mActivity.getResources().getDrawable(resID2);
		
		  // Same state order as the main image button: any of pressed, focused or selected shows
		  // the second image, and the empty set last is the fallback.
		  StateListDrawable dwState = new StateListDrawable();
		  dwState.addState(new int[]{android.R.attr.state_pressed}, selecteddw);
		  dwState.addState(new int[]{android.R.attr.state_focused}, selecteddw);
         dwState.addState(new int[]{android.R.attr.state_selected}, selecteddw);
		  dwState.addState(new int[]{}, normaldw);
		  mActionBarImageButton2.setImageDrawable(dwState);
	}
	
	// disabled / normal / selected state 
	public void setButtonImage2(int resID1, int resID2, int resID3)
	{
		Drawable normaldw = mActivity.getResources().getDrawable(resID1);
		Drawable selecteddw = mActivity.getResources().getDrawable(resID2);
		Drawable disableddw = mActivity.getResources().getDrawable(resID3);
		
		  // Disabled comes first so it wins over pressed, focused or selected on the second button
		  // too.
		  StateListDrawable dwState = new StateListDrawable();
		  dwState.addState(new int[]{-android.R.attr.state_enabled}, disableddw);
		  dwState.addState(new int[]{android.R.attr.state_pressed}, selecteddw);
		  dwState.addState(new int[]{android.R.attr.state_focused}, selecteddw);
         dwState.addState(new int[]{android.R.attr.state_selected}, selecteddw);
		  dwState.addState(new int[]{}, normaldw);
		  mActionBarImageButton2.setImageDrawable(dwState);
	}
	
	/**
	 * Returns the live view, so callers can change it directly without updating this object's
	 * stored state.
	 */
	public Button getButton()
	{
		return mActionBarButton;
	}
	
	public ImageButton getImageButton()
	{
		return mActionBarImageButton;
	}
	
	public ImageButton getImageButton2() {
		return mActionBarImageButton2;
	}

	@Override
	public void onLocaleChanged()
	{
		// Only texts set from a resource id (nonzero) are reloaded; the null checks cover a call
		// before the views were found.
		if( mTitlResId > 0 && mActionBarTitle != null)
			mActionBarTitle.setText(mTitlResId);
		if( mButtonTextResId > 0 && mActionBarButton != null)
			mActionBarButton.setText(mButtonTextResId);
	}

	public void changeActionTitleBarHeight()
	{
		// Landscape gets a 40 dp bar and any other orientation 48 dp. The cast needs the bar
		// layout's parent to be a LinearLayout, and the changed params are applied by
		// setLayoutParams and requestLayout.
		if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mMainLayout.getLayoutParams();
			lp.height = Utils.dipToPixel(mActivity, 40);
			mMainLayout.setLayoutParams(lp);
			mMainLayout.requestLayout();
		}
		else
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mMainLayout.getLayoutParams();
			lp.height = Utils.dipToPixel(mActivity, 48);
			mMainLayout.setLayoutParams(lp);
			mMainLayout.requestLayout();
		}
	}
	
	/**
	 * Same heights, but the orientation comes from the caller, so a new configuration can be
	 * applied before the activity's resources report it.
	 */
	public void changeActionTitleBarHeight(int nOrientation)
	{
		if(nOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mMainLayout.getLayoutParams();
			lp.height = Utils.dipToPixel(mActivity, 40);
			mMainLayout.setLayoutParams(lp);
			mMainLayout.requestLayout();
			
		}
		else
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mMainLayout.getLayoutParams();
			lp.height = Utils.dipToPixel(mActivity, 48);
			mMainLayout.setLayoutParams(lp);
			mMainLayout.requestLayout();
		}
	}

	public void createRulerbarTopBubble()
	{
		// Looked up once; the minimum width is the bubble's current width, which is 0 if it has
		// not been laid out yet.
		if( mRulerbarTopBubble == null )
		{
			mRulerbarTopBubble = (TextView)(mActivity.findViewById(R.id.rulerbar_bubbleballon));
			mRulerbarTopBubble.setMinimumWidth(mRulerbarTopBubble.getWidth());
		}
	}
	
	public boolean RulerBubbleShowStatus()
	{
		return (mRulerbarTopBubble.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Half the bubble width rounded half up, e.g. width 57 gives 28.5 + 0.5 = 29.0, cast to 29; a
	 * bubble that is not visible gives 0.
	 */
	public int RulerBubbleSize()
	{
		int nSize = 0;
		
		if(mRulerbarTopBubble.getVisibility() == View.VISIBLE)
			nSize = (int)((mRulerbarTopBubble.getWidth())/2.0f + 0.5);
			
		return nSize;
		
	}
	
	public void setTextRulerbarBubble(String strText)
	{
		mRulerbarTopBubble.setText(strText);
	}
	
	public void showRulerBubble() 
	{
		CMLog.d("Action Bubble", "hideRulerBubble ");
		mRulerbarTopBubble.setVisibility(View.VISIBLE);
		
	}
	
	public void hideRulerBubble() 
	{
		CMLog.d("Action Bubble", "hideRulerBubble ");
		mRulerbarTopBubble.setVisibility(View.GONE);
	}
	
	public void setRulerBubblePos(int xPostion)
	{
		
		CMLog.d("Action Bubble", "xPosition : " + xPostion);
		
		// The params are changed in place and applied by requestLayout; the cast needs the
		// bubble's parent to be a FrameLayout.
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)mRulerbarTopBubble.getLayoutParams();
		CMLog.d("Action Bubble", "left Margin:" + param.leftMargin );
		param.leftMargin = xPostion;
		mRulerbarTopBubble.requestLayout();
	}
	
	public boolean isFreeDrawMode() {		
		// The mode is inferred from the visible title matching the localized string, so it holds
		// only after setTitle was given that string and while the locale is unchanged.
		if( mActionbarView.getVisibility() == View.VISIBLE && 
				mActionBarTitle.getText().toString().equals(mActivity.getString(R.string.dm_freedraw)) )
			return true;
				
		return false;
	}

	public boolean isTableDrawMode() {		
		// Same title-text test as isFreeDrawMode, using the table-draw string.
		if( mActionbarView.getVisibility() == View.VISIBLE && 
				mActionBarTitle.getText().toString().equals(mActivity.getString(R.string.dm_table_draw)) )
			return true;
				
		return false;
	}
	
	public void setFocus()
	{
		// requestFocusFromTouch is added so the button can take focus even while the window is in
		// touch mode.
		if( mActionBarButton != null )
		{
			mActionBarButton.setFocusable(true);
			mActionBarButton.requestFocus();
			mActionBarButton.requestFocusFromTouch();
		}
	}
	
	View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v)
		{
			CMLog.v(LOG_CAT, "onLongClick : " + v.getId());
			
			// Returning true consumes the long press; any other view returns false and keeps the
			// default handling. The text button always gets the done tooltip, the image button the
			// save tooltip only after setButtonImage_ex stored a nonzero string id.
			switch( v.getId() )
			{
			case R.id.common_actionbar_text_button:
				Utils.showActionBarToolTip(mActivity, mActionbarView, mActionBarButton, R.string.cm_btn_done);
				return true;
			case R.id.common_actionbar_image_button:
				if(mActionBarImageButtonStringId != 0)
					Utils.showActionBarToolTip(mActivity, mActionbarView, mActionBarImageButton, R.string.cm_btn_save);
				else
					Utils.showActionBarToolTip(mActivity, mActionbarView, mActionBarImageButton, R.string.cm_btn_done);
				return true;
			}
			return false;
		}
	};
	
	// 액션바 버튼 클릭시 동작.
	// TextButton, ImageButton 모두 반응.
	View.OnClickListener		mActionBarButtonListener	=	new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Each case casts the host to a specific activity, so the event code must match the
			// host's class or the cast throws; codes without a case are ignored. Some codes
			// forward a different value, e.g. event 7 calls OnActionBarEvent(65), while 113 and
			// 121 forward the same number.
			switch( mClickEvent )
			{
			case 1:
				((SaveAsActivity)mActivity).actionTitleBarButtonClick();
			break;

			case 2:
				((ExportToPdf)mActivity).actionTitleBarButtonClick();
			break;

			case 7:
				((EvBaseViewerActivity)mActivity).OnActionBarEvent(65);
				break;

			case 9:
				((PageLayoutActivity)mActivity).actionTitleBarButtonClick();
			break;

			case 16:
				// Code 16 is ignored when the hyperlink feature is off.
				if(CMModelDefine.B.USE_HYPERLINK())
					((InsertHyperlinkActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 18:
				((InsertTableActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 37:
				((SheetSort)mActivity).actionTitleBarButtonClick();
				break;
			case 38:
				((SheetAutoFilter)mActivity).actionTitleBarButtonClick();
				break;
			case 49:
				((EvBaseViewerActivity)mActivity).OnActionBarEvent(84);
				break;
			case 50:
				((CommonInputFieldActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 51:
				((ColorPickerActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 54:
				((SheetNumberList)mActivity).actionTitleBarButtonClick();
				break;
			case 55:
				((SheetNumberListCurrency)mActivity).actionTitleBarButtonClick();
				break;
			case 57:
				((SplitCellActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 64:
				((ResizeImageActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 66:
				((CommonNumberInputActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 67:
				((RotateObjActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 68:
				((EvBaseViewerActivity)mActivity).OnActionBarEvent(69);
				break;
			case 70:
				((PasswordActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 71:
				((CommonNumberInputActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 72:
				((SheetNumberListDate)mActivity).actionTitleBarButtonClick();
				break;
			case 73:
				((EvBaseViewerActivity)mActivity).OnActionBarEvent(80);
				break;
			case 81:
				((PrintPreviewActivity)mActivity).actionTitleBarButtonClick(v);
				break;
			case 82:
				((EvBaseViewerActivity)mActivity).OnActionBarEvent(83);
				// After forwarding, the second image button is hidden; code 260 does the same.
				mActionBarImageButton2.setVisibility( View.GONE );
				break;
			case 86:
				((PDFAnnotListActivity)mActivity).actionTitleBarButtonClick();
			break;
			case 100:
				((SheetCFActivity)mActivity).actionTitleBarButtonClick();
				break;
			// print actionbar click listener
			case 104:
				((PrintActivity)mActivity).actionTitleBarButtonClick(mClickEvent, v);
				break;
			case 105:
				((EvBaseViewerActivity)mActivity).OnActionBarEvent(112);
				break;
			case 113:
				((EvBaseViewerActivity)mActivity).OnActionBarEvent(113);
				break;
			case 121:
				((EvBaseViewerActivity)mActivity).OnActionBarEvent(121);
				break;
			case 148:
				((SlideTransitionActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 149:
				((SlideTransitionActivity)mActivity).actionTitleBarConfirmButtonClick();
				break;
			case 152:
				((SlideAnimationListActivity)mListActivity).actionTitleBarButtonClick();
				break;
			case 256:
				((SlideAnimationAddActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 257:
				((SlideAnimationEffectActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 260:
				((EvBaseViewerActivity)mActivity).OnActionBarEvent(261);
				mActionBarImageButton2.setVisibility( View.GONE );
				break;
			case 292:
				((PrintSettingAdvancedActivity)mActivity).actionTitleBarButtonClick();
				break;
			case 293:
				((PrinterListActivity)mActivity).actionTitleBarButtonClick(v);
				break;
			}
		}
	};
	
	View.OnKeyListener	mKeyListener 	=   new View.OnKeyListener()
    {		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{			
			boolean result = false;
			System.out.println("[[[[[ onKey " + keyCode );
			// Only key-down is handled; other actions fall through with false. Back, left, right
			// and enter return false so the system still handles them, for example enter pressing
			// the button, while any other key-down ends with result true and is consumed.
			if( event.getAction() == KeyEvent.ACTION_DOWN )
			{
				switch( keyCode )
				{
				case KeyEvent.KEYCODE_BACK:
					// Focus is cleared before returning false so the activity still receives the
					// back key.
					mActionBarButton.clearFocus();
					return result;
				case KeyEvent.KEYCODE_DPAD_LEFT:                        
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_ENTER:
				      
					return result;
				case KeyEvent.KEYCODE_F2:
					// Example: F2 on API 21 clears focus, hands focus to a viewer host, skips the
					// soft-right block, clears focus again under escape and returns true.
					if( Build.VERSION.SDK_INT >= 14 )
					{
						System.out.println("[[[[[ f2");
						mActionBarButton.clearFocus();
					    if( mActivity instanceof EvBaseViewerActivity)
			        	{
					    	System.out.println("[[[[[ f3");
					    	((EvBaseViewerActivity)mActivity).setFocus();
			        	}
					}
					// falls through
				case KeyEvent.KEYCODE_SOFT_RIGHT:
					// Soft-right gets the focus hand-off only below API 14; from 14 on it falls to
					// escape and just clears focus.
					if( Build.VERSION.SDK_INT < 14 )
					{
						mActionBarButton.clearFocus();
						if( mActivity instanceof EvBaseViewerActivity)
			        	{
							((EvBaseViewerActivity)mActivity).setFocus();
			        	}
					}
					// falls through
				case KeyEvent.KEYCODE_ESCAPE:
					mActionBarButton.clearFocus();
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Consumed so focus does not move down out of the bar.
					return true;
				}
				
				result = true;
			}

	    	return result;
		}
    };	
}
