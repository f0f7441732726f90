/*
 * Builds and holds one row of the annotation list. createItemView inflates the row layout, picks
 * an icon from the annotation's style, shows its date and page number, and stores the engine item
 * for getData. The checkbox, text and indicator views are tagged with the row, and one listener
 * per row receives their clicks and touches. focuseView and touchView are static, so every row
 * shares them.
 */
package com.privenex.polarisoffice5.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PDFAnnotListItemView extends LinearLayout {
	
	public static View				focuseView			= null;															// get Focus View
	public static View				touchView			= null;
	private View					m_oitemView			= null;
	/**
	 * Created on the first setData call, so getData needs setData to have run first.
	 */
	private PDFAnnotListItem		m_oData				= null;
	private PLActivity				m_Activity			= null;
	/**
	 * One listener per row, attached to both the indicator and the checkbox.
	 */
	private PDFAnnotListItemViewEventListener m_olistener = new PDFAnnotListItemViewEventListener();
	private CheckBox				m_SelectBtn			= null;

	public PDFAnnotListItemView( Context context ) {
		super( context );
	}
	
	public PDFAnnotListItemView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}
	
	protected int getLayoutId() {
		return R.layout.annot_list_item_view;
	}
	
	
	public PDFAnnotListItemViewEventListener getListener() { return m_olistener; }
	
	public void setItemView(View v) { m_oitemView = v; }
	public View getItemView() { return m_oitemView; }
	
	public void setActivity(PLActivity a_Activity) { m_Activity = a_Activity; }
	public PLActivity getActivity() { return m_Activity; }
	
	public EV.PDF_ANNOT_ITEM getData() { return m_oData.getItem(); }
	public void setData(EV.PDF_ANNOT_ITEM data) {
		if (m_oData == null ) m_oData = new PDFAnnotListItem();
		m_oData.setItem(data);
	}

	public void setSelectBtn(CheckBox btn) { m_SelectBtn = btn; }
	public CheckBox getSelectBtn() { return m_SelectBtn; } 
	
	/**
	 * Returns null when resid is 0. The layout's root must be a PDFAnnotListItemView, or the cast
	 * throws ClassCastException.
	 */
	public static PDFAnnotListItemView createItemView(Context context, int resid, EV.PDF_ANNOT_ITEM item, PLActivity a_Activity) {
		PDFAnnotListItemView v = null;
		
		if ( resid != 0 ) {
			v = (PDFAnnotListItemView) inflate(context, resid, null);
			
			TextView txt = (TextView) v.findViewById(R.id.annot_item_text);
			ImageView btn = (ImageView) v.findViewById(R.id.annot_icon);
			
			// Styles 7 and 27 each choose between two icons, by whether nLineStyle or nSubType is
			// nonzero; styles not listed keep the icon set in the layout.
			switch(item.nStyle) {
				case 2:
					btn.setImageResource(R.drawable.ico_pdf_highlight);
					break;
				case 3:
					btn.setImageResource(R.drawable.ico_pdf_underline);
					break;
				case 7:
					if ( item.nLineStyle != 0 ) {
						btn.setImageResource(R.drawable.ico_pdf_cloud);
					} else {
						btn.setImageResource(R.drawable.ico_pdf_polygon);
					}
					break;
				case 8:
					btn.setImageResource(R.drawable.ico_pdf_connect);
					break;
				case 12:
					btn.setImageResource(R.drawable.ico_pdf_strikethrough);
					break;
				case 13:
					btn.setImageResource(R.drawable.ico_pdf_stamp);
					break;
				case 15:
					btn.setImageResource(R.drawable.ico_pdf_draw);
					break;
				case 26:
					btn.setImageResource(R.drawable.ico_pdf_sticky);
					break;
				case 27:
					if ( item.nSubType != 0 ) {
						btn.setImageResource(R.drawable.ico_pdf_arrow);
					} else {
						btn.setImageResource(R.drawable.ico_pdf_line);
					}
					break;
				case 28:
					btn.setImageResource(R.drawable.ico_pdf_rectangle);
					break;
				case 29:
					btn.setImageResource(R.drawable.ico_pdf_oval);
					break;
				default:
					break;
			}
			Calendar cal = Calendar.getInstance();
			long ntime = item.nTime;
			// nTime counts seconds. Copying it into a long before multiplying keeps the product in
			// long arithmetic, so 86400 becomes 86400000 ms without int overflow. Calendar and
			// SimpleDateFormat both use the device's default time zone here.
			cal.setTimeInMillis(ntime*1000);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String time = dateFormat.format(cal.getTime());
			
			TextView txtTime = (TextView) v.findViewById(R.id.annot_item_time);
			txtTime.setText(time + "");
			
			TextView txtPage = (TextView) v.findViewById(R.id.annot_item_page);
			// The page number is joined directly to a localized string resource.
			txtPage.setText(item.nPageNum + context.getResources().getString(R.string.dm_annot_list_info_page));
			
			v.setSelectBtn((CheckBox)v.findViewById(R.id.annot_check));
			
			// Tagging the checkbox, text and indicator with the row lets the shared listener find
			// the row from whichever view was clicked.
			v.findViewById(R.id.annot_check).setTag(v);
			v.setItemView(txt);
			v.setData(item);
			txt.setTag(v);

			v.findViewById(R.id.annot_item_indicator).setTag(v);
			txt.setText(item.pText);
			
			v.findViewById(R.id.annot_item_indicator).setOnClickListener(v.getListener());
			v.findViewById(R.id.annot_item_indicator).setOnTouchListener(v.getListener());
			
			v.findViewById(R.id.annot_check).setOnClickListener(v.getListener());

			v.setActivity(a_Activity);

		}
		return v;
	}
	
	/**
	 * Converts density-independent pixels to pixels for this display; 10 dips at density 2.0 gives
	 * 20 px.
	 */
	public float dipToPx(float dips) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
	}
}
