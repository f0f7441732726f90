/*
 * onCreate reads the archive path, picks a starting charset and lists the entries through
 * loadEntries. The charset button goes to FileManagerMenuActivity and back, and onActivityResult
 * reloads the list with the new charset. loadEntries opens the file through ZipChannel, a
 * read-only SeekableByteChannel over PLRandomAccessFile, because the commons-compress ZipFile
 * builder reads from such a channel. m_strCharset is the one shared setting: it decodes the names,
 * labels the button, and is returned with the extract answer.
 */
package com.privenex.polarisoffice4.zip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.dialog.FileManagerMenuActivity;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLRandomAccessFile;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.SeekableByteChannel;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Lists the entries of the zip file key_zip_file with their names read in a chosen character set
 * (the locale's ANSI set at first, changed through FileManagerMenuActivity's charset menu).
 * Extract answers RESULT_OK with key_zip_file, key_zip_charset and key_zip_move, whether to open
 * the extracted folder, which starts as key_zip_move.
 */
public class UnzipFileListActivity extends PLActivity
{
	/**
	 * Request code for the charset menu, matched in onActivityResult.
	 */
	private static final int REQUEST_CHARSET = 1;

	private String m_strZipFile;
	private String m_strCharset;
	private CheckBox m_cbMove;
	private Button m_btnCharset;
	private ArrayList<String> m_oEntries = new ArrayList<String>();
	private ArrayAdapter<String> m_oAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_unzip_list);
		setTitle(R.string.po_title_extract);

		m_strZipFile = getIntent().getStringExtra("key_zip_file");
		// The locale's ANSI charset, with UTF-8 when the locale has none.
		m_strCharset = Utils.getANSICharSet(Utils.getLocaleType(getResources().getConfiguration().locale));
		if (m_strCharset == null)
			m_strCharset = "UTF-8";

		((TextView) findViewById(R.id.fm_unzip_name)).setText(new PLFile(m_strZipFile).getName());
		m_cbMove = (CheckBox) findViewById(R.id.fm_unzip_move);
		m_cbMove.setChecked(getIntent().getBooleanExtra("key_zip_move", false));

		m_oAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_oEntries);
		((ListView) findViewById(R.id.fm_unzip_list)).setAdapter(m_oAdapter);

		m_btnCharset = (Button) findViewById(R.id.fm_unzip_charset);
		m_btnCharset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnzipFileListActivity.this, FileManagerMenuActivity.class);
				// Opens menu 50 with the current archive and charset; the menu answers with
				// key_zip_charset.
				intent.putExtra("key_menu_id", 50);
				intent.putExtra("key_zip_file", m_strZipFile);
				intent.putExtra("key_zip_charset", m_strCharset);
				startActivityForResult(intent, REQUEST_CHARSET);
			}
		});

		findViewById(R.id.fm_unzip_extract).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra("key_zip_file", m_strZipFile);
				result.putExtra("key_zip_charset", m_strCharset);
				// The checkbox's state at the moment of extract, which may differ from the
				// key_zip_move it started with.
				result.putExtra("key_zip_move", m_cbMove.isChecked());
				setResult(RESULT_OK, result);
				finish();
			}
		});
		findViewById(R.id.fm_unzip_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// Must run after m_btnCharset is found, because loadEntries writes the charset onto that
		// button.
		loadEntries();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled menu, or an answer without a charset, keeps the current charset and list.
		if (requestCode == REQUEST_CHARSET && resultCode == RESULT_OK && data != null) {
			String strCharset = data.getStringExtra("key_zip_charset");
			if (strCharset != null) {
				m_strCharset = strCharset;
				loadEntries();
			}
		}
	}

	/**
	 * Reads the entry names from the zip's central directory, so that the names of encrypted
	 * entries are listed too; a zip that cannot be read lists nothing.
	 */
	private void loadEntries()
	{
		m_btnCharset.setText(m_strCharset);
		// Cleared first, so a zip that fails to open shows an empty list rather than the previous
		// names.
		m_oEntries.clear();
		ZipFile zf = null;
		try {
			// With Unicode extra fields turned off, every name is decoded with m_strCharset rather
			// than taken from a Unicode name stored in the entry's extra fields, so the chosen
			// charset is what the user sees.
			zf = ZipFile.builder().setSeekableByteChannel(new ZipChannel(new PLRandomAccessFile(new PLFile(m_strZipFile), "r")))
					.setCharset(m_strCharset).setUseUnicodeExtraFields(false).setIgnoreLocalFileHeader(true).get();
			Enumeration<ZipArchiveEntry> entries = zf.getEntries();
			while (entries.hasMoreElements())
				m_oEntries.add(entries.nextElement().getName());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Errors on close are only logged, so the list is still refreshed.
				if (zf != null)
					zf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs after both success and failure, so the view always matches m_oEntries.
		m_oAdapter.notifyDataSetChanged();
	}

	/**
	 * The zip file as the random-access channel the zip reader takes, read-only.
	 */
	private static class ZipChannel implements SeekableByteChannel
	{
		private PLRandomAccessFile m_oFile;
		private boolean m_bOpen = true;

		ZipChannel(PLRandomAccessFile oFile)
		{
			m_oFile = oFile;
		}

		public int read(ByteBuffer dst) throws IOException
		{
			return m_oFile.read(dst);
		}

		public int write(ByteBuffer src)
		{
			// Writing and truncating throw the standard exception for a channel that was opened
			// only for reading.
			throw new NonWritableChannelException();
		}

		public long position() throws IOException
		{
			return m_oFile.getFilePointer();
		}

		/**
		 * Returns this, as SeekableByteChannel requires, so that calls can be chained.
		 */
		public SeekableByteChannel position(long nPos) throws IOException
		{
			m_oFile.seek(nPos);
			return this;
		}

		public long size() throws IOException
		{
			return m_oFile.length();
		}

		public SeekableByteChannel truncate(long nSize)
		{
			throw new NonWritableChannelException();
		}

		public boolean isOpen()
		{
			return m_bOpen;
		}

		public void close() throws IOException
		{
			// Marked closed before the file is closed, so isOpen reports false even when closing
			// the file throws.
			m_bOpen = false;
			m_oFile.close();
		}
	}
}
