/*
 * Passes file bytes through unchanged for the ISecureFile transfer calls. prepareFileTransfer
 * opens an input stream for READ or an output stream for SAVE. readFileData then returns up to 64
 * KB per call, saveFileData writes each chunk as given, and endFileTransfer closes whichever
 * stream is open. The streams live in fields, so prepare must run before read or save on the same
 * instance.
 */
package com.privenex.polarisoffice4.api.interfaces;

import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileInputStream;
import com.privenex.porting.file.PLFileOutputStream;

public class NomalISecureFileIMP implements ISecureFile {
	byte[] mBuffer = new byte[65536]; // 64kb
	PLFileInputStream mFI;
	PLFileOutputStream mFO;
	@Override
	public void endFileTransfer( IFT_MODE mode, String filePath) {
		try {
			if(mFI != null){
				mFI.close();
				mFI = null;
			}
			if(mFO != null){
				mFO.close();
				mFO = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String message) {
		
	}

	@Override
	public int prepareFileTransfer( IFT_MODE mode, String filePath) {
		int ret = 0;

		try {
			PLFile f = new PLFile(filePath);
			if(mode == IFT_MODE.READ){
				mFI = new PLFileInputStream(f);
				// Length is cut to int. Returns 0 for SAVE, and -1 if opening fails.
				ret = (int)f.length();
			}else if(mode == IFT_MODE.SAVE){
				mFO = new PLFileOutputStream(f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		}

		return ret;
	}

	@Override
	public byte[] readFileData( String filePath) {
		byte[] ret = null;
		try {
			// A read count of zero or less leaves ret null.
			int readCount = mFI.read(mBuffer);
			if(readCount > 0){
				// A full 64 KB read returns the shared mBuffer itself, so the caller must use that
				// array before the next readFileData call overwrites it.
				if(readCount == mBuffer.length)
					ret = mBuffer;
				else{
					ret = new byte[readCount];
					System.arraycopy(mBuffer, 0, ret, 0, readCount);
				}
			}
		} catch (Exception e) {
			ret = null;
		}

		return ret;
	}

	@Override
	public void saveFileData( String filePath, byte[] data, boolean finish) {
		try {
			mFO.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public long length( String filePath ){
		return new PLFile(filePath).length();
	}

}
