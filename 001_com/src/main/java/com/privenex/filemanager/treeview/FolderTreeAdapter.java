/*
 * Keeps folder nodes in a flat list, in the order addNode gives them after clear. The tree shape
 * comes only from that order: depth just sets each row's indent. getSelectedPosition lets a caller
 * find the marked folder, and the width setters redraw at once so rows resize when the view does.
 */
package com.privenex.filemanager.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import java.util.ArrayList;

/**
 * Rows of a folder tree: each node is a folder of type T shown under its label, indented by its
 * depth. The current folder's row is selected. Rows are as wide as the tree view, but never
 * narrower than the minimum width, so deep folders stay readable.
 */
public class FolderTreeAdapter<T> extends BaseAdapter
{
	/**
	 * Indent per depth level in dp; getView scales it by the display density into pixels.
	 */
	private static final int INDENT_DIP = 16;

	private class Node
	{
		T		data;
		String	label;
		int		depth;
		boolean	selected;
	}

	private LayoutInflater m_oInflater;
	private float m_fDensity;
	private ArrayList<Node> m_oNodes = new ArrayList<Node>();
	/**
	 * Stays 0 until setViewWidth is called, so rows use the minimum width alone.
	 */
	private int m_nViewWidth = 0;
	private int m_nMinViewWidth = 0;

	public FolderTreeAdapter(Context context)
	{
		m_oInflater = LayoutInflater.from(context);
		m_fDensity = context.getResources().getDisplayMetrics().density;
	}

	public void clear()
	{
		m_oNodes.clear();
	}

	public void addNode(T data, String strLabel, int nDepth, boolean bSelected)
	{
		Node node = new Node();
		node.data = data;
		node.label = strLabel;
		node.depth = nDepth;
		node.selected = bSelected;
		m_oNodes.add(node);
	}

	/**
	 * Returns the first selected node, so with several marked only the earliest counts; -1 when
	 * none is marked.
	 */
	public int getSelectedPosition()
	{
		for (int i = 0; i < m_oNodes.size(); i++) {
			if (m_oNodes.get(i).selected)
				return i;
		}
		return -1;
	}

	public void setViewWidth(int nWidth)
	{
		m_nViewWidth = nWidth;
		notifyDataSetChanged();
	}

	public void setMinViewWidth(int nWidth)
	{
		m_nMinViewWidth = nWidth;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return m_oNodes.size();
	}

	@Override
	public T getItem(int nPosition)
	{
		// An out-of-range position gives null instead of throwing.
		if (nPosition < 0 || nPosition >= m_oNodes.size())
			return null;
		return m_oNodes.get(nPosition).data;
	}

	@Override
	public long getItemId(int nPosition)
	{
		return nPosition;
	}

	@Override
	public View getView(int nPosition, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = m_oInflater.inflate(R.layout.fm_tree_item, null);

		Node node = m_oNodes.get(nPosition);
		TextView tvName = (TextView) convertView.findViewById(R.id.fm_tree_item_name);
		tvName.setText(node.label);
		// With depth 2 and density 2.0 the padding is (2*16+4)*2 = 72 px; the extra 4 dp keeps
		// depth 0 off the edge.
		convertView.setPadding((int) ((node.depth * INDENT_DIP + 4) * m_fDensity), 0, 0, 0);
		tvName.setSelected(node.selected);
		// With a 300 px view and a 480 px minimum the row gets 480 and scrolls sideways.
		convertView.setMinimumWidth(Math.max(m_nViewWidth, m_nMinViewWidth));
		// Set on every bind, together with the text's selected state, so a recycled row does not
		// keep the highlight of its previous node.
		convertView.setActivated(node.selected);

		return convertView;
	}
}
