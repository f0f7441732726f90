/*
 * Shows the recent-documents list as a 3D carousel of thumbnail panels inside a TFWorld drawn on
 * the TFView. Portrait uses a TFCustomLinearHolder and every other orientation a
 * TFCustomCircularHolder. RecentFileManager supplies the recent files, and up to three bundled
 * sample documents are appended after them. createThumbnails paints one bitmap per panel, an
 * ImageProvider hands those bitmaps to the holder, and a selection or the Enter key opens the item
 * through OfficeLauncherActivity. One shared instance is kept through getInstance and is dropped
 * in onDestroy. The flags m_bLoadCompleted and m_bOutOfMemory gate selection and stop a build part
 * way, and the Handler's messages finish orientation rebuilds and out-of-memory teardown.
 */
package com.privenex.polarisoffice4.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.IconManager;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileOutputStream;
import com.nemustech.tiffany.world.TFMessage;
import com.nemustech.tiffany.world.TFModel;
import com.nemustech.tiffany.world.TFObject;
import com.nemustech.tiffany.world.TFPanel;
import com.nemustech.tiffany.world.TFSimpleHolder;
import com.nemustech.tiffany.world.TFView;
import com.nemustech.tiffany.world.TFWorld;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class UiTiffanyRecent implements 
							 TFWorld.OnSelectListener, 
							 TFWorld.OnViewSizeChangeListener,
							 TFWorld.OnEffectFinishListener,
							 View.OnKeyListener,
							 TFWorld.OnErrorListener,
							 View.OnFocusChangeListener{
	
	/**
	 * Shared instance for getInstance, which uses double-checked locking on it. onDestroy sets it
	 * back to null, so the next getInstance builds a new object bound to the activity it is given.
	 */
	private static volatile UiTiffanyRecent mUiTiffanyRecent = null;
	
	/**
	 * Number of TFPanel objects created per holder and of bitmaps made by createThumbnails, one
	 * per panel. moveToIndex also uses it as the upper bound for the head index (0 to 19).
	 */
	private static final int m_nPanelCount = 20;
	/**
	 * Cap on the carousel list. createThumbnails appends sample items only while the list is
	 * shorter than this.
	 */
	private static final int m_nMaxRecentCount = CMModelDefine.I.MAX_RECENT_COUNT();
	
	private TFSimpleHolder m_oHolder;
	private ImageProvider m_oImageProvider;
	private TFView m_oTFView;
	private TFWorld m_oTFWorld;
	/**
	 * Asset names looked up in the "sample" asset folder by setSampleFile. A Korean locale uses
	 * these three and any other locale uses the EN_ ones below. Names are compared exactly.
	 */
	private final String SAMPLE_FILE_DOCX = "Polaris Office 4.0_Sample.docx";
	private final String SAMPLE_FILE_PPTX = "Polaris Office 4.0_Sample.pptx";
	private final String SAMPLE_FILE_XLSX = "Polaris Office 4.0_Sample.xlsx";
	private final String EN_SAMPLE_FILE_DOCX = "Polaris Office 4.0_Sample_eng.docx";
	private final String EN_SAMPLE_FILE_PPTX = "Polaris Office 4.0_Sample_eng.pptx";
	private final String EN_SAMPLE_FILE_XLSX = "Polaris Office 4.0_Sample_eng.xlsx";
	/**
	 * Text size in pixels for drawText, set by setBounds or setBounds_pad before any thumbnail is
	 * painted.
	 */
	private int m_nFontSize;
	/**
	 * Line spacing in pixels. drawText offsets single lines by half of it and the first of two
	 * lines by all of it.
	 */
	private int m_nLineSpace;
	private String tag = "UiTiffanyRecent";
	
	/**
	 * Message codes handled by m_oHandler. ORIENTATION_CHANGE rebuilds the holder and
	 * OUT_OF_MEMORY tears the view down.
	 */
	private final int ORIENTATION_CHANGE = 1;
	private final int OUT_OF_MEMORY = 2;
	/**
	 * Delays in milliseconds. 200 is for an orientation rebuild while resumed. 700 is used when
	 * not resumed and before the view is revealed. 1000 is used before selection is enabled and
	 * before a pending reveal is posted.
	 */
	private final int ORIENTATION_CHANGE_DELAY = 200;
	private final int SCREEN_CHANGE_DELAY = 700;
	private final int LOAD_COMPLETE_DELAY = 1000;
	/**
	 * Items currently shown: recent files first, then any sample items. Entry i matches bitmap i
	 * in m_oThumbnails and holder item index i.
	 */
	private ArrayList<FileListItem> m_oFileListItems = null;
	/**
	 * Sample items built once by setSampleFile, in docx, pptx, xlsx order. createThumbnails calls
	 * size() on it, so it must be non-null by then.
	 */
	private ArrayList<FileListItem> m_oSampleItems = null;
	/**
	 * One bitmap per panel, owned here. thumbnailClear recycles them, and they are rebuilt after
	 * every pause.
	 */
	private ArrayList<Bitmap> m_oThumbnails = null;
	/**
	 * Painting geometry in pixels for the current orientation, filled by setBounds or
	 * setBounds_pad. All of it is read by makeThumbnailImage, drawText, drawIcon and drawFavorite.
	 */
	private Rect m_oPanelRect = null;
	private Rect m_oIconRect = null;
	private Rect m_oFavoriteRect = null;
	private Rect m_oWordThumbnailDestRect = null;
	private Rect m_oSlideThumbnailDestRect = null;
	private Point m_oBitmapSize = null;
	private Point m_oTextPoint = null;
	/**
	 * Panel background painted first on every full-size thumbnail.
	 */
	private Drawable m_oBackground = null;
	private PLActivity m_oActivity;
	private int m_nOrientation = 0;
	/**
	 * Selection gate. onSelected acts only while this is true and clears it before opening a file.
	 * It is set back to true after LOAD_COMPLETE_DELAY in onViewSizeChanged, or when an open fails
	 * or an index is out of range.
	 */
	private boolean m_bLoadCompleted = false;
	/**
	 * True while a reveal of the 3D view is still wanted. The delayed runnable in createThumbnails
	 * and onViewSizeChanged check it before calling updateScreen, and m_runUpdateScreen clears it.
	 */
	private boolean m_bTiffanyViewBackground = false;
	/**
	 * While true, createThumbnails makes the TFView container visible at once instead of waiting
	 * for the delayed reveal.
	 */
	private boolean m_bIsFirstDisplay = true;
	/**
	 * Tracks resumed state between onResume and onPause. handleOrientationChange uses it to pick
	 * the 200 ms or 700 ms delay.
	 */
	private boolean m_bResumed = false;
	/**
	 * Set when orientation changes with a non-empty list. onResume then only resumes the world,
	 * because the queued ORIENTATION_CHANGE message does the rebuild. createThumbnails and the
	 * OUT_OF_MEMORY handler reset it.
	 */
	private boolean m_bOrientationChanged = false;
	
	// 로딩바 제거 및 백그라운드 서피스 뷰 활성화
	private Runnable m_runUpdateScreen = new Runnable() {
		// Reveals the 3D view and hides the static background and the progress indicator.
		// updateScreen posts it. The activity check covers a run after onDestroy has nulled the
		// activity.
		@Override
		public void run() {
			try {
				if ( m_oActivity == null )
					return;
				
				m_oActivity.findViewById(R.id.home_tiffany_TFView).setVisibility(View.VISIBLE);
				// The view, then the mask, then the navigator are brought to the front in that
				// order, so the navigator is raised last.
				m_oActivity.findViewById(R.id.home_tiffany_TFView).bringToFront();
				m_oActivity.findViewById(R.id.home_tiffany_mask).bringToFront();
				m_oActivity.findViewById(R.id.recent_navigator).bringToFront();
				m_oActivity.findViewById(R.id.home_tiffany_Background).setVisibility(View.GONE);
				m_oActivity.findViewById(R.id.file_fl_progress).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs in finally so the flag is cleared even if a view lookup throws. A later
				// delayed check then does not post another reveal.
				m_bTiffanyViewBackground = false;
			}
		}
	};
	
	/**
	 * Handler created without a Looper argument, so it serves the thread that built this object.
	 * Messages and posted runnables run in order on that thread, after the current callback
	 * returns.
	 */
	Handler m_oHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CMLog.d( tag, "handleMessage()");
			
			switch (msg.what) {
			case ORIENTATION_CHANGE:
				if ( m_oActivity != null ){
			        // orientation을 가져옴.
					try {
						// The handler re-reads the orientation from the current configuration
						// instead of using the value passed to handleOrientationChange. The
						// rebuild therefore matches the screen at the moment the message runs.
						m_nOrientation = m_oActivity.getResources().getConfiguration().orientation;
					}
					catch ( Exception e ) {
						e.printStackTrace();
					}
			        
			        CMLog.d( tag, "m_nOrientation = " + m_nOrientation);
			        if ( m_oHolder != null ){
			        	// The old holder's bindings are cleared and it is detached before a new
			        	// holder is created and attached to the same world.
			        	m_oHolder.clearHolderBindings();
						try {
							m_oHolder.detachFrom(m_oTFWorld);
						} catch (Exception e) {
							e.printStackTrace();
						}
			        }
					if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
				        createLinearHolder();
				    else
				    	createCircularHolder();
					try {
						// Building can set m_bOutOfMemory part way through. In that case the world
						// is not shown, and the queued OUT_OF_MEMORY message cleans up.
						if ( !m_bOutOfMemory )
							m_oTFWorld.show(m_oTFView);
					} catch ( Exception e ){
						e.printStackTrace();
					}
				}
				break;
			case OUT_OF_MEMORY:
				try {
					CMLog.w( tag, "handle message : OUT_OF_MEMORY" );
					// Clearing this flag makes the next onResume take the full rebuild path
					// instead of a plain resume.
					m_bOrientationChanged = false;
					m_oActivity.findViewById(R.id.file_fl_progress).setVisibility(View.GONE);
					m_oActivity.findViewById(R.id.recent_navigator).setVisibility(View.GONE);
					// Thumbnails are recycled and the holder detached, so nothing is left to draw
					// until a later rebuild. The toast gives the reason.
					thumbnailClear();
					m_oHolder.detachFrom(m_oTFWorld);
					Toast.makeText(m_oActivity.getApplicationContext(), m_oActivity.getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
					System.gc();
				} catch ( Exception e ) {
					e.printStackTrace();
				} finally {
					// Reset in finally so a later rebuild, for example from onResume, is allowed
					// to try again.
					m_bOutOfMemory = false;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Set by every out-of-memory catch during a build and by handleError. Builders check it after
	 * createThumbnails and before show() so a partial set of bitmaps is never handed to the
	 * holder.
	 */
	private boolean m_bOutOfMemory = false;
	
	/**
	 * Casts the context to PLActivity. Only the first call's context is kept; later calls return
	 * the existing instance whatever they pass, until onDestroy clears it.
	 */
	public static UiTiffanyRecent getInstance(Context aCtx) {
		if (null == mUiTiffanyRecent) {
			synchronized (UiTiffanyRecent.class) {
				if (null == mUiTiffanyRecent)
					mUiTiffanyRecent = new UiTiffanyRecent((PLActivity) aCtx);
			}
		}
		return mUiTiffanyRecent;
	}
	
	/**
	 * Builds the sample item list right away, so the device locale at construction picks the
	 * sample language for this instance's life.
	 */
	public UiTiffanyRecent(PLActivity a_oContext) {
		CMLog.d( tag, "UiTiffanyRecent()" );
		m_oActivity = a_oContext;
		setSampleFile();
	}
	 
	/**
	 * Lists the "sample" asset folder and makes one FileListItem for each expected sample name
	 * found. Items are added in docx, pptx, xlsx order whatever order the listing returns. A
	 * missing asset simply leaves its item out. With no activity it returns and leaves
	 * m_oSampleItems null.
	 */
	public void setSampleFile() {
		if( m_oActivity == null ) {
			return;
		}

		String strSample_docx;
		String strSample_pptx;
		String strSample_xlsx;
		// Locale.equals needs language and country to match, so only a Korean locale with the KR
		// country gets the Korean-named samples.
		if ( !( m_oActivity.getResources().getConfiguration().locale.equals(Locale.KOREA) ) ) {
			strSample_docx = EN_SAMPLE_FILE_DOCX;
			strSample_pptx = EN_SAMPLE_FILE_PPTX;
			strSample_xlsx = EN_SAMPLE_FILE_XLSX;
		} else {
			strSample_docx = SAMPLE_FILE_DOCX;
			strSample_pptx = SAMPLE_FILE_PPTX;
			strSample_xlsx = SAMPLE_FILE_XLSX;
		}
		
		AssetManager assetManager = m_oActivity.getResources().getAssets();
		String [] strListFilename;
		FileListItem oListItem_docx = null;
		FileListItem oListItem_pptx = null;
		FileListItem oListItem_xlsx = null;
		
		try {
			// The list is created before the asset listing, so an IOException leaves it empty
			// rather than null. createThumbnails depends on that.
			m_oSampleItems = new ArrayList<FileListItem>();
			strListFilename = assetManager.list("sample");
			
			for ( int i = 0 ; i < strListFilename.length ; i++ ) {	
				if ( strListFilename[i].equals( strSample_docx ) ) {
					oListItem_docx = new FileListItem();
					// The base name and extension are stored separately. excuteFile later opens
					// the asset at "sample/" plus getFullFileName().
					oListItem_docx.name = FileUtils.getFileNameWithoutExt(strListFilename[i]);
					oListItem_docx.ext = "docx";
				} else if ( strListFilename[i].equals( strSample_pptx ) ) {
					oListItem_pptx = new FileListItem();
					oListItem_pptx.name = FileUtils.getFileNameWithoutExt(strListFilename[i]);
					oListItem_pptx.ext = "pptx";
				} else if ( strListFilename[i].equals( strSample_xlsx ) ) {
					oListItem_xlsx = new FileListItem();
					oListItem_xlsx.name = FileUtils.getFileNameWithoutExt(strListFilename[i]);
					oListItem_xlsx.ext = "xlsx";
				}
			}
			
			if ( oListItem_docx != null )
				m_oSampleItems.add( oListItem_docx );
			if ( oListItem_pptx != null )
				m_oSampleItems.add( oListItem_pptx );
			if ( oListItem_xlsx != null )
				m_oSampleItems.add( oListItem_xlsx );
				
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Two paths. On the first call it creates and configures the TFWorld and posts the holder
	 * build to the handler. If a world already exists it only rebinds the view's key and focus
	 * listeners, requests focus and returns, so no build is posted. Holders must be built after
	 * the world exists because they attach to it.
	 */
	public final void createView() {
		try {
			CMLog.d( tag, "createView()" );
			// Closes the selection gate. onViewSizeChanged reopens it after LOAD_COMPLETE_DELAY.
			m_bLoadCompleted = false;
			if( m_oActivity == null ) {
				return;
			}
			
			if ( m_oTFWorld != null ) {
				m_oTFView = (TFView) m_oActivity.findViewById(R.id.glsurfaceview);
				m_oTFView.setOnKeyListener(this);
				m_oTFView.setOnFocusChangeListener(this);
				m_oTFView.requestFocus();
				return;
			}
			
			m_nOrientation = m_oActivity.getResources().getConfiguration().orientation;
			CMLog.d( tag, "m_nOrientation = " + m_nOrientation );
			
			m_oTFWorld = new TFWorld( 1.5f, 1.5f, 9.0f );
			m_oTFWorld.setViewSizeChangeListener(this);
			m_oTFWorld.setBlendingMode(true);
			m_oTFWorld.setTranslucentMode(true);
			m_oTFWorld.printWorldState();
			m_oTFWorld.setEffectFinishListener(this);
			m_oTFWorld.setSelectListener(this);
			m_oTFWorld.setOnErrorListener(this);

			// setTFBackground calls the world, so it must come after the world is created.
			setTFBackground( m_nOrientation );
			
			m_oTFView = (TFView) m_oActivity.findViewById(R.id.glsurfaceview);
			if ( m_oTFView != null ) {
				m_oTFView.setOnKeyListener(this);
				m_oTFView.setOnFocusChangeListener(this);
				m_oTFView.requestFocus();
			}
		}
		catch ( IllegalArgumentException e ){
			e.printStackTrace();
		}
		
		// The holder build is posted, so it runs after createView returns. It replaces
		// m_oThumbnails with a fresh list, which createThumbnails then fills one bitmap per panel.
		m_oHandler.post( new Runnable() {
			@Override
			public void run() {
				m_oThumbnails = new ArrayList<Bitmap>();
					
				if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
					createLinearHolder();
				else
					createCircularHolder();
				try {
					if ( !m_bOutOfMemory )
						m_oTFWorld.show(m_oTFView);
				} catch ( Exception e ){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * True only when the recent-file store has no entries and there are no sample items. Whenever
	 * any sample asset was found, this is false even with no recent files.
	 */
	public boolean isEmpty(){
		return (RecentFileManager.getInstance().isEmpty(m_oActivity) 
				&& (m_oSampleItems == null || m_oSampleItems.size() <= 0));
	}
	
	/**
	 * Count includes appended samples. It needs createThumbnails to have set the list first.
	 */
	public int getThumbnailCount(){
		return m_oFileListItems.size();
	}
	
	/**
	 * Passes the refresh straight to RecentFileManager using the current activity.
	 */
	public void updateDB(){
		RecentFileManager.getInstance().updateDB( m_oActivity );
	}
	
	/**
	 * With an empty list it only queues ORIENTATION_CHANGE after 200 ms. Otherwise it reapplies
	 * the world background, closes the selection gate, marks the change for onResume and queues
	 * the rebuild. The delay is 200 ms while resumed and 700 ms otherwise. Nothing happens before
	 * createView has made the world.
	 */
	public final void handleOrientationChange(int a_nOrientation) {
		CMLog.d( tag, "handleOrientationChange(), a_nOrientation = " + a_nOrientation + ", m_nOrientation = " + m_nOrientation );
		
		if ( m_oTFWorld != null ) {
			if ( isEmpty() ) {
				Message msg = new Message();				
				msg.what = ORIENTATION_CHANGE;
				m_oHandler.sendMessageDelayed(msg, ORIENTATION_CHANGE_DELAY);
			}
			else {
				setTFBackground( m_nOrientation );
				m_bLoadCompleted = false;
				m_bOrientationChanged = true;
				
				Message msg = new Message();
				msg.what = ORIENTATION_CHANGE;
				if ( m_bResumed )
					m_oHandler.sendMessageDelayed(msg, ORIENTATION_CHANGE_DELAY);
				else
					m_oHandler.sendMessageDelayed(msg, SCREEN_CHANGE_DELAY);
				
				// The stored orientation is updated after the message is queued. The handler
				// itself re-reads the configuration when it runs.
				if ( m_nOrientation != a_nOrientation )
					m_nOrientation = a_nOrientation;
			}
		}
	}

	/**
	 * Builds the landscape holder. It creates, positions and aims the holder, turns on endless
	 * mode and attaches it to the world, then builds the thumbnails. Only if that finished without
	 * running out of memory does it add the image provider, the 20 panels, the thumbnail count and
	 * the head position. Tablets and tvdpi screens get their own constructor value and depth.
	 */
	public final void createCircularHolder(){
		CMLog.d( tag, "createCircularHolder()" );
		m_oHolder = new TFCustomCircularHolder((MyApplication.getIsPad() == true) ? 3.5f : 2.83f, m_oActivity);
		float fZ = (MyApplication.getIsPad() == true) ? -1.85f : -1.7f;
		if ( MyApplication.getIsTvdpi( m_oActivity ) )
			fZ = -3.0f;
		m_oHolder.locate(0, (MyApplication.getIsPad() == true) ? -0.58f : -0.54f, fZ);
		m_oHolder.look(0, 0);
		m_oHolder.setEndlessMode(true);
		m_oHolder.attachTo(m_oTFWorld);

		createThumbnails();
		if (!m_bOutOfMemory) {
			m_oImageProvider = new ImageProvider( m_oThumbnails ); 
			m_oHolder.setItemProvider(m_oImageProvider);
			m_oHolder.setDeceleration(5);
	
			// Each panel is created with the holder as its parent, and no reference is kept here.
			// Panels are not front-facing and their back faces are hidden.
			for (int i = 0; i < m_nPanelCount; i++) {
				TFPanel oPanel = new TFPanel(m_oHolder, 0.9f, 1.2f);
				oPanel.setFaceFront(false);
				oPanel.setBackFaceVisibility(false);	
			}
			
			if ( m_oFileListItems != null )
				((TFCustomCircularHolder) m_oHolder).setThumbnailCount( m_oFileListItems.size() );
			
			arrangeCircPanel();
		}
	}
	
	/**
	 * The middle item becomes the head. For example, 5 items give head index 2, 4 items give 2 and
	 * 0 items give 0, and the navigator is set to the same index. It does nothing when the list is
	 * null.
	 */
	public final void arrangeCircPanel() {
		if ( m_oFileListItems != null ) {
			int nThumbnailCount = m_oFileListItems.size();
			
			// 가운데 항목을 헤드로 둔다
			int nHeadItem = nThumbnailCount/2;
			m_oHolder.setHeadItemIndex( nHeadItem , false );
			
			if ( m_oHolder instanceof TFCustomCircularHolder )
				((TFCustomCircularHolder) m_oHolder).setNavigator( nHeadItem );
		}
	}
	
	/**
	 * Portrait counterpart of createCircularHolder. It uses a non-endless linear holder tilted by
	 * look(0, -17) with move inertia 0.7. Its panels face the front and are 1.1 units tall instead
	 * of 1.2.
	 */
	public final void createLinearHolder(){
		CMLog.d( tag, "createLinearHolder()" );
		m_oHolder = new TFCustomLinearHolder( (MyApplication.getIsPad() == true) ? 23.6f : 25.0f, m_oActivity);
		m_oHolder.locate(0, (MyApplication.getIsPad() == true) ? -3.02f : -3.45f, MyApplication.getIsTvdpi( m_oActivity ) ? -11.6f : -11.0f);
		m_oHolder.look(0, -17);
		
		m_oHolder.setEndlessMode(false);
		m_oHolder.attachTo(m_oTFWorld);
		m_oHolder.getMoveAnimation().setInertia(0.7f);
		
		createThumbnails();
		if (!m_bOutOfMemory) {
			m_oImageProvider = new ImageProvider( m_oThumbnails ); 
			m_oHolder.setItemProvider(m_oImageProvider);
	
			for (int i = 0; i < m_nPanelCount; i++) {
				TFPanel oPanel = new TFPanel(m_oHolder, 0.9f, 1.1f);
				oPanel.setFaceFront(true);
			}
			
			if ( m_oFileListItems != null )
				((TFCustomLinearHolder) m_oHolder).setThumbnailCount( m_oFileListItems.size() );
			
			arrangeLinearPanel();
		}
	}
	
	/**
	 * Puts the first item at the head only when there is at least one item, and sets the navigator
	 * to 0 whenever the list exists. An IllegalArgumentException from the holder is caught so a
	 * rebuild can continue.
	 */
	public final void arrangeLinearPanel() {
		CMLog.d( tag, "arrangeLinearPanel()" );
		try {
			if ( m_oFileListItems != null ){
				int nThumbnailCount = m_oFileListItems.size();
				if ( nThumbnailCount > 0)
					m_oHolder.setHeadItemIndex( 0, false );
				
				if ( m_oHolder instanceof TFCustomLinearHolder )
					((TFCustomLinearHolder) m_oHolder).setNavigator(0);
			}
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The gate is cleared before launching so further taps are ignored while the activity opens.
	 * The index comes from the model's item index, not from a_nIndex. A panel past the end of the
	 * list, such as item 12 with 5 files, reopens the gate instead. It always returns false.
	 */
	public final boolean onSelected(TFModel a_oModel, int a_nIndex) {
		CMLog.d( tag, "onSelected(), m_bLoadCompleted = " + m_bLoadCompleted );
		if ( m_bLoadCompleted ) {
			m_bLoadCompleted = false;
			int nIndex = a_oModel.getItemIndex();
			
			if (nIndex >= m_oFileListItems.size()) {
				m_bLoadCompleted = true;
			}
			else {
				excuteFile(nIndex);
			}
		}
		return false; 
	}
	
	/**
	 * Returns "jpn" only when the locale equals Locale.JAPAN, with both language and country
	 * matching; otherwise it returns "eng".
	 */
	public String getCountryName() {
		String country ="eng";
		if ( m_oActivity.getResources().getConfiguration().locale.equals(Locale.JAPAN) ) {
			country = "jpn";
		} else {
			country = "eng";
		}
		return country;
	}
	
	/**
	 * Opens the item at a_nIndex. An item whose path is empty is treated as a bundled sample from
	 * the "sample" asset folder. An index outside the list, or a missing list, only re-opens the
	 * selection gate.
	 */
	public final void excuteFile( int a_nIndex ){
		// For a sample, the asset is copied into a new temp file in the cache folder. The launcher
		// then gets INTCMD 2, the copy as key_template_file, and key_new_file set to the same name
		// under B2B_ROOT_PATH. For a recent file it gets INTCMD 0 and key_filename, and the file
		// is recorded again in the recent store. After a successful launch the gate stays closed.
		CMLog.d( tag, "excuteFile(), a_nIndex = " + a_nIndex );
		if ( a_nIndex < 0 || m_oFileListItems == null || a_nIndex >= m_oFileListItems.size() )	{
			m_bLoadCompleted = true;
			return;
		}
		if ( m_oFileListItems.get(a_nIndex) == null ) {
			m_bLoadCompleted = true;
			return;
		}
		
		if ( m_oFileListItems.get(a_nIndex).path.equals("") ) {
			// asset의 샘플 문서를 캐시 폴더에 복사한 후 템플릿으로 연다
			AssetManager assetManager = m_oActivity.getResources().getAssets(); 

			InputStream iStream = null;
			PLFileOutputStream oStream = null;
			try {
				FileListItem item = m_oFileListItems.get(a_nIndex);
				iStream = assetManager.open("sample/"+ item.getFullFileName() );
				
			    PLFile defaultDir = m_oActivity.getCacheDir();
			    
			    // The cache folder is created if it is absent so createTempFile has somewhere to
			    // write.
			    if(!defaultDir.exists()) {
			    	defaultDir.mkdir();
			    }

			    PLFile newFile = new PLFile( PLFile.createTempFile( "sample", "."+item.ext, defaultDir ).getAbsolutePath() );
			    
				oStream = new PLFileOutputStream(newFile);
				
				// The copy uses a 1024-byte buffer and writes only the bytes actually read. The
				// loop ends when read() returns -1 at the end of the asset.
				byte buf[]=new byte[1024];
				int numread=0;
				
				while( ( numread=iStream.read(buf) )>0 ) {
					oStream.write(buf,0,numread);
				}
				
				// Both streams are closed before the path is put in the intent, so the copy is
				// fully written when the launcher reads it.
				iStream.close();
				oStream.close();
				
				String strFilePath = newFile.getAbsolutePath();

				PLFile newFile1 = new PLFile(CMDefine.OfficeDefaultPath.B2B_ROOT_PATH, item.getFullFileName());
				Intent intent = new Intent(m_oActivity,OfficeLauncherActivity.class);
				intent.putExtra("INTCMD", 0);
				intent.putExtra("key_new_file", newFile1.getAbsolutePath());
				
				// INTCMD 0 is overwritten with 2 and the template path added whenever the copy has
				// a non-empty path.
				if (strFilePath == null || strFilePath.length() == 0)
				{

				} else 
				{
					intent.putExtra("INTCMD", 2);
					intent.putExtra("key_template_file", strFilePath);	
				}
				
				m_oActivity.startActivity(intent);
	
			}
			catch (IOException e) {
				// On a read or write failure the gate reopens so the carousel accepts input again.
				// Each stream is closed in its own try so a failure closing one still closes the
				// other.
				m_bLoadCompleted = true;
				try {
					if ( oStream != null )
						oStream.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					if ( iStream != null )
						iStream.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		else {
			// Recent files are launched directly. InsertFileInfoToDB runs after startActivity with
			// the same absolute path.
			FileListItem nItem = m_oFileListItems.get(a_nIndex);
			Intent intent = new Intent(m_oActivity,OfficeLauncherActivity.class);
			intent.putExtra("INTCMD", 0);
			intent.putExtra("key_filename", nItem.getAbsolutePath());
			m_oActivity.startActivity(intent);
			RecentFileManager.getInstance().InsertFileInfoToDB(m_oActivity, nItem.getAbsolutePath());
		}
	}
	
	/**
	 * Three paths. With an empty list it only clears the first-display flag. If the world is not
	 * paused it just reveals the existing view after 700 ms. If the world is paused it reloads the
	 * background and then either resumes at once after an orientation change or posts a full
	 * rebuild. The second check reads m_oTFWorld, so createView must have made the world before
	 * onResume runs with items.
	 */
	public final void onResume() {
		CMLog.d( tag, "onResume(), m_nOrientation = " + m_nOrientation );
		m_bResumed = true;
		
		if ( isEmpty() ) {
			m_bIsFirstDisplay = false;
		}
		else if( !( m_oTFWorld.isPaused() ) ) {
			// 기존에 생성해 놓은 뷰를 보여준다.
			m_oHandler.postDelayed( new Runnable() {
				@Override
				public void run() {
					try {
						m_oActivity.findViewById(R.id.home_tiffany_TFView).setVisibility(View.VISIBLE);
						m_oActivity.findViewById(R.id.home_tiffany_TFView).bringToFront();
						m_oActivity.findViewById(R.id.recent_navigator).bringToFront();
						m_oActivity.findViewById(R.id.file_fl_progress).setVisibility(View.GONE);
					}
					catch ( Exception e ) {
						e.printStackTrace();
					}
				}
			}, SCREEN_CHANGE_DELAY );
		} 
		else {
			// The orientation is re-read because the configuration may have changed while paused,
			// and the background follows it.
			m_nOrientation = m_oActivity.getResources().getConfiguration().orientation;
			setTFBackground( m_nOrientation );
			
			CMLog.d( tag, "m_bOrientationChanged = " + m_bOrientationChanged );
			if ( m_oTFWorld != null && m_oTFWorld.isPaused() ) {
				if ( m_bOrientationChanged ) {
					CMLog.d( tag, "m_bOrientationChanged == true" );
					// The ORIENTATION_CHANGE message queued by handleOrientationChange builds the
					// new holder, so only the world needs resuming here.
					m_oTFWorld.resume();
				}
				else {
					m_oHandler.post( new Runnable() {
						@Override
						public void run() {
							// 기존 Holder를 떼어낸 후 다시 설정하고 World를 Resume 한다.
							try{
								if(m_oTFWorld == null || m_oHolder == null){
									return;
								}
								// The current holder is detached and then reattached below to the
								// same world after its bitmaps and provider are rebuilt.
								m_oHolder.detachFrom(m_oTFWorld);
							}
							catch (Exception e){
								e.printStackTrace();
							}
							
					    	// onPause recycled every thumbnail, so they are regenerated from the
					    	// current recent list before anything is drawn.
					    	createThumbnails();
							if (!m_bOutOfMemory) {
								// 이미지 리소스가 갱신되었으므로 ImageProvider를 새로 만들어서 붙여준다.
								// 파일 목록이 없을 경우 ImageProvider를 생성하지 않는다.
								if(m_oFileListItems == null || m_oFileListItems.isEmpty()){
									m_oHolder.attachTo(m_oTFWorld);
									m_oActivity.findViewById(R.id.file_fl_progress).setVisibility(View.GONE);
								}
								else{
					    			m_oImageProvider = new ImageProvider( m_oThumbnails ); 
					    			m_oHolder.setItemProvider(m_oImageProvider);
									m_oHolder.attachTo(m_oTFWorld);
									
									if ( m_oFileListItems != null ) {
										if ( m_oHolder instanceof TFCustomCircularHolder ) {
											((TFCustomCircularHolder) m_oHolder).setThumbnailCount( m_oFileListItems.size() );
											((TFCustomCircularHolder) m_oHolder).setIsFirstSetNavigator(true);
										}
										else {
											((TFCustomLinearHolder) m_oHolder).setThumbnailCount( m_oFileListItems.size() );
											((TFCustomLinearHolder) m_oHolder).setIsFirstSetNavigator(true);
										}
									}
							    	// The head position is reset to match the holder type chosen
							    	// by orientation: the first item in portrait, the middle one
							    	// otherwise.
							    	if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
										arrangeLinearPanel();
									else
										arrangeCircPanel();
					    			m_oTFWorld.resume();
								}
							}

						}
						}); 
					
				}
			}
		}
	}
	
	/**
	 * Pauses the world if it exists and recycles every thumbnail. The next onResume must rebuild
	 * them through createThumbnails before the world resumes.
	 */
	public final void onPause() {
		CMLog.d( tag, "onPause()" );
		m_bResumed = false;
		if (m_oTFWorld != null)
			m_oTFWorld.pause();
		thumbnailClear();
		
	}
	
	/**
	 * Frees the world's background images, recycles its first face image if present and stops the
	 * world. It then drops every reference this object holds and recycles the thumbnails. Clearing
	 * mUiTiffanyRecent last makes getInstance build a new object for the next activity.
	 */
	public final void onDestroy() {
		CMLog.d( tag, "onDestroy()" );
		
		if (m_oTFWorld != null) {
			// 이미지 리소스를 해제하고 World를 정지한다
			m_oTFWorld.getBackground().deleteAllImageResource();
			Bitmap oBitmap = m_oTFWorld.getBackground().getFaceImage(0);
			if ( oBitmap != null ){
				oBitmap.recycle();				
			}
			m_oTFWorld.stop();
			m_oTFWorld = null;
		}

		m_oActivity = null;
		m_oHolder = null;
		m_oFileListItems = null;
		m_oPanelRect = null;
		m_oIconRect = null;
		m_oFavoriteRect = null;
		m_oWordThumbnailDestRect = null;
		m_oSlideThumbnailDestRect = null;
		m_oBitmapSize = null;
		m_oTextPoint = null;
		m_oBackground = null;
		m_oImageProvider = null;
		m_oSampleItems = null;
		m_oTFView = null;
		
		thumbnailClear();
		m_oThumbnails = null;
		mUiTiffanyRecent = null;
	}
	
	/**
	 * World callback after the view is resized. With items present it reapplies the background,
	 * posts a pending reveal and reopens the gate after 1000 ms. The holder is rebuilt only when
	 * the configuration orientation differs from the stored one. For example, stored PORTRAIT with
	 * LANDSCAPE now gives a circular holder.
	 */
	public final void onViewSizeChanged(int a_nWidth, int a_nHeight) {
		if ( m_oTFView != null )
		{
			CMLog.d( tag, "onViewSizeChanged(), a_nWidth = " + a_nWidth + ", a_nHeight = " + a_nHeight );
	    	int nOrientation = m_oActivity.getResources().getConfiguration().orientation;
	    	CMLog.d( tag, "nOrientation = " + nOrientation + ", m_nOrientation = " + m_nOrientation );
			int nScreenWidth = m_oActivity.getWindowManager().getDefaultDisplay().getWidth();
			int nRecentHeight = m_oTFView.getHeight();

			CMLog.d( tag, "nScreenWidth = " + nScreenWidth + ", nRecentHeight = " + nRecentHeight );
			
			if ( !isEmpty() ) {
				setTFBackground( nOrientation );
				
				if ( m_bTiffanyViewBackground )
					updateScreen( SCREEN_CHANGE_DELAY );
				
				// Selection is enabled only after a one-second settle, so taps while panels are
				// still arranging are ignored.
				if ( !m_bLoadCompleted ) {
					m_oHandler.postDelayed( new Runnable() {
						
						@Override
						public void run() {
							m_bLoadCompleted = true;
							
						}
					}, LOAD_COMPLETE_DELAY );
				}

				// 새로운 orientation일 때만 Holder를 다시 만든다
				if ( m_oHolder != null && m_nOrientation != nOrientation ) {
					// The new orientation is stored before the rebuild, because createLinearHolder
					// and createCircularHolder read it indirectly through the bounds code.
					m_nOrientation = nOrientation;
					m_oHolder.clearHolderBindings();
					try {
						m_oHolder.detachFrom(m_oTFWorld);
					} catch ( Exception e ) {
						e.printStackTrace();
					}
					
			        if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
				        createLinearHolder();
			        }
				    else {
				    	createCircularHolder();
				    }
			        try {
			        	if ( !m_bOutOfMemory )
			        		m_oTFWorld.show(m_oTFView);
			        } catch ( Exception e ){
			        	e.printStackTrace();
			        }
				}
			}
		}
	}
	
	public final void onEffectFinish(TFObject object) {
		CMLog.i(tag, "onEffectFinish");
	}
	
	/**
	 * Phone geometry for thumbnail painting. It has one set of values for landscape and one for
	 * every other orientation, each passed through Utils.dipToPixel with the activity. In both,
	 * the bitmap size equals the panel rectangle: 176 by 232.67 in landscape and 232 by 286
	 * otherwise. Only the portrait background load catches OutOfMemoryError.
	 */
	private void setBounds() {
		int nPanel_Rect_Left;
		int nPanel_Rect_Right;
		int nPanel_Rect_Top;
		int nPanel_Rect_Bottom;

		int nIcon_Rect_Left;
		int nIcon_Rect_Right;
		int nIcon_Rect_Top;
		int nIcon_Rect_Bottom;

		int nFavorite_Rect_Left;
		int nFavorite_Rect_Right;
		int nFavorite_Rect_Top;
		int nFavorite_Rect_Bottom;

		int nText_Point_X;
		int nText_Point_Y;

		int nWordThumbnailDest_Rect_Left;
		int nWordThumbnailDest_Rect_Right;
		int nWordThumbnailDest_Rect_Top;
		int nWordThumbnailDest_Rect_Bottom;

		int nSlideThumbnailDest_Rect_Left;
		int nSlideThumbnailDest_Rect_Right;
		int nSlideThumbnailDest_Rect_Top;
		int nSlideThumbnailDest_Rect_Bottom;

		int nBitmapSize_Point_X;
		int nBitmapSize_Point_Y;
		int nFontSize;
		int nLineSpace;

		if(m_nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			nPanel_Rect_Left			=        Utils.dipToPixel(m_oActivity, 0f);
			nPanel_Rect_Top				=        Utils.dipToPixel(m_oActivity, 0f);
			nPanel_Rect_Right			=        Utils.dipToPixel(m_oActivity, 176f);
			nPanel_Rect_Bottom			=        Utils.dipToPixel(m_oActivity, 232.67f);

			nIcon_Rect_Left				=        Utils.dipToPixel(m_oActivity, 8f);
			nIcon_Rect_Top				=        Utils.dipToPixel(m_oActivity, 182.67f);
			nIcon_Rect_Right			=        Utils.dipToPixel(m_oActivity, 50f);
			nIcon_Rect_Bottom			=        Utils.dipToPixel(m_oActivity, 224.67f);

			nFavorite_Rect_Left			=        Utils.dipToPixel(m_oActivity, 6f);
			nFavorite_Rect_Top			=        Utils.dipToPixel(m_oActivity, 6f);
			nFavorite_Rect_Right		=        Utils.dipToPixel(m_oActivity, 27f);
			nFavorite_Rect_Bottom		=        Utils.dipToPixel(m_oActivity, 27f);

			nText_Point_X               =        Utils.dipToPixel(m_oActivity, 52.67f);
			nText_Point_Y               =        Utils.dipToPixel(m_oActivity, 216.67f);

			nWordThumbnailDest_Rect_Left	    =        Utils.dipToPixel(m_oActivity, 31.33f);
			nWordThumbnailDest_Rect_Top		    =        Utils.dipToPixel(m_oActivity, 18f);
			nWordThumbnailDest_Rect_Right	    =        Utils.dipToPixel(m_oActivity, 146.67f);
			nWordThumbnailDest_Rect_Bottom	    =        Utils.dipToPixel(m_oActivity, 172f);

			nSlideThumbnailDest_Rect_Left       =		 Utils.dipToPixel(m_oActivity, 12f);
			nSlideThumbnailDest_Rect_Top        =		 Utils.dipToPixel(m_oActivity, 37.33f);
			nSlideThumbnailDest_Rect_Right      =		 Utils.dipToPixel(m_oActivity, 166f);
			nSlideThumbnailDest_Rect_Bottom     =		 Utils.dipToPixel(m_oActivity, 152.67f);

			nBitmapSize_Point_X         =        Utils.dipToPixel(m_oActivity, 176f);
			nBitmapSize_Point_Y         =        Utils.dipToPixel(m_oActivity, 232.67f);

			nFontSize					=	     Utils.dipToPixel(m_oActivity, 14f);
			nLineSpace					=		 Utils.dipToPixel(m_oActivity, 16f);

			m_oBackground               =        m_oActivity.getResources().getDrawable(R.drawable.home_tiffany_bg_landscape);

			m_oPanelRect                =        new Rect(nPanel_Rect_Left, nPanel_Rect_Top, nPanel_Rect_Right, nPanel_Rect_Bottom);
			m_oIconRect                 =        new Rect(nIcon_Rect_Left, nIcon_Rect_Top, nIcon_Rect_Right, nIcon_Rect_Bottom);
			m_oFavoriteRect             =        new Rect(nFavorite_Rect_Left, nFavorite_Rect_Top, nFavorite_Rect_Right, nFavorite_Rect_Bottom);
			m_oTextPoint                =        new Point(nText_Point_X, nText_Point_Y);

			m_oWordThumbnailDestRect    =        new Rect(nWordThumbnailDest_Rect_Left, nWordThumbnailDest_Rect_Top, nWordThumbnailDest_Rect_Right, nWordThumbnailDest_Rect_Bottom);
			m_oSlideThumbnailDestRect   =        new Rect(nSlideThumbnailDest_Rect_Left, nSlideThumbnailDest_Rect_Top, nSlideThumbnailDest_Rect_Right, nSlideThumbnailDest_Rect_Bottom);
			m_oBitmapSize               =        new Point(nBitmapSize_Point_X, nBitmapSize_Point_Y);

			m_nFontSize					=		 nFontSize;
			m_nLineSpace                =		 nLineSpace;
		} else {
			nPanel_Rect_Left			=        Utils.dipToPixel(m_oActivity, 0f);
			nPanel_Rect_Top				=        Utils.dipToPixel(m_oActivity, 0f);
			nPanel_Rect_Right			=        Utils.dipToPixel(m_oActivity, 232f);
			nPanel_Rect_Bottom			=        Utils.dipToPixel(m_oActivity, 286f);

			nIcon_Rect_Left				=        Utils.dipToPixel(m_oActivity, 8f);
			nIcon_Rect_Top				=        Utils.dipToPixel(m_oActivity, 234f);
			nIcon_Rect_Right			=        Utils.dipToPixel(m_oActivity, 53.33f);
			nIcon_Rect_Bottom			=        Utils.dipToPixel(m_oActivity, 279.33f);

			nFavorite_Rect_Left			=        Utils.dipToPixel(m_oActivity, 6f);
			nFavorite_Rect_Top			=        Utils.dipToPixel(m_oActivity, 6f);
			nFavorite_Rect_Right		=        Utils.dipToPixel(m_oActivity, 36f);
			nFavorite_Rect_Bottom		=        Utils.dipToPixel(m_oActivity, 36f);

			nText_Point_X               =        Utils.dipToPixel(m_oActivity, 56f);
			nText_Point_Y               =        Utils.dipToPixel(m_oActivity, 269.83f);

			nWordThumbnailDest_Rect_Left        =        Utils.dipToPixel(m_oActivity, 38f);
			nWordThumbnailDest_Rect_Top		    =        Utils.dipToPixel(m_oActivity, 15f);
			nWordThumbnailDest_Rect_Right	    =        Utils.dipToPixel(m_oActivity, 195.33f);
			nWordThumbnailDest_Rect_Bottom	    =        Utils.dipToPixel(m_oActivity, 227f);

			nSlideThumbnailDest_Rect_Left       =		 Utils.dipToPixel(m_oActivity, 10.67f);
			nSlideThumbnailDest_Rect_Top        =		 Utils.dipToPixel(m_oActivity, 41.67f);
			nSlideThumbnailDest_Rect_Right      =		 Utils.dipToPixel(m_oActivity, 222.67f);
			nSlideThumbnailDest_Rect_Bottom     =		 Utils.dipToPixel(m_oActivity, 199f);

			nBitmapSize_Point_X         =        Utils.dipToPixel(m_oActivity, 232f);
			nBitmapSize_Point_Y         =        Utils.dipToPixel(m_oActivity, 286f);

			nFontSize					=	     Utils.dipToPixel(m_oActivity, 14f);
			nLineSpace					=		 Utils.dipToPixel(m_oActivity, 16f);

			try {
				m_oBackground               =        m_oActivity.getResources().getDrawable(R.drawable.home_tiffany_bg_portrait);
			}
			catch ( OutOfMemoryError e ) {
				CMLog.d( tag, "getDrawable() exception " );
				// On out of memory the flag is set and the world's event queue cleared.
				// OUT_OF_MEMORY is posted 300 ms later and the method returns before any rectangle
				// is replaced. createThumbnails checks the flag after each thumbnail.
				m_bOutOfMemory = true;
				Message msg = new Message();
				msg.what = OUT_OF_MEMORY;
				m_oTFWorld.clearEventQueue();
				m_oHandler.sendMessageDelayed(msg, 300);
				return;
			}


			m_oPanelRect                =        new Rect(nPanel_Rect_Left, nPanel_Rect_Top, nPanel_Rect_Right, nPanel_Rect_Bottom);
			m_oIconRect                 =        new Rect(nIcon_Rect_Left, nIcon_Rect_Top, nIcon_Rect_Right, nIcon_Rect_Bottom);
			m_oFavoriteRect             =        new Rect(nFavorite_Rect_Left, nFavorite_Rect_Top, nFavorite_Rect_Right, nFavorite_Rect_Bottom);
			m_oTextPoint                =        new Point(nText_Point_X, nText_Point_Y);

			m_oWordThumbnailDestRect    =        new Rect(nWordThumbnailDest_Rect_Left, nWordThumbnailDest_Rect_Top, nWordThumbnailDest_Rect_Right, nWordThumbnailDest_Rect_Bottom);
			m_oSlideThumbnailDestRect   =        new Rect(nSlideThumbnailDest_Rect_Left, nSlideThumbnailDest_Rect_Top, nSlideThumbnailDest_Rect_Right, nSlideThumbnailDest_Rect_Bottom);
			m_oBitmapSize               =        new Point(nBitmapSize_Point_X, nBitmapSize_Point_Y);

			m_nFontSize					=		 nFontSize;
			m_nLineSpace                =		 nLineSpace;
		}
	}
	
	/**
	 * Tablet geometry in fixed pixels. The 512 by 512 bitmap, panel, favorite and preview
	 * rectangles are the same in both orientations. Only the icon, text position, font size (26
	 * portrait, 32 otherwise) and background differ. Line spacing is always 26.
	 */
	private void setBounds_pad() {
		m_oPanelRect = new Rect(0, 0, 512, 512);
		m_oFavoriteRect = new Rect(20, 10, 70, 50);
		m_oWordThumbnailDestRect = new Rect(75, 30, 438, 390);
		m_oSlideThumbnailDestRect = new Rect(30, 70, 480, 360);
		m_oBitmapSize = new Point(512, 512);
		
		m_nLineSpace = 26;

		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			try {
				m_oBackground = m_oActivity.getResources().getDrawable(R.drawable.home_tiffany_bg_portrait);
			}
			catch ( OutOfMemoryError e ) {
				m_bOutOfMemory = true;
				Message msg = new Message();
				msg.what = OUT_OF_MEMORY;
				m_oTFWorld.clearEventQueue();
				m_oHandler.sendMessageDelayed(msg, 300);
				return;
			}
			
			m_oIconRect = new Rect(15, 416, 120, 501);
			m_oTextPoint = new Point(130, 482);
			
			m_nFontSize = 26;
		} else {
			m_oBackground = m_oActivity.getResources().getDrawable(R.drawable.home_tiffany_bg_landscape);

			m_oIconRect = new Rect(20, 405, 130, 490);
			m_oTextPoint = new Point(140, 471);
			
			m_nFontSize = 32;
		}
	}

	/**
	 * Rebuilds the item list and all panel bitmaps. It clears the old list and bitmaps, reads the
	 * recent files and tops the list up with samples. It picks the geometry for the current
	 * orientation and paints one bitmap for each of the 20 panels. It then schedules the reveal of
	 * the view.
	 */
	public final void createThumbnails() {
		CMLog.d( tag, "createThumbnails()" );
		if(m_oFileListItems != null) {
			m_oFileListItems.clear();
			thumbnailClear();
		}
		
		m_oFileListItems = RecentFileManager.getInstance().getRecentFiles( m_oActivity );
		
		// 최근 문서가 최대 개수보다 적으면 샘플 문서로 채운다
		if ( m_oFileListItems.size() < m_nMaxRecentCount ) {
			// Samples are added in order while room remains. For example, with a cap of 10 and 8
			// recent files, the docx and pptx samples are added and the xlsx one is not.
			if ( m_oFileListItems.size() < m_nMaxRecentCount && m_oSampleItems.size() >= 1 )
				m_oFileListItems.add(m_oSampleItems.get(0));
			if ( m_oFileListItems.size() < m_nMaxRecentCount && m_oSampleItems.size() >= 2 )
				m_oFileListItems.add(m_oSampleItems.get(1)); 
			if ( m_oFileListItems.size() < m_nMaxRecentCount && m_oSampleItems.size() >= 3 )
				m_oFileListItems.add(m_oSampleItems.get(2)); 
		}
		
		if ( m_oFileListItems == null ) {
			m_oActivity.findViewById(R.id.glsurfaceview).setFocusable(false);
			CMLog.w("UiTiffanyRecent", "m_oFileListItems == null");
		}
		else {
			// Thumbnails are only built when the surface view is in the current layout. Otherwise
			// the list is set but no bitmap is made.
			if ( m_oActivity.findViewById(R.id.glsurfaceview) != null ){
				m_oActivity.findViewById(R.id.glsurfaceview).setFocusable(true);
				m_nOrientation = m_oActivity.getResources().getConfiguration().orientation;
				CMLog.d( tag, "m_nOrientation = " + m_nOrientation );
				
				//Bounds setting
				if ( MyApplication.getIsPad() ) 
					setBounds_pad();
				else
					setBounds();
					
				// The loop stops at the first out-of-memory failure and leaves a partial bitmap
				// list. The caller sees m_bOutOfMemory and skips the provider and panels.
				for(int i=0; i< m_nPanelCount; ++i) {
					makeThumbnailImage( i );
					if ( m_bOutOfMemory )
						return;
				}

				m_oBackground.setCallback(null);
				if ( !isEmpty() ) {
					
					// On the very first build the view is shown immediately. In all non-empty
					// cases a reveal is then scheduled: 1000 ms later, if still wanted,
					// m_runUpdateScreen is posted with a further 700 ms delay.
					if ( m_bIsFirstDisplay && !m_bOrientationChanged ) {
						try {
							m_oActivity.findViewById(R.id.home_tiffany_TFView).setVisibility(View.VISIBLE);
						}
						catch ( Exception e ) {
							e.printStackTrace();
						}
						finally{
							m_bTiffanyViewBackground = false;
						}
						m_bIsFirstDisplay = false;
					}
					m_bTiffanyViewBackground = true;
					// Reset here so the next onResume after a pause rebuilds the thumbnails
					// instead of only resuming.
					m_bOrientationChanged = false;
					m_oHandler.postDelayed( new Runnable() {
						
						@Override
						public void run() {
							if ( m_bTiffanyViewBackground ) {
								CMLog.d( tag, "LOAD_COMPLETE_DELAY, updateScreen()" );
								updateScreen( SCREEN_CHANGE_DELAY );
							}
						}
					}, LOAD_COMPLETE_DELAY );
					
				}
			}
			else{
				CMLog.w("UiTiffanyRecent", "glsurfaceview == null");
			}
		}
	}
	
	/**
	 * Paints bitmap a_nIndex and appends it to m_oThumbnails, so the call order fixes the bitmap
	 * order. Indices past the list get a 1 by 1 placeholder. Real items get the background, a
	 * preview, the favorite badge, the type icon and the file name. ARGB_4444 uses 2 bytes per
	 * pixel, so a 512 by 512 tablet thumbnail takes 512 KiB.
	 */
	private void makeThumbnailImage( int a_nIndex ) {
		Bitmap oThumbnailBitmap;
		
		CMLog.d( tag, "makeThumbnailImage()" );
		
		try {
			// 파일이 없는 패널은 1x1 크기의 Bitmap을 쓴다
			if(a_nIndex < m_oFileListItems.size())
				oThumbnailBitmap = Bitmap.createBitmap(m_oBitmapSize.x, m_oBitmapSize.y, Bitmap.Config.ARGB_4444);
			else
				oThumbnailBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
			
			if ( oThumbnailBitmap == null )
				return;
		}
		catch ( OutOfMemoryError e ) {
			CMLog.d( tag, "createBitmap Momory Exception, a_nIndex = " + a_nIndex );
			m_bOutOfMemory = true;
			Message msg = new Message();
			msg.what = OUT_OF_MEMORY;	
			m_oTFWorld.clearEventQueue();
			m_oHandler.sendMessageDelayed(msg, 300);
			return;
		}
		if(a_nIndex < m_oFileListItems.size())
		{
			Canvas oCanvas;
			try{
				oCanvas = new Canvas(oThumbnailBitmap);
			} catch (OutOfMemoryError e) {
				m_bOutOfMemory = true;
				oThumbnailBitmap.recycle();
				Message msg = new Message();
				msg.what = OUT_OF_MEMORY;
				m_oTFWorld.clearEventQueue();
				m_oHandler.sendMessageDelayed(msg, 300);
				return;
			}
			// The background fills the panel rectangle, which has the same size as the bitmap, so
			// it is drawn first and everything else goes on top.
			m_oBackground.setBounds(m_oPanelRect);
			m_oBackground.draw(oCanvas);
			String strFileName = m_oFileListItems.get(a_nIndex).getFullFileName();
			String strAbsolutePath = m_oFileListItems.get(a_nIndex).getAbsolutePath();
			FileListItem nFileListItem = m_oFileListItems.get(a_nIndex);
			// path가 비어 있으면 asset의 샘플 문서
			if ( nFileListItem.path.equals("") ) {
				// Sample previews come from bundled art chosen by locale and extension. The docx
				// art uses the word rectangle, and the pptx and xlsx art use the slide rectangle.
				// Any other extension returns before the bitmap is added.
				boolean isKorean = m_oActivity.getResources().getConfiguration().locale.equals(Locale.KOREA);
				Drawable d = null;
				try {
					if ( nFileListItem.ext.equals("docx") ) {
						if (isKorean)
							d = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_word);
						else
							d = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_word_en);
						d.setBounds(m_oWordThumbnailDestRect);
					}
					else if ( nFileListItem.ext.equals("pptx") ) {
						if (isKorean)
							d = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_slide);
						else
						    d =m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_slide_en);
						d.setBounds(m_oSlideThumbnailDestRect);
					}
					else if ( nFileListItem.ext.equals("xlsx") ) {
						if (isKorean)
							d = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_sheet);
						else
							d =  m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_sheet_en);
						d.setBounds(m_oSlideThumbnailDestRect);
					}
					else {
						CMLog.w(tag, "Not supported sample document");
						return;
					}
				}
				catch ( OutOfMemoryError e ) {
					CMLog.d( tag, "getDrawable() exception " );
					m_bOutOfMemory = true;
					Message msg = new Message();
					msg.what = OUT_OF_MEMORY;
					m_oTFWorld.clearEventQueue();
					m_oHandler.sendMessageDelayed(msg, 300);
					return;
				}
				
				d.draw(oCanvas);
				drawFavorite( oCanvas,strAbsolutePath );	                
				drawIcon(oCanvas, strFileName);
				
				drawText(oCanvas, strFileName);
				// The sample branch adds its bitmap and returns here, so the common add at the end
				// runs only for recent files and placeholders.
				m_oThumbnails.add(oThumbnailBitmap);
				
				d.setCallback(null);
				return;
			}
			else {

				PLFile file = new PLFile( strAbsolutePath );
				// ThumbnailManager supplies the stored preview, or null when there is none. A
				// non-null bitmap is recycled below once it has been drawn.
				Bitmap thumbBitmap = ThumbnailManager.getInstance(m_oActivity).getThumbnail( m_oActivity, file );

				// 썸네일 제작 대상파일의 타입을 읽는다
				int nType  = FileUtils.getTypeByFileName(strFileName);
				
				if(thumbBitmap == null){	// 썸네일이 없을 시	
					// Without a stored preview, a placeholder is picked by type number. Types 2 or
					// 5 use the slide placeholder and 3 or 6 the sheet placeholder, both in the
					// slide rectangle. Type 8 uses the txt placeholder and every other type the
					// word/pdf one, both in the word rectangle.
					if(
						(nType == 2) ||
						(nType == 5)
					)
					{
						Drawable dummyThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_dummybg_slide);
						dummyThumbnail.setBounds(m_oSlideThumbnailDestRect);
						dummyThumbnail.draw(oCanvas);
						dummyThumbnail.setCallback(null);
					}
					else if(
						(nType == 3) ||
						(nType == 6)
					)
					{
						Drawable dummyThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_dummybg_sheet);
						dummyThumbnail.setBounds(m_oSlideThumbnailDestRect);
						dummyThumbnail.draw(oCanvas);
						dummyThumbnail.setCallback(null);
					}
					else if(
						nType == 8
					){
						Drawable dummyThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_dummybg_txt);
						dummyThumbnail.setBounds(m_oWordThumbnailDestRect);
						dummyThumbnail.draw(oCanvas);
						dummyThumbnail.setCallback(null);
					}
					else{	// 그 밖의 경우는 기본 문서 썸네일
						Drawable dummyThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_dummybg_wordpdf);
						dummyThumbnail.setBounds(m_oWordThumbnailDestRect);
						dummyThumbnail.draw(oCanvas);
						dummyThumbnail.setCallback(null);
					}
					
				}
				else{
					/* 썸네일 파일이 존재할 시 썸네일을 가져와 캔버스에 그려준다 */
					int nPanelWidth;
					int nPanelHeight;
					int nThumbnailWidth;
					int nThumbnailHeight;
					
					Bitmap scaledBitmap;
					
					// In non-landscape orientation, phones draw the preview at its own size.
					// Tablets keep its width, scale its height to three quarters, and shrink both
					// to 80 percent on tvdpi. For example, 400 by 300 becomes 400 by 225 and then
					// 320 by 180.
					if(m_nOrientation != Configuration.ORIENTATION_LANDSCAPE) {
						nPanelWidth = Utils.dipToPixel(m_oActivity, 233.34f);
						nPanelHeight = Utils.dipToPixel(m_oActivity, 242f);
						
						if ( !MyApplication.getIsPad() ) {
							nThumbnailWidth = thumbBitmap.getWidth();
							nThumbnailHeight = thumbBitmap.getHeight();
							scaledBitmap = thumbBitmap;
						}
						else{
							nThumbnailWidth = thumbBitmap.getWidth();
							nThumbnailHeight = (thumbBitmap.getHeight()*3)/4;
							if ( MyApplication.getIsTvdpi( m_oActivity ) ) {
								nThumbnailWidth = (nThumbnailWidth * 8) / 10;
								nThumbnailHeight = (nThumbnailHeight * 8) / 10;
							}
							try{
								scaledBitmap = Bitmap.createScaledBitmap(thumbBitmap, (int)nThumbnailWidth, (int)nThumbnailHeight, true);
							}
							catch ( OutOfMemoryError e ) {
								CMLog.d( tag, "failed creating scaledBitmap" );
								m_bOutOfMemory = true;
								Message msg = new Message();
								msg.what = OUT_OF_MEMORY;
								m_oTFWorld.clearEventQueue();
								m_oHandler.sendMessageDelayed(msg, 300);
								return;
							}
						}
					}
					else {
						nPanelWidth =   Utils.dipToPixel(m_oActivity, 177.34f);
						nPanelHeight =  Utils.dipToPixel(m_oActivity, 189f);
						

						if ( !MyApplication.getIsPad() ){
							// In landscape, phones scale both sides by 231/318, multiplying before
							// dividing in integers. For example, 318 by 400 becomes 231 by 290.
							nThumbnailWidth = (thumbBitmap.getWidth()) * 231 / 318;
							nThumbnailHeight = (thumbBitmap.getHeight()) * 231 / 318;
						}
						else{
							nThumbnailWidth = thumbBitmap.getWidth();
							nThumbnailHeight = (thumbBitmap.getHeight())* 3/4;
							if ( MyApplication.getIsTvdpi( m_oActivity ) ) {
								nThumbnailWidth = (nThumbnailWidth * 8) / 10;
								nThumbnailHeight = (nThumbnailHeight * 8) / 10;
							}
						}
						try{
							scaledBitmap = Bitmap.createScaledBitmap(thumbBitmap, (int)nThumbnailWidth, (int)nThumbnailHeight, true);
							}
						catch ( OutOfMemoryError e ){
							CMLog.d( tag, "failed creating scaledBitmap" );
							m_bOutOfMemory = true;
							Message msg = new Message();
							msg.what = OUT_OF_MEMORY;
							m_oTFWorld.clearEventQueue();
							m_oHandler.sendMessageDelayed(msg, 300);
							return;
							}								
					}
					
					// Tablets center the preview in a fixed 512 by 427 area whatever the dp panel
					// sizes computed above.
					if ( MyApplication.getIsPad() ) {
						nPanelWidth = 512;
						nPanelHeight = 427;
					}

					// 썸네일 가운데 정렬을 위한 좌표 계산
					int nLeftPoint= (nPanelWidth-nThumbnailWidth)/2;
					int nTopPoint = (nPanelHeight-nThumbnailHeight)/2;

					oCanvas.drawBitmap(scaledBitmap, nLeftPoint, nTopPoint, new Paint(Paint.DITHER_FLAG));

					// The scaled copy is recycled only when it is a different object. On the phone
					// portrait path it is the original, which is recycled once just below.
					if (scaledBitmap != thumbBitmap)
						scaledBitmap.recycle();
					
					thumbBitmap.recycle();
				}
				// 즐겨찾기, 파일 아이콘, 이름 그리기
				drawFavorite(oCanvas, strAbsolutePath );

				drawIcon(oCanvas, strFileName);
				drawText(oCanvas, strFileName);
			}
		}
		m_oThumbnails.add(oThumbnailBitmap);
	}
	
	/**
	 * Queues m_runUpdateScreen after the given delay. Each call queues another run of the same
	 * runnable.
	 */
	private void updateScreen( int a_nDelay ) {
		CMLog.d( tag, "updateScreen()" );
		m_oHandler.postDelayed( m_runUpdateScreen, a_nDelay );
	}

	/**
	 * Needs a non-null world. Any orientation other than portrait, including undefined, gets the
	 * landscape background.
	 */
	private void setTFBackground(int nOrientation) {
		if( nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			m_oTFWorld.setBackgroundImageResource(m_oActivity.getResources(), R.drawable.home_bg_tiffany_portrait );
		}
		else
		{
			m_oTFWorld.setBackgroundImageResource(m_oActivity.getResources(), R.drawable.home_bg_tiffany_landscape);
		}
	}
		
	/**
	 * Draws the badge background and then the star icon into the same rectangle, only when the
	 * path is in the favorites list. Paths not in the list leave the panel unchanged.
	 */
	private void drawFavorite(Canvas a_oCanvas, String a_strAbsolutePath ) {
		FavoriteListManager  favorite = FavoriteListManager.getInstance( m_oActivity );
		
		if ( favorite.isAddedFavorite( a_strAbsolutePath ) ) {
			Drawable dBg = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_bg_favorite);
			Drawable dIcon = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_ico_favorite);
			dBg.setBounds(m_oFavoriteRect);
			dBg.draw(a_oCanvas);
			dIcon.setBounds(m_oFavoriteRect);
			dIcon.draw(a_oCanvas);
			dBg.setCallback(null);
			dIcon.setCallback(null);
		}
	}
	
	/**
	 * The icon resource is chosen by IconManager from the file name and drawn into the icon
	 * rectangle.
	 */
	private void drawIcon(Canvas a_oCanvas, String a_strFileName){
		int nDrawableId = IconManager.getInstance(m_oActivity).getResIdByFileName(a_strFileName);
		Drawable dIcon = m_oActivity.getResources().getDrawable(nDrawableId);
		dIcon.setBounds(m_oIconRect);
		dIcon.draw(a_oCanvas);
		dIcon.setCallback(null);
	}
	
	/**
	 * Draws the name in one or two lines inside a box that runs from the text x position to the
	 * bitmap's right edge, minus a margin equal to the font size. For tablet portrait that is 512
	 * - 130 - 26 = 356 px. A name that fits is drawn half a line above the baseline. A longer one
	 * is split over two lines at y - lineSpace and y, and a name longer than two boxes gets its
	 * second line cut short to leave room for "...".
	 */
	private void drawText(Canvas a_oCanvas, String a_strString){
		// 확장자 표시 옵션은 Home, Folder, Recent 등이 공유하므로
		// 항상 runtime configuration에서 구해온다
		String strString = a_strString;
		// Boolean preference 13, defaulting to true, decides whether the extension is kept. It is
		// read from RuntimeConfig on every draw.
		boolean isShowFileExtension = RuntimeConfig.getInstance().getBooleanPreference( m_oActivity, 13, true);
		if ( false == isShowFileExtension ) {
			if( null != strString )	{
				strString = FileUtils.getFileNameWithoutExt( strString );
				
			}
		}
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(m_nFontSize);
		paint.setAntiAlias(true);
		paint.setColor(m_oActivity.getResources().getColor(R.color.po_home_file_name));
		
		float fTextLength = paint.measureText(strString);

		int nRightMargin = m_nFontSize;
		int nTextBoxSize = (m_oBitmapSize.x - m_oTextPoint.x - nRightMargin);
		
		int nBreakNum;
		if(fTextLength < nTextBoxSize ){
			// With tablet portrait values, a single line lands at 482 - 13 = 469, between the
			// two-line positions 456 and 482.
			a_oCanvas.drawText(strString, m_oTextPoint.x, m_oTextPoint.y - m_nLineSpace/2, paint);
		}
		else if(fTextLength < nTextBoxSize *2)
		{
			nBreakNum = paint.breakText(strString, true, nTextBoxSize, null);			
			a_oCanvas.drawText(strString.substring(0, nBreakNum), m_oTextPoint.x, m_oTextPoint.y - m_nLineSpace, paint);
			a_oCanvas.drawText(strString.substring(nBreakNum), m_oTextPoint.x, m_oTextPoint.y, paint);
		}
		else {
			nBreakNum = paint.breakText(strString, true, nTextBoxSize, null);
			String strFirstString = strString.substring(0, nBreakNum);
			String strSecondString = strString.substring(nBreakNum);
			a_oCanvas.drawText(strFirstString, m_oTextPoint.x, m_oTextPoint.y - m_nLineSpace, paint);
			
			float nEllipSize = paint.measureText("...");
			// The second line is broken at the box width less the measured width of "...", so the
			// text plus the ellipsis fits the same box as the first line.
			int nBreakNum2 = paint.breakText(strSecondString, true, nTextBoxSize - nEllipSize, null);
			a_oCanvas.drawText(strSecondString.substring(0, nBreakNum2) + "...", m_oTextPoint.x, m_oTextPoint.y, paint);
		}
	}
	
	/**
	 * Recycles each non-null bitmap, nulls its slot and empties the list. The list object is kept
	 * so later builds add to it. It does nothing when the list is null.
	 */
	public final void thumbnailClear(){
		CMLog.d( tag, "thumbnailClear()" );
		if ( m_oThumbnails != null ){
			int nIndex = m_oThumbnails.size();
			for( int i = 0 ; i < nIndex ; ++i ){
				if ( m_oThumbnails.get(i) != null ) {
					m_oThumbnails.get(i).recycle();
					m_oThumbnails.set(i, null);
				}
			}
			m_oThumbnails.clear();
		}
	}

	/**
	 * Handles only key-down events from the surface view. Left moves the head back, stopping at 0.
	 * Right moves it forward while it is below the list size. Both go through moveToIndex, which
	 * clamps to 0 to 19. Enter calls excuteFile for the head item without the m_bLoadCompleted
	 * check that onSelected makes. Handled keys return true; everything else returns false.
	 */
	@Override
    public boolean onKey( View view, int keycode, KeyEvent event ) {
		CMLog.d( tag, "onKey()" );
		
		boolean nResult = false;
    	
        if ( event.getAction() != KeyEvent.ACTION_DOWN )
        	return nResult;
        
        if ( view.getId() == R.id.glsurfaceview ) {
	        switch ( keycode ) {
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	            {
	            	if ( m_oFileListItems == null || m_oHolder == null )
	            		break;
	            	
            		int nIndex = m_oHolder.getHeadItemIndex();
            		if(nIndex > 0)
            			nIndex--;
            		
            		moveToIndex( nIndex, true );
                    nResult = true;
	            }
	            break;
	
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            {           	
	            	if ( m_oFileListItems == null || m_oHolder == null )
	            		break;
	            	
            		int nMaxCount = m_oFileListItems.size();
            		int nIndex = m_oHolder.getHeadItemIndex();
            		
            		if(nIndex < nMaxCount)
            			nIndex++;
            		
            		moveToIndex( nIndex, true );
                    nResult = true;
	            }
	            break;
	            case KeyEvent.KEYCODE_ENTER:
	            {
	            	if (m_oHolder != null)
	            	{
	            		int nIndex = m_oHolder.getHeadItemIndex();
		                excuteFile( nIndex );
	            	}
	            	nResult = true;
	            }
	            break;
	        }
        }
        return nResult;
	}
	
	/**
	 * Sets the view's background resource to 0 when focus is lost, in every orientation. When
	 * focus is gained it does so only on tablets.
	 */
	@Override
    public void onFocusChange( View v, boolean hasFocus ) {
		CMLog.d( tag, "onFocusChange()" );
		int nOrientation = m_oActivity.getResources().getConfiguration().orientation;
    	if ( hasFocus ) {
    		if (MyApplication.getIsPad())
    			m_oTFView.setBackgroundResource(0);
    		
    	}
    	else {
	    	if( nOrientation == Configuration.ORIENTATION_LANDSCAPE )
	    	{ 
	    		m_oTFView.setBackgroundResource(0);
	    	} else {
	    		m_oTFView.setBackgroundResource(0);
	    	}
    	}
    }   
	
	/**
	 * Error code 5 is handled like a local out-of-memory failure. It sets the flag, clears the
	 * world's event queue and posts OUT_OF_MEMORY after 300 ms. Other codes are ignored.
	 */
	@Override
	public void handleError(TFMessage error) {
		CMLog.d( tag, "handleError()" );
		switch ( error.toInt() )
		{
		case 5:
		{
			m_bOutOfMemory = true;
			if ( m_oTFWorld != null )
				m_oTFWorld.clearEventQueue();
			Message msg = new Message();
			msg.what = OUT_OF_MEMORY;
			m_oHandler.sendMessageDelayed(msg, 300);
		}
		break;
		}
	}
	
	/**
	 * Returns the fixed panel count, 20.
	 */
	public int getPanelCount(){
		return m_nPanelCount;
	}	

	/**
	 * Returns the cap read from CMModelDefine when the class loads.
	 */
	public int getMaxRecentCount() {
		return m_nMaxRecentCount;
	}
	
	/**
	 * Clamps the index to the panel range before handing it to the holder. For example, 25 becomes
	 * 19 and -3 becomes 0. It does nothing before the list and holder exist.
	 */
	public void moveToIndex(int index, boolean showAnimation)
	{
		if (m_oFileListItems == null || m_oHolder == null)
			return;
		
		if (index >= m_nPanelCount)
			index = m_nPanelCount - 1;
		else if (index < 0)
			index = 0;
		
		
		if (m_oHolder instanceof TFCustomCircularHolder) 
			((TFCustomCircularHolder) m_oHolder).moveToIndex(index, showAnimation);
		else if (m_oHolder instanceof TFCustomLinearHolder)
			((TFCustomLinearHolder) m_oHolder).moveToIndex(index, showAnimation);
	}
}
