/*
 * Builds the service list straight from the static WebStorageAPI.WSConfigDataList. List rows,
 * their positions and the returned result all index that one list, and the adapter reads it on
 * each call instead of keeping its own copy.
 */
package com.privenex.polarisoffice4.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;

/**
 * Lists the cloud services the plug-ins offer. A tap returns RESULT_OK with key_service_type, the
 * service's index in WebStorageAPI.WSConfigDataList; Back returns RESULT_CANCELED.
 */
public class CloudListActivity extends PLActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_cloud_service_list);
		setTitle(R.string.po_title_clouds);

		ListView listView = (ListView)findViewById(R.id.po_cloud_service_list);
		listView.setAdapter(new ServiceAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				// The row position goes back unchanged, so the caller can use it directly as an
				// index into WSConfigDataList. This only holds while that list keeps the same
				// order.
				intent.putExtra("key_service_type", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private class ServiceAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return WebStorageAPI.WSConfigDataList.size();
		}

		public Object getItem(int position)
		{
			return WebStorageAPI.WSConfigDataList.get(position);
		}

		public long getItemId(int position)
		{
			// Item ids are simply positions, matching the index that is returned on a tap.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused, and a new one is inflated only when none is offered.
			// Passing false lets the ListView attach the row itself.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.po_cloud_service_item, parent, false);

			// Each row shows the service's WSIcon1 bitmap and its WSName.
			WebStorageConfigData data = WebStorageAPI.WSConfigDataList.get(position);
			((ImageView)convertView.findViewById(R.id.po_cloud_service_icon)).setImageBitmap(data.WSIcon1);
			((TextView)convertView.findViewById(R.id.po_cloud_service_name)).setText(data.WSName);
			return convertView;
		}
	}
}
