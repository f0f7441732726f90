/*
 * Base for ISecureFile implementations that encrypt or decrypt file data in chunks. Subclasses
 * supply update(), which transforms one chunk and is told whether it is the last, and doFinal().
 * In the transfer path READ means decryption and SAVE means encryption: prepareFileTransfer sets
 * the mode and opens a stream, readFileData decrypts up to 16 KB per call, saveFileData encrypts
 * each chunk before writing it, and endFileTransfer closes the streams and calls doFinal.
 * cryptFile runs the same update loop over a whole file in 4 KB blocks. The key is fixed at
 * construction and must be 16, 24 or 32 bytes long.
 */
package com.privenex.polarisoffice4.cipher;

import android.util.Log;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.api.interfaces.ISecureFile;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileInputStream;
import com.privenex.porting.file.PLFileOutputStream;

import java.security.InvalidKeyException;

public abstract class CipherModule implements ISecureFile{
    public enum CIPHER_MODE{ENC,DEC};
    // constant values
    protected final int BUFFER_SIZE = 16384; // 16Kbyte
    
    // about file
    protected PLFileInputStream mFI;
    protected PLFileOutputStream mFO;

    protected byte[] mKey;
    protected byte[] mReadBuffer;
    
    protected CIPHER_MODE mMode;
    
    static{
        // Loads both native libraries once, when the class is initialised and before any
        // constructor runs.
        System.loadLibrary("EX_Engine");
        System.loadLibrary("polarisoffice4");
    }
    
    // must do this for initialize key
    public CipherModule( byte[] key) throws InvalidKeyException {
        mKey = key;
        
        // A null key is replaced by one from IGetSecretKey(16), and the length check below applies
        // to that key too.
        if(mKey == null)
            mKey = EvInterface.getInterface().IGetSecretKey(16);

        int length = mKey.length;
        if( length != 16 && length != 24 && length != 32 ) // 키 길이가 정확한지 체크하는 부분
            throw new InvalidKeyException("invalid key. key length must be 16 or 24 or 32 current key length = " + length);
    }
    
    // must do this for initialize cipher mode
    public void init( CIPHER_MODE mode ){
    	Log.e("", "CipherModule init");
    	mMode = mode;
    }

    public abstract void doFinal();
    public abstract byte[] update( byte[] data, boolean isLast);

    
    @Override
    public long length( String filePath ){
    	return new PLFile(filePath).length();
    }

    @Override
    public int prepareFileTransfer( IFT_MODE mode, String srcFileName ) {
    	int ret = 0;
    	// READ selects DEC and any other mode selects ENC. The mode is set before the file is
    	// opened, so it is set even when opening fails.
    	init((mode == IFT_MODE.READ)?CIPHER_MODE.DEC:CIPHER_MODE.ENC);
    	
        try {
            PLFile f = new PLFile(srcFileName);
            if(mode == IFT_MODE.READ){
                mFI = new PLFileInputStream(f);
                // The length is cut to int. SAVE returns 0, and a failure to open returns -1.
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
    public byte[] readFileData( String srcFileName ) {
    	byte[] ret = null;
    	if(mReadBuffer == null)
    		mReadBuffer = new byte[BUFFER_SIZE];
    	
        try {
            int readCount = mFI.read(mReadBuffer);
            if(readCount > 0){
                boolean isFinal = true; 
                // The chunk is flagged final when available() reports no bytes left after this
                // read.
                if(mFI.available() > 0){
                    isFinal = false;
                }
                
                // A short read replaces mReadBuffer with a copy of exactly the bytes read, and
                // later reads reuse that smaller array until endFileTransfer clears it. For
                // example, reads of 16384 and then 100 bytes leave every later read limited to 100
                // bytes.
                if(readCount != mReadBuffer.length){
                    byte[] temp = new byte[readCount];
                    System.arraycopy(mReadBuffer, 0, temp, 0, readCount);
                    mReadBuffer = temp;
                }
                ret = update(mReadBuffer, isFinal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void saveFileData( String dstFileName, byte[] data, boolean isLast) {
        try {
            // The caller's isLast flag is passed straight to update before the result is written.
            mFO.write(update(data,isLast));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endFileTransfer( IFT_MODE mode, String srcFileName ) {
    	// clear cache	
    	mReadBuffer = null;
    	
        try {
            if(mFI != null){
                mFI.close();
                mFI = null;
            }
            if(mFO != null){
                mFO.close();
                mFO = null;
            }
            // doFinal runs only after both streams close; if a close throws, doFinal is skipped.
            doFinal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onError(String message) {
        
    }

    // encrypt or decrypt srcFileName into dstFileName
    public void cryptFile( CIPHER_MODE mode, String srcFileName, String dstFileName){
        // Uses local streams, so the mFI and mFO fields of a transfer are left alone.
        init(mode);
        
        PLFileInputStream fi = null;
        PLFileOutputStream fo = null;
        try{
            fi = new PLFileInputStream(srcFileName);
            
            PLFile dstFile = new PLFile(dstFileName);
            // Any existing destination is deleted first so the output starts empty.
            if(dstFile.exists())
            	dstFile.delete();
            fo = new PLFileOutputStream(dstFile);
            
            byte[] buff = new byte[4096];
            boolean isLastBuffer = false;
            do{
            	int readCount = fi.read(buff);            	
            	// A negative count is treated as an empty block, so an empty file still sends one
            	// zero-length chunk to update with isLast true.
            	if(readCount < 0)
            		readCount = 0;
            	if(readCount != buff.length){
            		byte[] temp = buff;
            		buff = new byte[readCount];
            		System.arraycopy(temp, 0, buff, 0, readCount);
            	}
            	
                // The loop ends when available() reports nothing left. A 10000-byte file reads
                // 4096, 4096 and then 1808 bytes; buff shrinks to 1808 and only that block is
                // flagged last.
                if(fi.available() > 0){
                	isLastBuffer = false;
                }else{
                	isLastBuffer = true;
                }
                
                fo.write(update( buff, isLastBuffer ));
            }
            while( !isLastBuffer );
            
            fi.close();
            fo.close();
            // doFinal runs only when the whole loop succeeds. The finally block closes the streams
            // again and ignores any error.
            doFinal();
        }catch(Exception e){
        	Log.e("","!!!!!!!!!! Exception");
            e.printStackTrace();
        }finally{
            try{ if(fi != null) fi.close(); }catch(Exception ce){}
            try{ if(fo != null) fo.close(); }catch(Exception ce){}
        }        
    }
}
