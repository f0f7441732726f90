/*
 * List adapter for search suggestions. Callers fill it with addList and set the current search
 * word. getView then shows each item's word and colors the first case-insensitive match of the
 * search word. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.privenex.polarisoffice5.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
	
	private class ViewHolder{
		TextView	m_tvItem;
	}
	
	private	Context								context;
	private ArrayList<SearchListItem>			m_oItemList		= new ArrayList<SearchListItem>();
	private LayoutInflater						m_oInflater		= null;
	private String								m_strSearchWord = null;
	
	public SearchListAdapter (Context aContext){
		this.m_oInflater = LayoutInflater.from(aContext);
		this.context = aContext;
	}
	
	public void addList (SearchListItem oItem) {
		this.m_oItemList.add(oItem);
	}
	
	public void clear() {
		this.m_oItemList.clear();
	}
	
	public void setSearchWord (String aSearchWord) {
		this.m_strSearchWord = aSearchWord;
	}
	
	@Override
	public int getCount() {
		return this.m_oItemList.size();
	}

	@Override
	public Object getItem(int aPosition) {
		// Returns null only for an empty list. A bad position in a non-empty list still throws
		// from ArrayList.get.
		return (this.m_oItemList.size() == 0	? null	: this.m_oItemList.get(aPosition));
	}

	@Override
	public long getItemId(int aPosition) {
		return aPosition;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
		ViewHolder	oHolder		= null;
		// A recycled view already carries its holder in its tag, so inflation and findViewById run
		// only for new rows.
		if(aConvertView == null) {
			aConvertView = m_oInflater.inflate(R.layout.po_search_item, null);
			oHolder = new ViewHolder();
			oHolder.m_tvItem	= (TextView)aConvertView.findViewById(R.id.po_search_itemlist);
			aConvertView.setTag(oHolder);
		}else
			oHolder = (ViewHolder) aConvertView.getTag();
		
		SearchListItem oItem	= this.m_oItemList.get(aPosition);
		if ( (this.m_strSearchWord == null) || this.m_strSearchWord.length()==0 )
			oHolder.m_tvItem.setText(oItem.m_strWord);
		else {
			// Lowercasing both strings makes the match case-insensitive. For example, the word
			// "Report" with the search "por" gives nPos 2, so the span covers indices 2 to 5.
			int nPos = oItem.m_strWord.toLowerCase().indexOf(this.m_strSearchWord.toLowerCase());
			// The end check keeps the span inside the original word, because lowercasing can
			// change a string's length.
			if ( nPos >= 0 && (m_strSearchWord.length() + nPos) <= oItem.m_strWord.length()){
				SpannableStringBuilder oSB	= new SpannableStringBuilder(oItem.m_strWord);
				
				ForegroundColorSpan	oFCS = new ForegroundColorSpan( context.getResources().getColor(R.color.fm_file_item_name_search));
				
				oSB.setSpan(oFCS, nPos, nPos + m_strSearchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				oHolder.m_tvItem.setText(oSB);
			} else
				oHolder.m_tvItem.setText(oItem.m_strWord);
		}
		oHolder.m_tvItem.setVisibility(View.VISIBLE);
		
		return aConvertView;
	}
}
