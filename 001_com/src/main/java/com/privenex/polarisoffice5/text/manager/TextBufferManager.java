/*
 * Keeps a long text document editable by splitting it into blocks of at most 3000 characters,
 * stored in a scratch file at PATH_TEXTBUFFER, with the starting byte offset of each block kept in
 * a list. initBufferFromFile copies the source into the scratch file and records the offsets.
 * loadBuffer pulls a window of up to seven blocks around a requested block into an in-memory
 * StringBuffer, and the getters and edit methods address it as block number times 3000 plus a
 * position. Once edits drift the buffer length by 3000 characters, replaceFileBuffer writes the
 * window back and re-splits the blocks. processSave then copies the scratch file to the target
 * file.
 */
package com.privenex.polarisoffice5.text.manager;

import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLRandomAccessFile;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextBufferManager implements TEConstant.Path, TEConstant.Size, TEConstant.StringReference
{

	
	private String m_strLoadingEncoding = "";

	/**
	 * Block numbers are 1-based: index i-1 holds the byte offset where block i starts in the
	 * scratch file, so the list size is the block count.
	 */
	private ArrayList<Integer> m_BlockOffsetList = null;
	private StringBuffer m_Buffer = new StringBuffer();
	private int m_nBufferBlockCount = 1;

	/**
	 * Inclusive range of block numbers currently held in m_Buffer.
	 */
	private int m_nBufferBlockStart = 1;
	private int m_nBufferBlockEnd = 1;

	private boolean m_bBufferChanged = false;
	private int m_nLastBlockLen = 0;
	
	/**
	 * Centre block of the last loadBuffer call, reloaded on save and in getLastBlockLen to flush
	 * pending edits.
	 */
	private int m_nLoadingBlock;
	
	/**
	 * Buffer length right after the last load, the baseline for getBufferChangedLen.
	 */
	private int m_nLoadingBufLen;
	
	private boolean m_bSetUnicode=false;
	private boolean m_bIsNewFile=false;

	private AtomicBoolean m_stopReading = null;

	public TextBufferManager(String strEncoding) {

		m_nLoadingBlock = 1;
		m_strLoadingEncoding = strEncoding;
		m_BlockOffsetList = new ArrayList<Integer>();
		// Block 1 always starts at byte 0, so even before loading, the list reports one block.
		m_BlockOffsetList.add(0);
		PLFile dir = new PLFile("/office");
		if (dir.exists() == false) {
			dir.mkdirs();
		}

		m_stopReading = new AtomicBoolean(false);

	}

	/**
	 * Returns false only when the stop flag cancels the read; an IOException is printed and still
	 * yields true.
	 */
	public boolean initBufferFromFile(String strFilePath) {

		// Resets offsets so a reload does not append to a previous file's block list.
		m_BlockOffsetList.clear();
		m_BlockOffsetList.add(0);

		PLRandomAccessFile fileAccess = null;
		PLRandomAccessFile bufferAccess = null;
		try {
			PLFile file = new PLFile(strFilePath);
			PLFile bufferFile = new PLFile(PATH_TEXTBUFFER);

			fileAccess = new PLRandomAccessFile(file, "rw");
			bufferAccess = new PLRandomAccessFile(bufferFile, "rw");

			// Truncates the scratch file so leftovers from an earlier document are discarded.
			bufferAccess.setLength(0);
			bufferAccess.seek(0);
			ByteBuffer readBuf = ByteBuffer.allocateDirect(12000);
			int numRead = 0;
			
			while (numRead >= 0) {

				// Cancellation is checked once per chunk; it closes both files and deletes the
				// partial scratch file.
				if (getStopFlag().get() == true) {
					fileAccess.close();
					bufferAccess.close();
					bufferFile.delete();
					return false;
				}
				readBuf.rewind();
				numRead = fileAccess.read(readBuf);
				if (numRead < 0) {
					break;
				}

				byte[] readBytes = new byte[numRead];

				readBuf.rewind();
				readBuf.get(readBytes);
				String strRead = new String(readBytes, m_strLoadingEncoding);
				readBuf.clear();

				// Only the first 3000 characters of an oversized chunk are kept. The source is
				// then re-read from the scratch file's length, so the next block starts exactly
				// after the bytes just written. Example with a single-byte encoding and 10000
				// characters: chunks yield offsets 3000, 6000 and 9000, then a final
				// 1000-character read sets m_nLastBlockLen to 1000, giving four blocks.
				if (strRead.length() > 3000) {
					
					String strTempEncode = strRead.substring(0, 3000);
					
					byte[] writeBytes = strTempEncode.getBytes(m_strLoadingEncoding);
					ByteBuffer writeBuf = ByteBuffer.allocateDirect(writeBytes.length);
					writeBuf.put(writeBytes);
					writeBuf.flip();
					bufferAccess.write(writeBuf);

					m_BlockOffsetList.add((int) bufferAccess.length());
					fileAccess.seek(bufferAccess.length());

				} else {
					// A chunk of 3000 characters or fewer is the tail of the file and is written
					// whole.
					m_nLastBlockLen = strRead.length();

					byte[] writeBytes = strRead.getBytes(m_strLoadingEncoding);
					ByteBuffer writeBuf = ByteBuffer.allocateDirect(writeBytes.length);
					writeBuf.put(writeBytes);
					writeBuf.flip();
					bufferAccess.write(writeBuf);
				}
			}

			fileAccess.close();
			bufferAccess.close();

		} catch (IOException e) {

			e.printStackTrace();
			closeQuietly(fileAccess);
			closeQuietly(bufferAccess);
		}

		return true;
	}

	private void closeQuietly(PLRandomAccessFile access) {
		if (access == null) {
			return;
		}
		try {
			access.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStopFlag(boolean flag) {
		m_stopReading.set(flag);
	}

	public AtomicBoolean getStopFlag() {
		return m_stopReading;
	}

	/**
	 * bSave copies the scratch file into strFileName; bDelete removes the scratch file afterwards.
	 * Both are independent, and false means an IOException occurred.
	 */
	public boolean processSave(String strFileName, boolean bSave, boolean bDelete) {

		PLRandomAccessFile fileAccess = null;
		PLRandomAccessFile bufferAccess = null;
		try {

			if (bSave == true) {

				// Pending in-memory edits are written back through loadBuffer before copying, or
				// the saved file would miss them.
				if (m_bBufferChanged == true) {

					loadBuffer(m_nLoadingBlock);
				}
				PLFile file = new PLFile(strFileName);
				PLFile bufferFile = new PLFile(PATH_TEXTBUFFER);

				fileAccess = new PLRandomAccessFile(file, "rw");
				bufferAccess = new PLRandomAccessFile(bufferFile, "rw");

				fileAccess.seek(0);
				fileAccess.setLength(0);
				
				// The byte order mark for the current UTF-16 variant is written once, and the flag
				// is cleared so a later save skips it unless set again.
				if(m_bSetUnicode == true){
					
					ByteBuffer buffer = ByteBuffer.allocateDirect(2);
					
					if(m_strLoadingEncoding.equals("UTF-16BE")){
						
						buffer.put((byte)0xFE);
						buffer.put((byte)0xFF);
						
						buffer.flip();
						
						fileAccess.write(buffer);
					}
					else if(m_strLoadingEncoding.equals("UTF-16LE")){
						
						buffer.put((byte)0xFF);
						buffer.put((byte)0xFE);
						
						buffer.flip();
						
						fileAccess.write(buffer);
					}
					
					m_bSetUnicode = false;
					fileAccess.transferFrom(bufferAccess, 2, (int) bufferAccess.length());
					
				}
				else if( isNewFile() && m_strLoadingEncoding.equals("UTF-16LE")){
					
					ByteBuffer buffer = ByteBuffer.allocateDirect(2);
					
					buffer.put((byte)0xFF);
					buffer.put((byte)0xFE);
					
					buffer.flip();
					
					fileAccess.write(buffer);
					setIsNewFile(false);
					
					fileAccess.transferFrom(bufferAccess, 2, (int) bufferAccess.length());
				}
				else{
					fileAccess.transferFrom(bufferAccess, 0, (int) bufferAccess.length());
				}
				
				
				fileAccess.close();
				bufferAccess.close();

			}

			if (bDelete == true) {
				PLFile bufferFile = new PLFile(PATH_TEXTBUFFER);
				bufferFile.delete();
			}
		} catch (IOException e) {

			e.printStackTrace();
			closeQuietly(fileAccess);
			closeQuietly(bufferAccess);
			return false;
		}
		return true;
	}

	public String getBlockText(int nBlock) {

		// Reloads only when the buffer is empty or nBlock lies outside the loaded window.
		if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock) {

			loadBuffer(nBlock);
		}

		String strBlockText = "";
		// Each loaded block is assumed to span 3000 characters. With blocks 2 to 8 loaded, block 5
		// maps to characters 9000 up to 12000.
		int nStart = (nBlock - m_nBufferBlockStart) * 3000;
		
		// A start below zero or past the buffer yields an empty string instead of an exception.
		if( nStart<0||nStart > m_Buffer.length()){
			return strBlockText;
		}
		
		int nEnd = ((nBlock - m_nBufferBlockStart)+1) * 3000;
		if ( nEnd > m_Buffer.length())
		{
			nEnd = m_Buffer.length();
		}
		
		if(nEnd - nStart >0){
			
			strBlockText = m_Buffer.substring(nStart, nEnd);
		}
		

		return strBlockText;
	}

	public String getBlockTextFromFile(int nBlock) {

		String strBlockText = "";
		try {

			// The end offset is the next block's start, or the scratch file length for the last
			// block.
			int nStart = (int) m_BlockOffsetList.get(nBlock - 1);
			int nEnd;

			PLFile bufferFile = new PLFile(PATH_TEXTBUFFER);
			PLRandomAccessFile bufferAccess = new PLRandomAccessFile(bufferFile, "rw");

			if (nBlock < m_BlockOffsetList.size()) {
				nEnd = (int) m_BlockOffsetList.get(nBlock);
			} else {
				nEnd = (int)bufferAccess.length();
			}

			ByteBuffer readBuf = ByteBuffer.allocateDirect(nEnd - nStart);
			bufferAccess.seek(0);
			bufferAccess.seek(nStart);

			int numRead = bufferAccess.read(readBuf);
			byte[] readBytes = new byte[numRead];

			readBuf.rewind();
			readBuf.get(readBytes);
			strBlockText = new String(readBytes, m_strLoadingEncoding);

			bufferAccess.close();

		} catch (IOException e) {

			// A missing scratch file or an out-of-order offset pair leads to an empty result.
			e.printStackTrace();
		} catch (NegativeArraySizeException e) {
			
			e.printStackTrace();
		}

		return strBlockText;
	}

	public void loadBuffer(int nBlock) {

		// Block numbers above the block count are ignored, leaving the current window untouched.
		if (nBlock > m_BlockOffsetList.size()) {
			
			return;
		}

		// buffer reset
		if ( m_bBufferChanged == true ){
			
			// Changed content is written back before the buffer is cleared, which also re-splits
			// the blocks and may change the block count.
			replaceFileBuffer(m_Buffer.toString(), m_nBufferBlockStart, m_nBufferBlockEnd);
		}
		m_Buffer.delete(0, m_Buffer.length());

		// -- search block start, end		
		m_nBufferBlockCount = 0;
		m_nBufferBlockStart = nBlock;
		m_nBufferBlockEnd = nBlock;
		// Loads up to three blocks either side of nBlock, clipped to existing blocks. For nBlock 2
		// with ten blocks, this loads blocks 1 to 5, so start is 1 and end is 5.
		for (int i = nBlock - 3; i <= nBlock + 3; i++) {

			if (i < 1 || i > m_BlockOffsetList.size()) {
				continue;
			}
			
			m_Buffer.append(getBlockTextFromFile(i));
						
			m_nBufferBlockStart = Math.min(i, m_nBufferBlockStart);
			m_nBufferBlockEnd = Math.max(i, m_nBufferBlockEnd);
			m_nBufferBlockCount++;

		}
		
		m_nLoadingBlock = nBlock;
		m_nLoadingBufLen = m_Buffer.length();
		// The freshly loaded window matches the file, so it counts as unchanged.
		m_bBufferChanged = false;
	}

	public String getSubBufferText(int nBlock, int nStartPos, int nEndPos) {

		if (m_Buffer.length()==0 ||m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock) {

			loadBuffer(nBlock);
		}
		
		String strSubBuffer = "";

		// Positions are relative to the block start, and nEndPos is clamped to the buffer end.
		int nStart = (nBlock - m_nBufferBlockStart) * 3000 + nStartPos;
		if ( nStart > m_Buffer.length()){
			return strSubBuffer;
		}
			
		int nEnd = (nBlock - m_nBufferBlockStart) * 3000 + nEndPos;
		
		if ( nEnd > m_Buffer.length() ){
			nEnd = m_Buffer.length();
		}
		strSubBuffer = m_Buffer.substring(nStart, nEnd);
		
		return strSubBuffer;
	
	}

	public void insertMemBuffer(String strText, int nBlock, int nPos) {


		m_bBufferChanged = true;

		try
		{
			m_Buffer.insert((nBlock - m_nBufferBlockStart) * 3000 + nPos, strText);
		}
		catch(IndexOutOfBoundsException e)
		{
			// retry at the index reported in the exception message
			String ex = e.getMessage();
			int index = ex.indexOf('=');
			String log = ex.substring(index + 1, ex.indexOf(';'));
			m_Buffer.insert(Integer.parseInt(log), strText);
		}

		// After 3000 characters of net length change, the window is flushed and reloaded. This
		// keeps the fixed 3000-character stride close to the real block boundaries.
		if (getBufferChangedLen() >=3000){
			
			loadBuffer(nBlock);
		}
	}

	public void replaceMemBuffer(String strText, int nBlock, int nStartPos, int nEndPos) {

		m_bBufferChanged = true;

		try
		{
			m_Buffer.replace((nBlock - m_nBufferBlockStart) * 3000 + nStartPos,
					(nBlock - m_nBufferBlockStart) * 3000 + nEndPos, strText);
		}
		catch(IndexOutOfBoundsException e)
		{
			String ex = e.getMessage();
			String log = ex.substring(ex.indexOf('=') + 1, ex.indexOf(';'));
			m_Buffer.replace(Integer.parseInt(log),
					(nBlock - m_nBufferBlockStart) * 3000 + nEndPos, strText);
		}
		
		if (getBufferChangedLen() >=3000){
			
			loadBuffer(nBlock);
		}
	
	}

	/**
	 * Replaces the bytes of blocks nStartBlock to nEndBlock with strText, then re-splits the file
	 * from nStartBlock onward.
	 */
	public void replaceFileBuffer(String strText, int nStartBlock, int nEndBlock) {

		PLRandomAccessFile bufferAccess = null;
		PLRandomAccessFile tempBufferAccess = null;
		try {

			PLFile bufferFile = new PLFile(PATH_TEXTBUFFER);
			PLFile tempBufferFile = new PLFile(PATH_TEXTBUFFER_TEMP);

			bufferAccess = new PLRandomAccessFile(bufferFile, "rw");
			tempBufferAccess = new PLRandomAccessFile(tempBufferFile, "rw");

			int nBufferStartOffset = (int) m_BlockOffsetList.get(nStartBlock - 1);
			int nBufferEndOffset;

			if (nEndBlock >= m_BlockOffsetList.size()) {

				nBufferEndOffset = (int) bufferAccess.length();
			} else {

				nBufferEndOffset = (int) m_BlockOffsetList.get(nEndBlock);
			}

			// transfer to temp
			bufferAccess.seek(nBufferEndOffset);
			// The bytes after the replaced range are saved to the temp file before truncating.
			bufferAccess.transferTo(0, (int)bufferAccess.length() - nBufferEndOffset, tempBufferAccess);

			// set file buffer end offset, overwrite start

			bufferAccess.setLength(nBufferStartOffset);
			bufferAccess.seek(nBufferStartOffset);

			ByteBuffer buffer = ByteBuffer.allocateDirect(strText.getBytes(m_strLoadingEncoding).length);
			buffer.put(strText.getBytes(m_strLoadingEncoding));

			buffer.flip();
			bufferAccess.write(buffer);

			// transfer to buffer
			int nTempLength = (int) tempBufferAccess.length();
			tempBufferAccess.seek(0);
			bufferAccess.transferFrom(tempBufferAccess, (int) bufferAccess.length(), nTempLength);

			// -- mod buffer block offset pos
		
			ByteBuffer readBuf = ByteBuffer.allocateDirect(12000);
			int numRead = 0;

			bufferAccess.seek(m_BlockOffsetList.get(nStartBlock - 1));

			// Offsets for nStartBlock and later are dropped because they no longer match the
			// rewritten bytes.
			for (int i = m_BlockOffsetList.size() - 1; i >= nStartBlock; i--) {

				m_BlockOffsetList.remove(i);
			}

			while (numRead >= 0) {
				readBuf.rewind();

				numRead = bufferAccess.read(readBuf);
				if (numRead < 0) {
					break;
				}

				byte[] readBytes = new byte[numRead];
				readBuf.rewind();
				readBuf.get(readBytes);
				String strRead = new String(readBytes, m_strLoadingEncoding);
				readBuf.clear();

				int nStrLen = strRead.length();
				// Each new offset is the previous one plus the encoded size of 3000 characters.
				// The file then seeks there so the next read starts at that block.
				if (nStrLen > 3000) {

					String strTempEncode = strRead.substring(0, 3000);
					byte[] tempBytes = strTempEncode.getBytes(m_strLoadingEncoding);
					int nOffset = ((int)m_BlockOffsetList.get(m_BlockOffsetList.size() - 1) + tempBytes.length);

					m_BlockOffsetList.add(nOffset);
					bufferAccess.seek(nOffset);
				} else {
					m_nLastBlockLen = strRead.length();
				}
			}

			bufferAccess.close();
			tempBufferAccess.close();

			PLFile delete = new PLFile(PATH_TEXTBUFFER_TEMP);
			delete.delete();

		} catch (IOException e) {

			e.printStackTrace();
			closeQuietly(bufferAccess);
			closeQuietly(tempBufferAccess);
			// The temp file is removed even on failure, so the next call starts with an empty one.
			new PLFile(PATH_TEXTBUFFER_TEMP).delete();
		}
	}

	public void deleteMemBuffer(int nBlock, int nStartPos, int nEndPos) {
		

		m_bBufferChanged = true;

		try
		{
			m_Buffer.delete((nBlock - m_nBufferBlockStart) * 3000 + nStartPos,
					(nBlock - m_nBufferBlockStart) * 3000 + nEndPos);
		}
		catch(IndexOutOfBoundsException e)
		{
			String ex = e.getMessage();
			String log = ex.substring(ex.indexOf('=') + 1, ex.indexOf(';'));
			m_Buffer.delete(Integer.parseInt(log),
					(nBlock - m_nBufferBlockStart) * 3000 + nEndPos);
		}
		
		// Deletions shrink the buffer, and the same 3000-character drift threshold triggers a
		// write-back.
		if (getBufferChangedLen() >=3000){
			
			loadBuffer(nBlock);
		}
	
		
	}


	public int getBlockCount() {
		return m_BlockOffsetList.size();
	}

	public void setLoadingEncoding(String strEncoding) {

		m_strLoadingEncoding = strEncoding;
	}

	/**
	 * bBuffer true flushes pending edits first, so the length reflects the re-split file rather
	 * than the last scan.
	 */
	public int getLastBlockLen(boolean bBuffer) {

		if (m_bBufferChanged == true && bBuffer == true) {

			loadBuffer(m_nLoadingBlock);
		}

		return m_nLastBlockLen;
	}
	
	public void setUnicodeCharset(boolean bSetUnicode){
		
		
		m_bSetUnicode = bSetUnicode;
	}
	
	public boolean getBufferChanged(){
		
		
		return m_bBufferChanged;
	}
	
	public int getBufferChangedLen(){
		
				
		// Counts net drift only. Loading 21000 characters, inserting 2000 and deleting 1000 gives
		// 1000, even though 3000 characters were edited.
		return Math.abs(m_Buffer.length() - m_nLoadingBufLen );
	}
	
	public void setIsNewFile(boolean flag){
		
	
		m_bIsNewFile = flag;
	}
	
	public boolean isNewFile(){
		
	
		return m_bIsNewFile;
	}
}
