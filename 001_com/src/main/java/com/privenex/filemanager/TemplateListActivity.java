/*
 * Lists the file names under the sample asset folder that end in the extension of the requested
 * content type. A tap copies that asset into the cache folder in 8 KB chunks and returns the
 * copy's absolute path as the activity result, together with the folder and type the screen was
 * started with. A failed copy answers RESULT_CANCELED. m_oTemplates is both the adapter's data and
 * the source of the tapped name, so a position maps straight to a name.
 */
package com.privenex.filemanager;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.common.util.FileUtils;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lists the bundled sample documents (assets/sample) of the type key_content_type asks for. The
 * one picked is copied to the cache folder and answered as key_template_file, with the folder for
 * the new document (key_current_file) as key_current_folder and the type as key_content_type.
 */
public class TemplateListActivity extends PLActivity
{
	private ArrayList<String> m_oTemplates = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm_icon_menu_list);
		setTitle(R.string.po_title_new_form);

		// The content type defaults to 4. Its extension, from FileUtils.getFileExtension, is what
		// asset names are matched against.
		final int nContentType = getIntent().getIntExtra("key_content_type", 4);
		final String strFolder = getIntent().getStringExtra("key_current_file");
		String strExt = FileUtils.getFileExtension(nContentType, false);

		try {
			String[] aNames = getAssets().list("sample");
			for (int i = 0; aNames != null && i < aNames.length; i++) {
				// Only the asset name is lower-cased, so Report.DOCX matches when strExt is
				// "docx".
				if (aNames[i].toLowerCase().endsWith("." + strExt))
					m_oTemplates.add(aNames[i]);
			}
		} catch (IOException e) {
			// A failed listing leaves the list empty rather than partly filled.
			m_oTemplates.clear();
		}

		ListView lvList = (ListView) findViewById(R.id.cm_menu_list);
		lvList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_oTemplates));
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes m_oTemplates directly because the adapter was built on that
				// same list.
				String strTemplate = copyTemplate(m_oTemplates.get(position));
				if (strTemplate == null) {
					setResult(RESULT_CANCELED);
				} else {
					Intent result = new Intent();
					result.putExtra("key_template_file", strTemplate);
					result.putExtra("key_current_folder", strFolder);
					result.putExtra("key_content_type", nContentType);
					setResult(RESULT_OK, result);
				}
				// The screen closes after either result, so one tap ends the pick.
				finish();
			}
		});
	}

	private String copyTemplate(String strName)
	{
		AssetManager assetManager = getAssets();
		InputStream in = null;
		PLFileOutputStream out = null;
		try {
			in = assetManager.open("sample/" + strName);
			PLFile dir = getCacheDir();
			if (!dir.exists())
				dir.mkdir();
			// The copy keeps the asset's name, so picking the same template again writes to the
			// same cache file.
			PLFile target = new PLFile(dir, strName);
			out = new PLFileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			// The loop ends when read returns -1 at the end of the asset.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			out.close();
			return target.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			// Closing here covers a copy cut short by an IOException; errors while closing are
			// ignored so they cannot replace the value being returned.
			try {
				if (in != null)
					in.close();
			} catch (Exception ignored) {
			}
			try {
				if (out != null)
					out.close();
			} catch (Exception ignored) {
			}
		}
	}
}
