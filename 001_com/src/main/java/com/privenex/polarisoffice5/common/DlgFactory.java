/*
 * Builds the app's dialogs: progress dialogs for opening, saving, searching, printing, page layout
 * and sheet loading, and small message alerts with an OK button. A single lazily created
 * DlgFactory hands out every dialog, and each create method builds one of the inner dialog classes
 * below. Because those classes are non-static inner classes, they need this enclosing instance.
 * Most dialogs use the theme from CMModelDefine.I.DIALOG_THEME(). Cancelling most progress dialogs
 * calls the EvInterface engine singleton (ICancel or ISearchStop) so the running engine task
 * stops. The create methods only build dialogs; AlertConfirm is the one method here that also
 * shows its dialog.
 */
package com.privenex.polarisoffice5.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.porting.activity.PLActivity;

import java.util.ArrayList;

public class DlgFactory implements EvBaseE.PopupDialogEventType
{
	/**
	 * Holds the instance that getInstance returns; it is null until the first call.
	 */
	protected static DlgFactory	mDlgFactory = null;	
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private DlgFactory()
	{	
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public final static DlgFactory getInstance()
	{
		if(mDlgFactory == null)
		{
			mDlgFactory = new DlgFactory();
		}
		return mDlgFactory;
	}
	
	/**
	 * The title argument becomes the dialog title, and the message is always the loading string.
	 * Cancelling this dialog finishes the activity instead of calling the engine.
	 */
	public OpenProgressDlg createOpenProgressDlg(PLActivity activity, String title)
	{
		OpenProgressDlg dlg = new OpenProgressDlg(activity, title);
		return dlg;
	}
	
	public SearchProgressDlg createSearchProgressDlg(PLActivity activity)
	{
		SearchProgressDlg dlg = new SearchProgressDlg(activity);
		return dlg;
	}
	
	public SaveProgressDlg createSaveProgressDlg(PLActivity activity)
	{
		SaveProgressDlg dlg = new SaveProgressDlg(activity);
		return dlg;
	}
	
	/**
	 * Java overload resolution picks this method when the caller's static type is
	 * EvBaseEditorActivity. That routes to the editor constructor, whose message follows
	 * mTempSaveMode.
	 */
	public SaveProgressDlg createSaveProgressDlg(EvBaseEditorActivity activity)
	{
		SaveProgressDlg dlg = new SaveProgressDlg(activity);
		return dlg;
	}
	/**
	 * AutoSaveProgressDlg takes a PLActivity, so the editor activity is passed as one. This dialog
	 * is built with the default theme, not DIALOG_THEME.
	 */
	public AutoSaveProgressDlg createAutoSaveProgressDlg(EvBaseEditorActivity activity)
	{
		AutoSaveProgressDlg dlg = new AutoSaveProgressDlg(activity);
		return dlg;
	}
	
	/**
	 * Export to PDF reuses the save dialog, so it shows the saving message and cancels the same
	 * way.
	 */
	public SaveProgressDlg createExportToPdfDlg(PLActivity activity)
	{
		SaveProgressDlg dlg = new SaveProgressDlg(activity);
		return dlg;
	}
	
	public PrintProgressDlg createPrintProgressDlg(PLActivity activity)
	{
		PrintProgressDlg dlg = new PrintProgressDlg(activity);
		return dlg;
	}
	
	public SheetProgressDlg createSheetProgressDlg(PLActivity activity)
	{
		SheetProgressDlg dlg = new SheetProgressDlg(activity);
		return dlg;
	}	
	
	/**
	 * setCanceledOnTouchOutside is a Dialog method, not a Builder method, so it must be called
	 * after create(). The same order applies in the other builder-based create methods.
	 */
	public AlertDialog createCannotModifyDlg(PLActivity activity)
	{	
		AlertDialog dlg = new CannotModifyDlg(activity).create();
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}
	
	public ACERPrintProgressDlg createACERPrintProgressDlg(PLActivity activity, boolean bHorizontal)
	{
		ACERPrintProgressDlg dlg = new ACERPrintProgressDlg(activity, bHorizontal);
		return dlg;
	}

	public AlertDialog createProtectWritePasswordDlg(PLActivity activity)
	{
		AlertDialog dlg = new ProtectWritePasswordDlg(activity).create();
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}
	
	/**
	 * Callers must check for null before showing the result, because PDFViewerActivity gets no
	 * dialog.
	 */
	public AlertDialog createProtectReadPasswordDlg(PLActivity activity)
	{
		AlertDialog dlg = null;
		// The PDF viewer has no read password dialog here
		if(activity instanceof PDFViewerActivity){
			dlg = null;
		}else{
			dlg = new ProtectReadPasswordDlg(activity).create();
			dlg.setCanceledOnTouchOutside(false);
		}
		
		return dlg;
	}

	public PageLayoutProgressDlg createPageLayoutProgressDlg(PLActivity activity)
	{
		PageLayoutProgressDlg dlg	= new PageLayoutProgressDlg(activity);
		return dlg;
	}
	
	/**
	 * Returns the builder, not a dialog, so the caller must call create() or show(). Touch-outside
	 * behaviour is left at its default here.
	 */
	public CellEventErrDlg createCellEventErrDlg(PLActivity activity)
	{
		CellEventErrDlg dlg	= new CellEventErrDlg(activity, CMModelDefine.I.DIALOG_THEME());
		return dlg;
	}
	
	/**
	 * The themed constructor is used only from API 14. Older devices get the platform default
	 * theme.
	 */
	public CellEventDlg createCellEventDlg(PLActivity activity, int aEventType)
	{						
		CellEventDlg dlg;
		if (android.os.Build.VERSION.SDK_INT >= 14)
			dlg = new CellEventDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType);
		else
			dlg = new CellEventDlg(activity, aEventType);

		return dlg;
	}
	
	public ViewSettEventDlg createViewSettDlg(EvBaseViewerActivity activity, int aEventType)
	{						
		ViewSettEventDlg dlg;
		if (android.os.Build.VERSION.SDK_INT >= 14)
			dlg = new ViewSettEventDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType);
		else
			dlg = new ViewSettEventDlg(activity, aEventType);

		return dlg;
	}
	
	/**
	 * data is passed through unchanged to the LayoutDlg constructor.
	 */
	public LayoutDlg createLayoutDlg(PLActivity activity, int aEventType, ArrayList<Boolean> data)
	{						
		LayoutDlg dlg;
		if (android.os.Build.VERSION.SDK_INT >= 14)
			dlg = new LayoutDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType, data);
		else
			dlg = new LayoutDlg(activity, aEventType, data);
		
		return dlg;
	}

	/**
	 * Any IllegalArgumentException from removeDialog is ignored. A call for an id with no managed
	 * dialog therefore returns quietly instead of crashing the caller.
	 */
	public void dismisProgress(PLActivity activity, int id)
	{
		try
		{
			activity.removeDialog(id);
		}			
		catch (IllegalArgumentException e)
		{

		}
	}

	/**
	 * Dialog creation is posted with runOnUiThread, so this method may be called from any thread.
	 * The dialog is built and shown on the UI thread.
	 */
	public void AlertConfirm(PLActivity activity, String content) 
	{	
		// Holds the context and message as fields so that run() can build the dialog later on the
		// UI thread.
		final class MyRunnable implements Runnable 
		{
			Context mContext;
			String mContent;
			
			MyRunnable(Context context, String content)
			{
				mContext = context;
				mContent = content;			
			}

			@Override
			public void run() 
			{
				AlertDialog.Builder ab;
				
				// The builder constructor that takes a theme exists from API 11, so older devices
				// get the default theme.
				if(Build.VERSION.SDK_INT >= 11)
					ab = new AlertDialog.Builder( mContext, CMModelDefine.I.DIALOG_THEME() );	
				else
					ab = new AlertDialog.Builder( mContext );	
				
				ab.setMessage(mContent);
				// A null listener means pressing OK only dismisses the dialog.
				ab.setPositiveButton(mContext.getResources().getString( R.string.cm_btn_ok), null);	
				
				AlertDialog dialog = ab.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
		
		activity.runOnUiThread(new MyRunnable(activity, content));		
	}
	
	//////////////////////////////////////////////////////////////////////////////
	/// Dialog classes
	//////////////////////////////////////////////////////////////////////////////
	
	public class CellEventErrDlg extends AlertDialog.Builder
	{
		public CellEventErrDlg(PLActivity activity, int theme)
		{
			super(activity, theme);

			setTitle(R.string.dm_insert_cells);
			setMessage(R.string.dm_cannot_insert_cell_including_filter);
			setPositiveButton(R.string.cm_btn_ok, null);
		}
	}
	
	public class OpenProgressDlg extends ProgressDialog
	{
		PLActivity	mActivity;
				
		/**
		 * The dialog is indeterminate and cancelable by the back key. Cancelling runs the listener
		 * below, which finishes the hosting activity.
		 */
		OpenProgressDlg(final PLActivity activity, String title)
		{
 			super(activity, CMModelDefine.I.DIALOG_THEME());
 			
 			mActivity = activity;
 			
			setMessage(activity.getResources().getString(R.string.dm_progress_loading));
			setTitle(title);
			setIndeterminate(true);
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			
			setOnCancelListener(new OnCancelListener()
			{	
				@Override
				public void onCancel(DialogInterface dialog)
				{
					mActivity.finish();
				}	
			});
		}
	}
	
	public class SaveProgressDlg extends ProgressDialog
	{
		/**
		 * Two exits stop the engine. The Cancel button dismisses the dialog and calls ICancel.
		 * Cancelling by the back key triggers the OnCancelListener, which calls ICancel too. For
		 * viewer activities, both exits also call setSendingEMailCancel.
		 */
		SaveProgressDlg(final PLActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME() );
			
			setMessage(activity.getResources().getString(R.string.dm_progress_saving));
			setButton(activity.getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// dismiss() does not trigger the OnCancelListener below, so this listener must
					// call ICancel itself.
					dismiss();
					EvInterface.getInterface().ICancel();		
					if (activity instanceof EvBaseViewerActivity) {
						((EvBaseViewerActivity)activity).setSendingEMailCancel();
					}					
				}
			});

	
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnCancelListener(new OnCancelListener()
			{	
				@Override
				public void onCancel(DialogInterface dialog)
				{
					EvInterface.getInterface().ICancel();
					if (activity instanceof EvBaseViewerActivity) {
						((EvBaseViewerActivity)activity).setSendingEMailCancel();
					}
				}
			});
		}
		/**
		 * When mTempSaveMode is true, the message is the temporary-saving string; otherwise it is
		 * the normal saving string. The button and cancel paths match the PLActivity constructor.
		 */
		SaveProgressDlg(final EvBaseEditorActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			
			if(activity.mTempSaveMode)
				setMessage(activity.getResources().getString(R.string.dm_progress_temp_saving));
			else
				setMessage(activity.getResources().getString(R.string.dm_progress_saving));
			
			setButton(activity.getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dismiss();
					EvInterface.getInterface().ICancel();
					if (activity instanceof EvBaseViewerActivity) {
						((EvBaseEditorActivity)activity).setSendingEMailCancel();
					}					
				}
			});

			
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnCancelListener(new OnCancelListener()
			{	
				@Override
				public void onCancel(DialogInterface dialog)
				{
					EvInterface.getInterface().ICancel();
					if (activity instanceof EvBaseViewerActivity) {
						((EvBaseEditorActivity)activity).setSendingEMailCancel();
					}
				}
			});
		}
	}
	
	public class AutoSaveProgressDlg extends ProgressDialog
	{
		/**
		 * Uses the default theme, with the auto-recovery strings as title and message. Cancelling
		 * stops the engine through ICancel.
		 */
		AutoSaveProgressDlg(PLActivity activity)
		{
			super(activity);
			
			setTitle(activity.getResources().getString(R.string.cm_setting_auto_recovery_popup_title));
			setMessage(activity.getResources().getString(R.string.cm_setting_auto_recovery_popup_wait));
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnCancelListener(new OnCancelListener()
			{	
				@Override
				public void onCancel(DialogInterface dialog)
				{
					EvInterface.getInterface().ICancel();					
				}
			});
		}
	}
	
	public class PageLayoutProgressDlg extends ProgressDialog
	{
		/**
		 * Cancelling by the back key calls ICancel, which stops the engine's page-layout work.
		 */
		PageLayoutProgressDlg(PLActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			
			setTitle(activity.getResources().getString(R.string.dm_page_layout));
			setMessage(activity.getResources().getString(R.string.dm_change_page_layout));
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnCancelListener(new OnCancelListener()
			{	
				@Override
				public void onCancel(DialogInterface dialog)
				{
					EvInterface.getInterface().ICancel();					
				}
			});
		}
	}
    
	public class PrintProgressDlg extends ProgressDialog
	{	
		/**
		 * Has no title and no button, so the back key is the only way to cancel, and that calls
		 * ICancel.
		 */
		PrintProgressDlg(PLActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			
			setMessage(activity.getResources().getString(R.string.dm_progress_printing));
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnCancelListener(new OnCancelListener()
			{	
				@Override
				public void onCancel(DialogInterface dialog)
				{
					EvInterface.getInterface().ICancel();					
				}
			});
		}
	}

	public class SearchProgressDlg extends ProgressDialog
	{		
		/**
		 * Search cancel uses ISearchStop rather than ICancel. Viewer activities also get
		 * CancelFind, so their own find state is reset.
		 */
		SearchProgressDlg(final PLActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			
			setMessage(activity.getResources().getString(R.string.dm_progress_searching));
			setIndeterminate(true);
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnCancelListener(new OnCancelListener()
			{	
				@Override
				public void onCancel(DialogInterface dialog)
				{
					EvInterface.getInterface().ISearchStop();
					if (activity instanceof EvBaseViewerActivity) {
						((EvBaseViewerActivity)activity).CancelFind();
					}
				}
			});
		}
	}

	public class SheetProgressDlg extends ProgressDialog
	{
		/**
		 * This dialog has no cancel listener, so the back key only closes it and the engine keeps
		 * running.
		 */
		public SheetProgressDlg(PLActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			
			// requestWindowFeature must run before the window content is set up. For a
			// ProgressDialog that happens when the dialog is first created for showing, so calling
			// it from the constructor is early enough.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setMessage(activity.getResources().getString(R.string.dm_progress_loading));
			
			setCancelable(true);
			setCanceledOnTouchOutside(false);
		}
	}

	public class ProtectReadPasswordDlg extends AlertDialog.Builder
	{
		public ProtectReadPasswordDlg(PLActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());

			setMessage(R.string.string_indicate_write_doc_password);
			setPositiveButton(R.string.cm_btn_ok, null);
		}
	}
	
	public class ProtectWritePasswordDlg extends AlertDialog.Builder
	{
		public ProtectWritePasswordDlg(PLActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());

			setMessage(R.string.dm_sheet_write_protect);
			setPositiveButton(R.string.cm_btn_ok, null);
		}
	}
	
	/**
	 * A print progress dialog with a custom inflated layout. m_bHorizontal decides whether the
	 * setters below touch the bar and the text views at all.
	 */
	public class ACERPrintProgressDlg extends AlertDialog
	{
		/**
		 * Used by the negative button, which casts it to EvBaseViewerActivity.
		 */
		PLActivity	mActivity;
		
		/**
		 * When false, text and progress updates are ignored and setIndeterminate always forces the
		 * bar to indeterminate.
		 */
		private boolean m_bHorizontal = false;
		private ProgressBar m_oProgressbar = null;
		private View mView = null;
		
		TextView m_oTextView1 = null;
		TextView m_oTextView2 = null;
		
		ACERPrintProgressDlg(final PLActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			
			mActivity = activity;
		}
		
		ACERPrintProgressDlg(final PLActivity activity, boolean bHorizontal)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			
			mActivity = activity;
			m_bHorizontal = bHorizontal;
			// Inflated with no parent, because setView below places the view inside the dialog's
			// own container.
			mView = activity.getLayoutInflater().inflate(R.layout.cm_print_progress_popup, null);
			
			m_oTextView1 = (TextView)mView.findViewById(R.id.horizontal_progressbar_text_1);
			m_oTextView2 = (TextView)mView.findViewById(R.id.horizontal_progressbar_text_2);

			setView(mView);
			setTitle(R.string.dm_print);
			
			m_oProgressbar = (ProgressBar)mView.findViewById(R.id.horizontal_progressbar);
			
			setCancelable(true);
			setCanceledOnTouchOutside(false);
		
			// Runs only if the dialog is cancelled from code, because the key listener below
			// consumes the back key before Dialog could turn it into a cancel.
			setOnCancelListener(new OnCancelListener()
			{	
				@Override
				public void onCancel(DialogInterface dialog)
				{
					EvInterface.getInterface().ICancel();					
				}
			});
			
			// Swallow the back key
			setOnKeyListener(new OnKeyListener()
			{
				
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
					switch (keyCode) 
					{
						case KeyEvent.KEYCODE_BACK:
							return true;
					
						default:
							return false;
					}			
				}
			});

			// The cast requires the hosting activity to be an EvBaseViewerActivity; any other
			// PLActivity throws ClassCastException when the button is pressed. This path calls
			// onPrintCanceled, not ICancel.
			setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getText(R.string.cm_btn_cancel), 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((EvBaseViewerActivity)mActivity).onPrintCanceled();
				}	    		   
			});
		}
		
		/**
		 * Has an effect only in horizontal mode. Both lines are drawn in white, and the second is
		 * cut with an ellipsis at its end when it is too long.
		 */
		public void setHorizonProgressText(CharSequence a_szText_1, CharSequence a_szText_2)
		{
			if(m_bHorizontal)
			{
				m_oTextView1.setVisibility(View.VISIBLE);
				m_oTextView2.setVisibility(View.VISIBLE);
				
				if(m_oTextView1 != null)
				{
					m_oTextView1.setText(a_szText_1);
					m_oTextView1.setTextColor(Color.WHITE);
				}
				
				if(m_oTextView2 != null)
				{
					m_oTextView2.setText(a_szText_2);
					m_oTextView2.setTextColor(Color.WHITE);
					m_oTextView2.setEllipsize(TextUtils.TruncateAt.END);
				}
			}
		}
		
		/**
		 * Ignored unless the dialog is horizontal and the bar is determinate. ProgressBar clamps
		 * the value to 0..max; for example, with max 10, a value of 15 shows a full bar.
		 */
		public void setProgress(int a_nProgressStatus)
		{
			if(m_bHorizontal && !m_oProgressbar.isIndeterminate())
			{
				m_oProgressbar.setProgress(a_nProgressStatus);
			}
		}
		
		public void setMax(int a_nmax)
		{
			if (m_bHorizontal) 
			{
				m_oProgressbar.setProgress(a_nmax);
			}
		}
		
		/**
		 * Sets the bar's upper bound in horizontal mode only. For example, setProgressMax(20)
		 * followed by setProgress(5) shows the bar a quarter full.
		 */
		public void setProgressMax(int a_nmax)
		{
			if (m_bHorizontal) 
			{
				m_oProgressbar.setMax(a_nmax);
			}
		}
		
		public void setIndeterminate(boolean a_bIndeterminate)
		{  
			// A non-horizontal progress is always indeterminate
			if(!m_bHorizontal)
			{
				m_oProgressbar.setIndeterminate(true);		
			}
			else 
			{
				m_oProgressbar.setIndeterminate(a_bIndeterminate);	
			}
		}
	}
	
	/**
	 * The sheet's insert-cells dialog; aEventType names the cell event it was made for.
	 */
	public class CellEventDlg extends AlertDialog
	{
		CellEventDlg(PLActivity activity, int theme, int aEventType)
		{
			super(activity, theme);
			setTitle(R.string.dm_insert_cells);
		}

		CellEventDlg(PLActivity activity, int aEventType)
		{
			super(activity);
			setTitle(R.string.dm_insert_cells);
		}
	}

	/**
	 * The viewer's view-settings dialog; aEventType names the setting it was made for.
	 */
	public class ViewSettEventDlg extends AlertDialog
	{
		ViewSettEventDlg(EvBaseViewerActivity activity, int theme, int aEventType)
		{
			super(activity, theme);
			setTitle(activity.getDocName());
		}

		ViewSettEventDlg(EvBaseViewerActivity activity, int aEventType)
		{
			super(activity);
			setTitle(activity.getDocName());
		}
	}

	/**
	 * The page-layout dialog; data holds the layout options that are on.
	 */
	public class LayoutDlg extends AlertDialog
	{
		LayoutDlg(PLActivity activity, int theme, int aEventType, ArrayList<Boolean> data)
		{
			super(activity, theme);
			setTitle(R.string.dm_page_layout);
		}

		LayoutDlg(PLActivity activity, int aEventType, ArrayList<Boolean> data)
		{
			super(activity);
			setTitle(R.string.dm_page_layout);
		}
	}

	/**
	 * Builder for a message with an OK button only. createCannotModifyDlg builds the dialog and
	 * turns off touch-outside cancelling.
	 */
	public class CannotModifyDlg extends AlertDialog.Builder
	{

		public CannotModifyDlg(final PLActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());

			setMessage(R.string.string_cannot_modify);
			setPositiveButton(R.string.cm_btn_ok, null);
		}
	}
}
