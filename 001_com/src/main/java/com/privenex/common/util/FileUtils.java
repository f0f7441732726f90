package com.privenex.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileInputStream;
import com.privenex.porting.memory.PLStatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public abstract class FileUtils
{
    
    /**
     * Returns the part after the last '/', e.g. "/a/b.doc" gives "b.doc". Null, empty or blank
     * input is returned unchanged.
     */
    public static String getFileName( String a_strFilename )
    {
        String strFilename = a_strFilename;
        
        if( strFilename != null && strFilename.trim().length() != 0 )
        {
            int nIndex = strFilename.lastIndexOf( '/' );
    
            if( nIndex >= 0 )
                strFilename = strFilename.substring( nIndex + 1 );
        }
            
        return strFilename;
    }
    
    /**
     * Cuts at the last dot, e.g. "a.tar.gz" gives "a.tar".
     */
    public static String getFileNameWithoutExt( String a_strFilename )
    {
        String strFileName = a_strFilename;
        if( strFileName == null || strFileName.length() == 0 )
            return strFileName;

        int nIndex = strFileName.lastIndexOf( "." );
        if( nIndex != -1)
            strFileName = strFileName.substring( 0, nIndex );            

        return strFileName;
    }
    
    
    /**
     * Returns the text after the last dot of the file name without the dot, e.g. "report.docx"
     * gives "docx"; null when the name has no dot or path is null.
     */
    public static String getFileExtString(final String path)
    {
    	String strFileExt = null;
    	final String strFileName = FileUtils.getFileName(path); 
    	
        if( strFileName != null )
        {
            int nIndex = strFileName.lastIndexOf( '.' );

            if( nIndex != -1 )
            	strFileExt = strFileName.substring( nIndex + 1);          
        }

        return strFileExt;
    }
    
    
    /**
     * Null is returned as null.
     */
    public static String addPathDelemeter(final String path)
    {
    	if(path!=null && path.endsWith("/") == false)
    		return path + "/";
    	
    	return path;
    }
    
    /**
     * Returns true at the first child directory; hidden children count only when isShowHidden is
     * set.
     */
    public static boolean hasChildDirectory( PLFile file, boolean isShowHidden )
	{
    	boolean bHasChild = false;
    	
		PLFile[] childList = file.listFiles();
		
		if(childList!=null)
		{
			for(PLFile childFile : childList)
			{
				if(childFile==null)
					break;

				if(isShowHidden == false && childFile.isHidden() == true)
					continue;
				
				if(childFile.isDirectory()==true)
				{
					bHasChild = true;
					break;
				}
			}
		}

		return bHasChild;
	}
    
    
    
    public static ArrayList<String> m_oStorageList = null;
    
    /**
     * Each call replaces the shared list. The order is the primary external storage, then extra SD
     * mounts, then GOOD_OFFICE_DOC_FOLDER, which is always added; isSavableDirectory checks in
     * this order.
     */
    public static void initStorageList(Context oContext)
    {
    	m_oStorageList = new ArrayList<String>();
    	
    	if ((DeviceConfig.ExternalSD.useExternalSD() == true)) 
        {
    		m_oStorageList.add(Environment.getExternalStorageDirectory().toString());
            getMicroSDCardDirectory(oContext);
        }

    	m_oStorageList.add(CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER);
    }
    
    /**
     * Appends to m_oStorageList, so the list must already exist; initStorageList creates it before
     * calling this. Only mounts present in both /proc/mounts and vold.fstab, existing as
     * directories and passing isAvailableFileSystem, are added.
     */
    public static void getMicroSDCardDirectory(Context oContext)
	{
		List<String> mountMounts = readMountsFile();  
		List<String> mountVolds = readVoldFile();  
		
		// keep only mount points that are also listed in vold.fstab and are usable directories
		for( int i = 0 ; i < mountMounts.size(); i++ )
		{
			String sMount = mountMounts.get(i);
			if( mountVolds.contains(sMount) == false )
			{
				// Removing entry i shifts the later entries left, so i is stepped back to avoid
				// skipping the entry that moved into slot i.
				mountMounts.remove(i);	
				i--;
			}
			else
			{
				PLFile dir	= new PLFile( sMount );
				if( dir != null && dir.exists() && dir.isDirectory() )
				{
					if( isAvailableFileSystem(sMount) == false )
					{
						mountMounts.remove(i);
						i--;
						continue;
					}
				}
				else
				{
					mountMounts.remove(i);
					i--;
				}
			}
		}
		
		
		
		if( mountMounts.size() < 1 )
		{
			return;
		}
		else
		{
			for( int i = 0; i < mountMounts.size(); i++ )
			{
				m_oStorageList.add(mountMounts.get(i));
			}
		}
		
	}
	
	/**
	 * Reads /proc/mounts and returns mount points of vold block devices.
	 */
	private static List<String> readMountsFile()  
	{
		List<String> list = new ArrayList<String>();  
		
		try
		{
			/**
			 * parse the mountsFile and just pick up the external storage paths(such as SDCARD.)*/
			String mountsFile  = "/proc/mounts";
			Scanner scanner = new Scanner( new PLFile(mountsFile) );  
			
			while( scanner.hasNext() ){  
				String line	= scanner.nextLine();  
				// Only vold-managed block devices are kept; the mount point is the second
				// whitespace-separated field. Any read failure leaves whatever was collected so
				// far.
				if( line.startsWith("/dev/block/vold/") )
				{  
					String[] lineElements = line.split("[ \t]+");  
					String element = lineElements[1];  
					list.add(element);  
				}  
			}  
			scanner.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return list;  
	}  
	
	/**
	 * Reads vold.fstab and returns the mount points of its dev_mount entries.
	 */
	private static List<String> readVoldFile()  
	{
		List<String> list = new ArrayList<String>();  
		try
		{
			String voldFile = "/system/etc/";
			PLFile oCheckDir = new PLFile(voldFile);
			
			// Without /system/etc the list stays empty, which makes getMicroSDCardDirectory
			// discard every mount.
			if( oCheckDir != null && oCheckDir.exists() == true )
			{
				voldFile = "/system/etc/vold.fstab";
				
				Scanner scanner = new Scanner( new PLFile(voldFile) );  
				
				while( scanner.hasNext() )
				{  
					String line    = scanner.nextLine();  
					if( line.startsWith("dev_mount") )
					{  
						String[] lineElements = line.split("[ \t]+");  
						// The mount point is the third field of a dev_mount line; anything from
						// ':' on is dropped, e.g. "/mnt/sd:1" becomes "/mnt/sd".
						String element = lineElements[2];  
						if( element.contains(":") )
							element = element.substring( 0, element.indexOf(":") );
						list.add(element);  
					}
				}  
				scanner.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;  
	}  
	
	/**
	 * The match is a substring test, not a prefix test, so any mount point that merely contains
	 * one of these fragments is rejected too; "/mnt/sdcard/data" fails on "/data".
	 */
	private static boolean isAvailableFileSystem( String sFileSystemName )
	{    
		boolean bResult = false;
		
		String[] sFileSystemWhiteList = 
		{ 
			"/dev",
			"/mnt/asec",
			"/mnt/obb",
			"/system",
			"/data",
			"/cache",
			"/efs",
			"/firmware"
		};
		for( String sFilter : sFileSystemWhiteList )
		{
			if( sFileSystemName.contains(sFilter) )
			{
				return bResult;
			}
		}
		
		// The primary external storage is rejected here because initStorageList has already added
		// it, so it is not listed twice.
		if( Environment.getExternalStorageDirectory().getAbsolutePath().equals(sFileSystemName) != true )
			bResult = true;
		
		return bResult;
	} 
	
    /**
     * The storage list is rebuilt on every call. The folder must lie under a listable storage
     * root; the first root that prefixes it decides the result, and later roots are not consulted.
     */
    public static boolean isSavableDirectory(Context oContext, String sFolderName)
    {
    	initStorageList(oContext);
    	
    	for( int i = 0; i < m_oStorageList.size(); i++ )
    	{
    		String sStoragePath = m_oStorageList.get(i);
    		PLFile fDir = new PLFile( sStoragePath );
    		if( fDir == null || fDir.exists() == false )
    			continue;
    		
            // 사용할 수 없는 저장 경로 처리
            PLFile[] fiList = fDir.listFiles();
            if( fiList == null )
                continue;
    		
            if( sStoragePath.startsWith( "/" ) == false )
            	sStoragePath = "/" + sStoragePath;
        	
            if( sFolderName.startsWith( "/" ) == false )
            	sFolderName = "/" + sFolderName;

            if( sFolderName.equals(sStoragePath) == false && sFolderName.startsWith(addPathDelemeter(sStoragePath)) == false )
            	continue;

    		
    		PLFile oSelectedFile = new PLFile( sFolderName );
    		
    		// 데이터를 쓸 수 없는 경로로 접근 시 처리
    		while( oSelectedFile != null )
    		{
    			// The walk up the parent chain stops at the storage root; any hidden folder on the
    			// way makes the path unsavable.
    			if( oSelectedFile.getAbsolutePath().equals( sStoragePath ) == true )
    				break;
				
				if( oSelectedFile.isHidden() == true )
				{
					return false;
				}
    			
    			oSelectedFile = new PLFile( oSelectedFile.getParent() );
    		}

    		return true;
    	}
    	
        return false;
    }
	
	public static boolean isDirectory(final String sPath)
	{
		PLFile fTempFile = new PLFile(sPath);
		return fTempFile.isDirectory();
	}
	
	/** 
	 * Make directory
	 * @param path	directory path
	 * @param isAbsolutePath	absolute path flag
	 * @return created directory path
	 */
	public static String makeDirectory(final String path, boolean isAbsolutePath, Context context)
	{
		PLFile new_dir = null;
		if( !isAbsolutePath && context != null )
		{
			PLFile f = new PLFile(path);
			String dirName = f.getName();
			new_dir = new PLFile( context.getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath() );
		}
		else
		{
			new_dir = new PLFile(path);
			if (!new_dir.exists())
				new_dir.mkdir();
		}
		
		return new_dir.exists()? new_dir.getPath() : null;
	}
	
	/** 
	 * Make directory
	 * @param path	directory path
	 * @return created directory path
	 */
	public static String makeDirectories(final String path)
	{
		PLFile new_dir = new PLFile(path);
		if (!new_dir.exists()) 
		{
			if(!new_dir.mkdirs())
				return null;
		}
		return new_dir.getPath();
	}
	
	/** 
	 * Make thumbnail directory for each documents
	 * @param context	Context
	 * @param interfaceHandle	PLInterface pointer
	 * @return created thumbnail directory path
	 */
	public static String makeThumbnailDir(Context context, int interfaceHandle)
	{
		String thumbnailPath = null;
		
		thumbnailPath = makeDirectoryByJavaIO("polarisTemp", false, context);
		if (thumbnailPath == null) 
		{
			thumbnailPath = makeDirectoryByJavaIO(CMDefine.OfficeDefaultPath.TEMP_PATH, true, context);
			if (thumbnailPath == null) 
			{
				thumbnailPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
			}
		}
		
		/*create thumbnail dir*/
		thumbnailPath = addPathDelemeter( thumbnailPath );
		thumbnailPath += interfaceHandle + "/";
		makeDirectoryByJavaIO(thumbnailPath, true, context);
		
		return thumbnailPath;
	}
	
	/**
	 * Delete all files in a directory (non recursively)
	 * @param path	directory path 
	 */
	public static void deleteAllFilesInDirectory(final String path)
	{
		final PLFile dir = new PLFile(path);
		
		if (dir.exists() && dir.isDirectory())
		{
			final String[] oFileList = dir.list();
			
			for (int i = 0; i < oFileList.length; i++)
				new PLFile(dir.getPath() + PLFile.separatorChar + oFileList[i]).delete();
		}
	}
	
	/**
	 * Delete all files and subdirectory in a directory (recursively)
	 * @param dir	directory
	 */	
	public static void deleteDirectory(PLFile dir, boolean bDeleteDir)
	{
		if( dir != null && 
			dir.exists() && 
			dir.isDirectory() )
		{
			try
			{
				for( PLFile file : dir.listFiles() )
				{
					if (file.isDirectory())
						deleteDirectory(file, true);
					else
						file.delete();
				}
			}
			catch( NullPointerException e){}
			
			if(bDeleteDir)
				dir.delete();
		}
	}
	
	public static void deleteDirectory( String path, boolean bDeleteDir )
	{
		if( path != null )
		{
			PLFile dir = new PLFile(path);
			deleteDirectory(dir, bDeleteDir);
		}
	}
	
	/**
	 * Return child file list in a directory path
	 * @param parentPath	parent directory path
	 * @return child file name string list
	 */
	public static ArrayList<String> getArrayChildFileName(String parentPath)
	{
		PLFile parent = new PLFile(parentPath);
		//directory가 존재하지 않을경우 null return.
		if( parent.exists() == false || parent.isDirectory() == false )
			return null;
		
		PLFile[] children = parent.listFiles();
		
		ArrayList<String> list = new ArrayList<String>();
		
		for( PLFile file : children )
		{
			if( file.isFile() )
				list.add( file.getName() );
		}
		
		return list;
	}
	
	
	/** converts a doc file type to a matching file extension
	 * @param type	document type
	 * @param isDot	dot flag
	 * @return matching extension string
	 */
	public static String getFileExtension(int type, boolean isDot)
	{
		String ext = null;
		switch(type)
		{
			case 1:
				ext = "doc";
				break;
			case 2:
				ext = "ppt";
				break;
			case 3:
				ext = "xls";
				break;
			case 4:
				ext = "docx";
				break;
			case 5:
				ext = "pptx";
				break;
			case 6:
				ext = "xlsx";
				break;
			case 7:
				ext = "pdf";
				break;
			case 8:
				ext = "txt";
				break;
			case 9:
				ext = "hwp";
				break;
			case 12:
				ext = "pps";
				break;
			case 13:
				ext = "ppsx";
				break;
		}
		if(ext != null && isDot)
			ext = "." + ext;
		return ext;
	}
	
	/** converts a file ext to a matching document type
	 * @param ext	file extension string
	 * @return matching document type
	 */
	public static int getTypeByExt(String ext)
	{
		int type = 0;

		if (ext.compareToIgnoreCase("doc") == 0)
		{
			type = 1;
		}
		else if (ext.compareToIgnoreCase("ppt") == 0)
		{
			type = 2;
		}
		else if (ext.compareToIgnoreCase("hwp") == 0)
		{
			type = 9;
		}
		else if (ext.compareToIgnoreCase("xls") == 0)
		{
			type = 3;
		}
		else if (ext.compareToIgnoreCase("docx") == 0)
		{
			type = 4;
		}
		else if (ext.compareToIgnoreCase("pptx") == 0)
		{
			type = 5;
		}
		else if (ext.compareToIgnoreCase("xlsx") == 0)
		{
			type = 6;
		}
		else if (ext.compareToIgnoreCase("pdf") == 0)
		{
			type = 7;
		}
		else if (ext.compareToIgnoreCase("txt") == 0)
		{
			type = 8;
		}
		else if ( CMModelDefine.B.USE_IMAGE_VIEW() && (ext.compareToIgnoreCase("jpg") == 0 ||
				  ext.compareToIgnoreCase("jpeg") == 0 ||
				  ext.compareToIgnoreCase("bmp") == 0 ||
				  ext.compareToIgnoreCase("png") == 0 ||
				  ext.compareToIgnoreCase("gif") == 0 ||
				  ext.compareToIgnoreCase("tif") == 0 ||
				  ext.compareToIgnoreCase("tiff") == 0 ||
				  ext.compareToIgnoreCase("wmf") == 0 ||
				  ext.compareToIgnoreCase("emf") == 0 ||
				  ext.compareToIgnoreCase("wbmp") == 0 ||
				  ext.compareToIgnoreCase("pcx") == 0 ||
				  ext.compareToIgnoreCase("dib") == 0) )
		{
			type = 10;
		}
		return type;
	}
	
	/** converts a file name to a matching doc file type
	 * @param fileName	file name
	 * @return matching document type
	 */
	public static int getTypeByFileName(String fileName)
	{
		int type = 0;
		if(fileName != null && fileName.length() != 0)
		{
			String ext;
			int idx_ext = fileName.lastIndexOf( '.' );
			if(idx_ext < 0)
				ext = "";
			else
				ext = fileName.substring( idx_ext + 1 );
			
			type = getTypeByExt(ext);
		}
		return type;
	}
	
	/**
	 *  Obtain the MIME type of a file or URI given the file path or its extension approriate
	 * @param ext	file extension(without dot) such as "doc", "hwp", ..
	 * @return platform's MIME type or Polaris office's extra MIME type(such as "hwp", "thmx", ..)
	 */
	public static String getMimeTypeFromExtension(String ext)
	{
       
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if(type == null)
        {
        	type = CMModelDefine.getExtraMimeType(ext.toLowerCase());
        }
        return type;
    }
		

	
	/**Generate a file name that is not duplicated and return
	 * @param context	Context
	 * @param ext	file name extension
	 * @param path	file parent path
	 * @return non-duplicated file absolute path string
	 */
	public static String decideFileName( Context context, String ext, String path)
	{
		String prefix = new String();
		
		if( ext.equals(".doc") || ext.equals(".docx") )
			prefix = context.getResources().getString(R.string.cm_default_file_name_doc);
		else if( ext.equals(".hwp") )
			prefix = context.getResources().getString(R.string.cm_default_file_name_hwp);
		else if( ext.equals(".xls") || ext.equals(".xlsx") )
			prefix = context.getResources().getString(R.string.cm_default_file_name_xls);
		else if( ext.equals(".ppt") || ext.equals(".pptx") )
			prefix = context.getResources().getString(R.string.cm_default_file_name_ppt);
		else if( ext.equals(".txt") )
			prefix = context.getResources().getString(R.string.cm_default_file_name_txt);
		
		int index = 0;
		PLFile newfile = new PLFile(path, new String( prefix + ext));	
		
		while(newfile.exists()) {
			index++;
			newfile = new PLFile(path, new String( prefix + " " + String.valueOf(index) + ext));
		}
				
		return newfile.getAbsolutePath();
	}
	
	/**
	 * Return file modified date-time string
	 * @param context	Context
	 * @param date		Date
	 * @return date-time string
	 */
	public static String getDateString(Context context, long date)
	{
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		Date dateTime = new Date(date);
		return dateFormat.format(dateTime);
	}
	
	/** Return data size string with its unit (Bytes, KB, MB, GB).
	 * @param size	file length
	 * @return size-unit string
	 */
	public static String getSizeString(long size)
	{
		final String strGiga = "GB";
		final String strMega = "MB";
		final String strKilo = "KB";
		final String strBytes = "Bytes";
		final float nGiga = 1073741824;
		final float nMega = 1048576;
		final float nKilo = 1024;

		String strSize;
		float nUnitSize;
		String strUnit;

		if (size < 0)
		{
			strSize = null;
		}
		else
		{
			if (size >= nGiga)
			{
				nUnitSize = (float) size / nGiga;
				strUnit = strGiga;
			}
			else if (size >= nMega)
			{
				nUnitSize = (float) size / nMega;
				strUnit = strMega;
			}
			else if (size >= nKilo)
			{
				nUnitSize = (float) size / nKilo;
				strUnit = strKilo;
			}
			else
			{
				nUnitSize = (float) size;
				strUnit = strBytes;
			}

			int nLen = -1;
			if (size >= nKilo)
			{
				nLen = Integer.toString((int) nUnitSize).length();
			}
			switch (nLen)
			{
				case 1:
					// String.format uses the default locale, so the decimal separator may be a
					// comma.
					strSize = String.format("%.2f%s", nUnitSize, strUnit);
					break;
				case 2:
					strSize = String.format("%.1f%s", nUnitSize, strUnit);
					break;
				default:
					strSize = String.format("%d%s", (int) nUnitSize, strUnit);
					break;
			}
		}

		return strSize;
	}
	
	/** Change file name that is can do with file management function
	 * @param fileName	target file name
	 * @return valid file name string
	 */
	public static String convertFileNameToValid(String fileName)
	{
		String newFileName = "";

		for(int j = 0; j < fileName.length(); j++)
		{
			switch(fileName.charAt(j))
			{
			case '\\':
				newFileName += '/';
				break;
			case '"':
			case '*':
			case ':':
			case '<':
			case '>':
			case '?':
			case '|':
				newFileName += '-';
				break;
			default:
				newFileName += fileName.charAt(j);
				break;
			}
		}

		return newFileName;
	}
	
	/** Read file text with charset detecting.
	 * @param context	Context
	 * @param sFile	file absolute path
	 * @param nBytesToRead  maximum bytes to read where read text data
	 * @return  text decoded from at most nBytesToRead bytes  
	 */
	public static String getTextFromFile(final Context context, final String sFile, final int nBytesToRead)
	{
		String strFirst = null;
		final PLFile file = new PLFile(sFile);
		InputStream inputStream = null;

		// fill the buffer with the head of the file
		int nResult = 0;
		final byte[] bFirst256 = new byte[nBytesToRead];
		try
		{
			inputStream = new PLFileInputStream(file);
			// A single read() call fills the head of the buffer; it may return fewer bytes than
			// the file holds.
			nResult = inputStream.read(bFirst256);
		}
		catch (FileNotFoundException e)
		{
			return strFirst;
		}
		catch (IOException e)
		{
			return strFirst;
		}
		finally
		{
			if(inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// A read of fewer than 80 bytes, including -1 for an empty file, skips detection and
		// decodes with the configured default charset, or else the locale's ANSI charset.
		if (nResult < 80)
		{
			try
			{
				if (CMModelDefine.S.DEFAULT_CHAR_SET() == null)
				{
					final int nLCID = Utils.getLocaleType(context.getResources().getConfiguration().locale);
					final String sANSICharSet = Utils.getANSICharSet(nLCID);
					strFirst = new String(bFirst256, 0, Math.max(nResult, 0), sANSICharSet);
				}
				else
				{
					strFirst = new String(bFirst256, 0, Math.max(nResult, 0), CMModelDefine.S.DEFAULT_CHAR_SET());
				}
			}
			catch (UnsupportedEncodingException e)
			{
				return strFirst;
			}
		}
		else
		{
			final CharsetDetector detector = new CharsetDetector();
			detector.setText(Arrays.copyOf(bFirst256, nResult));
			CharsetMatch match = null;
			try
			{
				match = detector.detect();
				// The decoded text is capped at nBytesToRead characters; a null match throws and
				// is caught below, so the method returns null.
				strFirst = match.getString(nBytesToRead);
			}
			catch (Exception e)
			{
				return strFirst;
			}
		}
		return strFirst;
	}
	
	/** check supported file format.
	 * @param extension	file extension
	 * @return true if supported, false otherwise
	 */
	public static boolean isSupported(String extension)
	{
		String s = extension.toLowerCase();
		
		if(s!=null && s.length() != 0)
		{
			if(s.compareTo("doc") == 0 ||
				s.compareTo("docx") == 0 ||
				s.compareTo("ppt") == 0 ||
				s.compareTo("pptx") == 0 || 
				s.compareTo("pps") == 0 ||
				s.compareTo("ppsx") == 0 ||
				s.compareTo("xls") == 0 || 
				s.compareTo("xlsx") == 0 ||
				s.compareTo("csv") == 0 || 
				s.compareTo("rtf") == 0 ||
				s.compareTo("hwp") == 0 ||
				s.compareTo("pdf") == 0 ||
				s.compareTo("txt") == 0 ||
				s.compareTo("asc") == 0 ||
				(CMModelDefine.B.USE_IMAGE_VIEW() && s.compareTo("jpg") == 0) || 
				s.compareTo("jpeg") == 0 ||
				s.compareTo("bmp") == 0 ||
				s.compareTo("gif") == 0 ||
				s.compareTo("png") == 0 ||
				s.compareTo("tif") == 0 ||
				s.compareTo("tiff") == 0 ||
				s.compareTo("wmf") == 0 ||
				s.compareTo("emf") == 0 ||
				s.compareTo("wbmp") == 0 ||
				s.compareTo("pcx") == 0 ||
				s.compareTo("dib") == 0 ||
				CMModelDefine.isSupportDocument(s))
				
				return true;
		}
		return false;
	}
	
	public static boolean isSupportedBroadcast(String extension)
	{
		String s = extension.toLowerCase();
		
		if(s!=null && s.length() != 0) {
			if (CMModelDefine.isSupportBroadcast(s))
				return true;
		}
		return false;
	}
	
	/** check file format support
	 * @param type	file type
	 * @param extension	file extension string
	 * @return true if supported, false otherwise
	 */
	public static boolean isDocumentType(int type, String extension)
	{
		boolean bResult = true;
		
		switch (type)
		{
		case 1:
			if (extension.compareTo("doc") == 0 || extension.compareTo("docx") == 0)
				return bResult;
			if (extension.compareTo("dot") == 0 || extension.compareTo("dotx") == 0)
				return CMModelDefine.isSupportDocument(extension);
			break;
			
		case 2:
			if (extension.compareTo("ppt") == 0 || extension.compareTo("pptx") == 0)
				return bResult;
			if (extension.compareTo("pps") == 0 || extension.compareTo("ppsx") == 0)
				return CMModelDefine.isSupportDocument(extension);
			if (extension.compareTo("pot") == 0 || extension.compareTo("potx") == 0)
				return CMModelDefine.isSupportDocument(extension);
			break;
			
		case 3:
			if (extension.compareTo("xls") == 0 || extension.compareTo("xlsx") == 0)
				return bResult;
			if (extension.compareTo("xlt") == 0 || extension.compareTo("xltx") == 0)
				return CMModelDefine.isSupportDocument(extension);
			break;
			
		case 9:
			if(extension.compareTo("hwp") == 0)
				return CMModelDefine.isSupportDocument(extension);
			return false;
			
		case 8:
			if(extension.compareTo("txt") == 0)
				return bResult;
			if (extension.compareTo("hwp") == 0 || extension.compareTo("asc") == 0 || extension.compareTo("rtf") == 0)
				return CMModelDefine.isSupportDocument(extension);
			break;
		}
		return false;
	}
	/**
	 * check sdcard is mounted.
	 * @return true if mounted, false otherwise
	*/
	public static boolean isSdcard()
	{
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * check free block count in specified path(sdcard or system)
	 * @param path sdcard or system
	 * @return free block count
	 */	
	public static int getFreeBlock(final String path)
	{
		int freeBlock = 0;
		
		try
		{
			PLStatFs sf = new PLStatFs(path);
			freeBlock = sf.getAvailableBlocks();
		}
		catch (IllegalArgumentException e) {}
		
		return freeBlock;
	}
	
	/**
	 * check free block size in bytes for specified partition
	 * @param path target partition
	 * @return free block size in bytes if succeed, otherwise return 0.
	 */	
	public static long getFreeSize(final String path)
	{
		long freeSize = 0;
		
		try
		{
			PLStatFs sf = new PLStatFs(path);
			// Both factors are widened to long before multiplying; 1,000,000 blocks of 4096 bytes
			// is 4,096,000,000, which would overflow an int.
			freeSize = (long)sf.getAvailableBlocks() * (long)sf.getBlockSize();
		}
		catch (IllegalArgumentException e) {}
		
		return freeSize;
	}

	/**
	 * check file size in bytes
	 * @param path target path or file
	 * @return size in bytes
	 */
	public static long getFileSize(String path)
	{
		long result = 0;
		
		PLFile file = new PLFile(path);
		
		// check if path is file or directory
		if (file.isDirectory()) 
		{			
			PLFile[] fileList = file.listFiles();		
			for (int i = 0; i < fileList.length; i++) 
			{
				if (fileList[i].isDirectory())
				{
					result += getFileSize(fileList[i].getAbsolutePath());
				}
				else
				{
					result += fileList[i].length();		
				}
			}	
		}
		else
		{
			result = file.length();
		}	
		
		return result;
	}
	
	/**
	 * query on file type
	 * @param type document type
	 * <description>
	 * query on uri
	 * 		uri and db 에서 파일 분류시 사용됨.
	 * 		_data LIKE '%.doc' or _data LIKE '%.docx'
	 * @return sqlite query
	 */	
	public static String getTypeSelection( int type )
	{
		String strSelection = null;
		
		switch( type )
		{
		case 1:
			strSelection = "_data LIKE '%.doc' or _data LIKE '%.docx'";
			
			if( CMModelDefine.isSupportDocument( "dot" ) )
				strSelection += " or _data LIKE '%.dot'";
			
			if( CMModelDefine.isSupportDocument( "dotx" ) )
				strSelection += " or _data LIKE '%.dotx'";
			
			break;
			
		case 2:
			strSelection = "_data LIKE '%.ppt' or _data LIKE '%.pptx'";
			
			if( CMModelDefine.isSupportDocument( "pot" ) )
				strSelection += " or _data LIKE '%.pot'";
			
			if( CMModelDefine.isSupportDocument( "potx" ) )
				strSelection += " or _data LIKE '%.potx'";
			
			if( CMModelDefine.isSupportDocument( "pps" ) )
				strSelection += " or _data LIKE '%.pps'";
			
			if( CMModelDefine.isSupportDocument( "ppsx" ) )
				strSelection += " or _data LIKE '%.ppsx'";
			
			break;
			
		case 3:
			strSelection = "_data LIKE '%.xls' or _data LIKE '%.xlsx'";
			
			if( CMModelDefine.isSupportDocument( "xlt" ) )
				strSelection += " or _data LIKE '%.xlt'";
			
			if( CMModelDefine.isSupportDocument( "xltx" ) )
				strSelection += " or _data LIKE '%.xltx'";
			
			break;
			
		case 7:
			strSelection = "_data LIKE '%.pdf'";
			break;
			
		case 8:
			strSelection = "_data LIKE '%.txt'";
			
			if( CMModelDefine.isSupportDocument( "hwp" ) )
				strSelection += " or _data LIKE '%.hwp'";
			
			if( CMModelDefine.isSupportDocument( "asc" ) )
				strSelection += " or _data LIKE '%.asc'";
			
			if( CMModelDefine.isSupportDocument( "rtf" ) )
				strSelection += " or _data LIKE '%.rtf'";
			
			break;
			
		case 11:
			
			strSelection = "_data LIKE '%.doc' or _data LIKE '%.docx'";
			
			if( CMModelDefine.isSupportDocument( "dot" ) )
				strSelection += " or _data LIKE '%.dot'";
			
			if( CMModelDefine.isSupportDocument( "dotx" ) )
				strSelection += " or _data LIKE '%.dotx'";
			
			strSelection += " or _data LIKE '%.xls' or _data LIKE '%.xlsx'";
			
			if( CMModelDefine.isSupportDocument( "xlt" ) )
				strSelection += " or _data LIKE '%.xlt'";
			
			if( CMModelDefine.isSupportDocument( "xltx" ) )
				strSelection += " or _data LIKE '%.xltx'";
			
			strSelection += " or _data LIKE '%.ppt' or _data LIKE '%.pptx'";
			
			if( CMModelDefine.isSupportDocument( "pot" ) )
				strSelection += " or _data LIKE '%.pot'";
			
			if( CMModelDefine.isSupportDocument( "potx" ) )
				strSelection += " or _data LIKE '%.potx'";
			
			if( CMModelDefine.isSupportDocument( "pps" ) )
				strSelection += " or _data LIKE '%.pps'";
			
			if( CMModelDefine.isSupportDocument( "ppsx" ) )
				strSelection += " or _data LIKE '%.ppsx'";
			
			strSelection += " or _data LIKE '%.pdf'";
			strSelection += " or _data LIKE '%.txt'";
	        break;
			
		default:
			break;
		}
		
		return strSelection;
	}
	
	/** create new temp folder path
	 * @param customPath	custom temp path
	 * @param dirName	dir name
	 * @param path	parent directory path
	 * @param context	Context
	 * @return created path
	 */
	public static String createCustomPath( String customPath, String dirName, String path, Context context )
	{
		String tempPath = null;
		
		if( customPath.length() > 0 )
		{
			tempPath = makeDirectory( customPath, true, context );
		}
		
		if( tempPath == null )
		{
			tempPath = makeDirectory( dirName, false, context );
			if( tempPath == null )
			{
				tempPath = makeDirectory( path, true, context );
				if( tempPath == null )
				{
					tempPath = CMDefine.OfficeDefaultPath.GOOD_ROOT_PATH;
				}
			}
		}
		
		tempPath = addPathDelemeter( tempPath );
		
		return tempPath;
	}
	
	/** create file array pool matching to extensions
	 * @param folderPath 	parent directory path
	 * @param extension 	Extension String Array(ex. { "jpg", "gif" } )
	 * @return file array if exist, null otherwise
	 */
	public static File[] getFileList( String folderPath, final String[] extension )
	{
		FilenameFilter filter = new FilenameFilter()
		{
			public boolean accept( final File dir, final String fileName)
			{
				boolean bAccept = false;
				
				if( extension != null )
				{			
					String fileExt = getFileExtString( fileName );
					for( String ext : extension )
					{
						if( fileExt != null && fileExt.compareToIgnoreCase( ext ) == 0 )
						{
							bAccept = true;
						}
					}
					
					return bAccept;
				}
				else
					return bAccept;
			}
		};
		
		PLFile files; 
		
		files = new PLFile( folderPath );
		return (PLFile[]) files.listFiles( filter );			
	}
	
	/** check file exist
	 * @param fileName	file name
	 * @return true if exist, false otherwise
	 */
	public static boolean isExist( String fileName )
	{
		PLFile file = new PLFile( fileName );
		return file.exists();
	}
	
	/**
	 * Errors are swallowed per entry so one failure does not stop the rest; a directory is changed
	 * before its children.
	 */
	public static void changePermissons(PLFile dir, int mode, boolean bRecursive)
	{
		if( dir != null && dir.exists() )
		{
			try
			{
				changePermissons(dir, mode);
			}
			catch (Exception e){}
			
			if(bRecursive && dir.isDirectory())
			{
				try
				{
					PLFile[] files = dir.listFiles();
					for(PLFile file : files)
						changePermissons(file, mode, true);
				}
				catch (Exception e){}
			}
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static int changePermissons(PLFile path, int mode) throws Exception
	{
		Class fileUtils = Class.forName("android.os.FileUtils"); 
		Method setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class); 
		
		// The hidden android.os.FileUtils.setPermissions is reached by reflection; passing -1 for
		// uid and gid leaves ownership unchanged and only applies the mode bits, e.g. 0755.
		return (Integer) setPermissions.invoke(null, path.getAbsolutePath(), mode, -1, -1);
	}
	
	/**
	 * check sufficient memory space to write
	 * @param path target path or file
	 * @return true if has more than 1MB, false if less than 1MB
	 */
	public static boolean isSufficientStorage(String path)
	{
		boolean result = false;
		
		PLFile file = new PLFile( path );
		String filePath = null;

		if( file!=null && file.exists() )
		{
			filePath = file.getParent();
			
			if( filePath==null )
				return result;
			
			if( filePath.startsWith("office") || filePath.startsWith("/data") )
			{
				result = true;
			}
			else
			{
				PLStatFs stat = new PLStatFs(filePath);
				long availableSpace = (long)stat.getAvailableBlocks() * (long)stat.getBlockSize();
				result = ( availableSpace >= 1024*1024 )? true : false;		
			}
		}
		else
		{
			result = true;
		}
		
		return result;
	}	
	
	/**
	 * Same as deleteAllFilesInDirectory but with java.io.File; File.delete fails on a non-empty
	 * directory, so such subdirectories remain.
	 */
	public static void deleteAllFilesInDirectoryByJavaIO(final String path)
	{
		final File dir = new File(path);
		
		if (dir.exists() && dir.isDirectory())
		{
			final String[] oFileList = dir.list();
			
			for (int i = 0; i < oFileList.length; i++)
				new File(dir.getPath() + File.separatorChar + oFileList[i]).delete();
		}
	}
	/**
	 * Same depth-first deletion as deleteDirectory, using java.io.File.
	 */
	public static void deleteDirectoryByJavaIO(File dir, boolean bDeleteDir)
	{
		if( dir != null && 
			dir.exists() && 
			dir.isDirectory() )
		{
			try
			{
				for( File file : dir.listFiles() )
				{
					if (file.isDirectory())
						deleteDirectoryByJavaIO(file, true);
					else
						file.delete();
				}
			}
			catch( NullPointerException e){}
			
			if(bDeleteDir)
				dir.delete();
		}
	}
	
	public static void deleteDirectoryByJavaIO( String path, boolean bDeleteDir )
	{
		if( path != null )
		{
			File dir = new File(path);
			deleteDirectoryByJavaIO(dir, bDeleteDir);
		}
	}
	
	/**
	 * Make Directory without Path
	 * @param path	directory path
	 * @param dirName	dirName
	 * @param context	Context
	 * @return created path
	 */
	public static String createCustomPathByJavaIO( String customPath, String dirName, String path, Context context )
	{
		String tempPath = null;
		
		if( customPath.length() > 0 )
		{
			tempPath = makeDirectoryByJavaIO( customPath, true, context );
		}
		
		// Unlike createCustomPath, an empty string is also treated as failure here, and the last
		// resort is SDROOT_PATH.
		if( TextUtils.isEmpty(tempPath) )
		{
			tempPath = makeDirectoryByJavaIO( dirName, false, context );
			if( tempPath == null )
			{
				tempPath = makeDirectoryByJavaIO( path, true, context );
				if( tempPath == null )
				{
					tempPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
				}
			}
		}
		
		tempPath = addPathDelemeter( tempPath );
		
		return tempPath;
	}
	
	public static String makeDirectoryByJavaIO(final String path, boolean isAbsolutePath, Context context)
	{
		File new_dir = null;
		if( !isAbsolutePath && context != null )
		{
			File f = new File(path);
			String dirName = f.getName();
			new_dir = context.getDir(dirName, Context.MODE_PRIVATE);
		}
		else
		{
			new_dir = new File(path);
			if (!new_dir.exists())
				new_dir.mkdir();
		}
		
		return new_dir.exists()? new_dir.getPath() : null;
	}
}
