/*
 * Bound Android service that checks a remote XML manifest for a newer build for this device model
 * and Android major version, and can then download the package file. onBind reads the check URL
 * and current version from the bind intent and may start the check thread. A client gets the
 * instance through UpdateBinder and calls downloadProcess. Both jobs run on background threads and
 * report one broadcast action each before stopSelf. mThreadStatus is shared by both threads:
 * clearing it ends the parse and download loops early. The download thread updates the byte
 * counters that the progress getters read.
 */
package com.privenex.common.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateService extends Service
{
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	// Const Define
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String DOCMASTER_UPDATE_AVAILABE 			= "com.privenex.polarisoffice5.entbiz.ACTION_UPDATE_AVAILABE";
	public static final String DOCMASTER_LATEST_VERSION 			= "com.privenex.polarisoffice5.entbiz.ACTION_LATEST_VERSION";
	public static final String DOCMASTER_NETWORK_ERROR 				= "com.privenex.polarisoffice5.entbiz.ACTION_NETWORK_ERROR";
	public static final String DOCMASTER_CONNECTION_ERROR 			= "com.privenex.polarisoffice5.entbiz.ACTION_CONNECTION_ERROR";
	public static final String DOCMASTER_FILE_WRITE_ERROR 			= "com.privenex.polarisoffice5.entbiz.ACTION_FILE_WRITE_ERROR";
	public static final String DOCMASTER_DISABLE_CONFIRM_VERSION 	= "com.privenex.polarisoffice5.entbiz.ACTION_DISABLE_CONFIRM_VERSION";
	public static final String DOCMASTER_DOWNLOAD_COMPLETE 			= "com.privenex.polarisoffice5.entbiz.ACTION_DOWNLOAD_COMPLETE";
	public static final String DOCMASTER_USER_CANCEL 				= "com.privenex.polarisoffice5.entbiz.ACTION_USER_CANCEL";

	/**
	 * Extra key for the bare file name in the download-complete broadcast; the file lies in the
	 * directory held by mTempPath.
	 */
	public static final String APK_FILE_NAME_FOR_INSTALL 			= "APKFileNameForInstall";

	// XML parsing state
	static final int eXML_NONE 					= 0;
	/**
	 * The state set on START_TAG decides which field the next TEXT event fills; END_TAG resets it
	 * to NONE, so text between elements is not assigned to a field.
	 */
	static final int eXML_VERSION 				= 1;
	static final int eXML_FILENAME 				= 2;
	static final int eXML_DOWNLOADURL 			= 3;
	static final int eXML_DEVICEINFO 			= 4;
	static final int eXML_ANDROIDMAJORVERSION 	= 5;
	
	/**
	 * Finds the first run of four digits; for "1.5.5597.0", loadCurrentVersion gets "5597".
	 */
	private static Pattern parseVersion = Pattern.compile("\\d{4}");
	
	/**
	 * Written by the download thread and read by the getters from other threads; the total comes
	 * from Content-Length, which is -1 when the server sends none.
	 */
	private double m_dTotalByte = 0;
	private double m_dCurByte = 0;

	// Private Value
	private String mTempPath;
	/**
	 * Set during parsing when the AndroidMajorVersion text equals the device's major release;
	 * every later field update and the result chosen in onUpdateApk depend on it.
	 */
	private boolean	m_isCorrectAndroidVersion;
	/**
	 * Becomes true only when some Version entry passes the same-major/minor/type, newer-build
	 * test.
	 */
	private boolean m_needUpdate;
	private String mstrCurVersion;
	private String mstrNewVersion;	
	private String mstrDownloadURL;	
	private String mstrFileName;
	private String mstrDeviceInfo;
	private String mstrCurAndroidMajorVersion;
	private String mstrNewAndroidMajorVersion;
	private String mstrCheckVersionURL;
	
	private final IBinder mBinder = new UpdateBinder();
	private Thread updateThread = null;
	private Thread downloadThread = null;

	/**
	 * Set true when a thread starts; clearing it from outside stops the loops at the next XML
	 * event or chunk, and mDownloadStop then records that stop.
	 */
	public boolean mThreadStatus = false;
	public boolean mDownloadStop = false;
	
	public UpdateService()
	{
		// Stays empty until makeOfficeDir stores the temp directory, which onDownloadApk prefixes
		// to the file name.
		mTempPath = "";
		m_isCorrectAndroidVersion = false;
		m_needUpdate = false;
		
		mstrCurVersion = null;
		mstrNewVersion = null;		
		mstrDownloadURL = null;		
		mstrFileName = null;
		mstrDeviceInfo = null;
		mstrCurAndroidMajorVersion = null;
		mstrNewAndroidMajorVersion = null;
		mstrCheckVersionURL = null;
	}
	
	@Override
	public void onCreate()
	{
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{

	}
	
	@Override
	public IBinder onBind(Intent intent)
	{

		// A missing DOWNLOAD_URL extra makes new URL(null) throw MalformedURLException, which the
		// update runnable turns into a network-error broadcast.
		mstrCheckVersionURL = intent.getStringExtra("DOWNLOAD_URL");
		mstrCurVersion = intent.getStringExtra("CURRENT_VER");
		// For example, a release string of "8.1.0" gives "8".
		mstrCurAndroidMajorVersion = getAndroidMajorVersion();
		
		CMLog.d("UPDATE_SERVICE", "onBind()");
		// USE_LIVE_UPDATE 설정에 따라 검사방법을 다르게 한다.
		if (!CMModelDefine.B.USE_LIVE_UPDATE() && mThreadStatus == false) 
		{
			// mThreadStatus is cleared only on the error paths, so after a successful check a
			// later bind to the same instance does not check again.
			updateProcess();
		}
		return mBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		
		CMLog.d("UPDATE_SERVICE", "onUnbind()");
		
		
		// Returning true makes the system call onRebind, not onBind, for clients that bind again
		// after all have unbound.
		return true;
	}
	
	@Override
	public void onDestroy()
	{
	}
	
	public class UpdateBinder extends Binder
	{
		public UpdateService getService()
		{
			// Returns the outer instance so a client in the same process can call downloadProcess
			// and the progress getters directly.
			return UpdateService.this;
		}
	}
	
	private void updateProcess()
	{
		CMLog.d("UPDATE_SERVICE", "updateProcess()");
			
		updateThread = new Thread(null, backgroundUpdate, "update_docMaster");
		// The flag is set before start() so the parse loop sees it true from its first event.
		mThreadStatus = true;
		updateThread.start();
	}
	
	public void downloadProcess()
	{
		CMLog.d("UPDATE_SERVICE", "downloadProcess()");

		// A download starts only when none is running; a finished thread object is replaced.
		if (downloadThread == null || !downloadThread.isAlive())
		{
			downloadThread = new Thread(null, backgroundDownload, "download_docMaster");
			mThreadStatus = true;
			downloadThread.start();
		}
	}
	
	private Runnable backgroundUpdate = new Runnable() 
	{
		public void run() 
		{
			// Each caught failure becomes a network-error broadcast, clears the flag and stops the
			// service. NumberFormatException from version parsing is an IllegalArgumentException
			// and ends up here too.
			try {
				onUpdateApk();
			} catch (MalformedURLException e) {
				Intent intent = null;
				intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
			} catch (IOException e) {
				Intent intent = null;
				intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Intent intent = null;
				intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
				e.printStackTrace();
			}
		}
	};
	
	private Runnable backgroundDownload = new Runnable() 
	{
		public void run() 
		{
			try {
				onDownloadApk();
			} catch (MalformedURLException e) {
				Intent intent = null;
				intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
			} catch (IOException e) {
				Intent intent = null;
				intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Intent intent = null;
				intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Streams the file at mstrDownloadURL into the temp directory in 1 KB chunks, updating
	 * m_dCurByte for the progress getters. It then broadcasts completion with the file name, or a
	 * user cancel, and stops the service. mstrDownloadURL comes from a successful check; if it is
	 * null, the URL constructor throws and a network error is broadcast.
	 */
	private void onDownloadApk() throws MalformedURLException, IOException, IllegalArgumentException
	{
		FileOutputStream os = null;
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		
		try {
				URL url = new URL(mstrDownloadURL);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(30*1000); 
				urlConnection.setRequestMethod("GET");
				
				urlConnection.connect();
				
				m_dTotalByte = urlConnection.getContentLength();
				m_dCurByte = 0;
				
				// Only the last path component of the server-given name is kept, so "../x/app.apk"
				// becomes "app.apk". An empty name, ".", ".." or no name falls back to the
				// default.
				if (mstrFileName == null)
					mstrFileName = "PolarisOffice.apk";
				else
				{
					String strBaseName = new File(mstrFileName).getName();
					if (strBaseName.length() == 0 || strBaseName.equals(".") || strBaseName.equals(".."))
						strBaseName = "PolarisOffice.apk";
					mstrFileName = strBaseName;
				}
				
				// Creates the root and temp directories and sets mTempPath before the file path is
				// built from it.
				makeOfficeDir();
				
				File file = new File(mTempPath + mstrFileName);
				os = new FileOutputStream(file);
				
				is = urlConnection.getInputStream();
				
				if(file.exists())
				{
					m_dCurByte = file.length();
					is.skip( file.length() );
				}
			
				m_dTotalByte = urlConnection.getContentLength();
				
				byte[] buffer = new byte[1024];
				
				int bufferLength = 0;
				
				// The loop ends when read returns 0 or -1; the flag is checked after each read, so
				// a chunk read after cancellation is dropped.
				while ((bufferLength = is.read(buffer)) > 0)
				{
					if( !mThreadStatus )
					{
						mDownloadStop = true;
						break;
					}
					
					os.write(buffer, 0, bufferLength);
					m_dCurByte += bufferLength;
				}
				Intent intent = null;
				// mDownloadStop is set by either loop when it saw the flag cleared, which selects
				// the cancel broadcast over completion.
				if( mDownloadStop )
				{
					intent = new Intent(DOCMASTER_USER_CANCEL);
				}
				else
				{
					intent = new Intent(DOCMASTER_DOWNLOAD_COMPLETE);
					intent.putExtra(APK_FILE_NAME_FOR_INSTALL, mstrFileName);
				}
				sendBroadcast(intent);
				stopSelf();
		} finally {
			  if (is != null) {
			    try { is.close(); } catch (IOException e) {}
			  }
			  if (urlConnection != null) {
			    urlConnection.disconnect();
			  }
			  if (os != null) {
			    os.close();
			  }
		}
	}
	
	/**
	 * Runs the manifest check and maps its results to exactly one broadcast before stopping the
	 * service.
	 */
	public void onUpdateApk() throws MalformedURLException, IOException, IllegalArgumentException 
	{
		getVersionCheck(mstrCheckVersionURL);

		if (  mstrCheckVersionURL.startsWith("https://doc2") && mstrDownloadURL != null )
		{
			mstrDownloadURL = mstrDownloadURL.replaceFirst("doc1", "doc2");
		}
			
		Intent intent = null;
		// A null version gives -1 and the placeholder "1" gives 1, so NETWORK_ERROR is sent only
		// when the version text starts with '0'.
		int newVersion = getOfficeMajorVersion(mstrNewVersion);
		
		if (  m_isCorrectAndroidVersion ) 
		{
			if ( m_needUpdate )
			{
				intent = new Intent(DOCMASTER_UPDATE_AVAILABE);
				intent.putExtra("NEW_VERSION", mstrNewVersion);
			}
			else if (newVersion == 0)
			{
				intent = new Intent(DOCMASTER_NETWORK_ERROR);
			}
			else
			{
				intent = new Intent(DOCMASTER_LATEST_VERSION);
			}
		}
		else
		{
			// A device whose Android major version matched no entry reports the latest version,
			// not an error.
			intent = new Intent(DOCMASTER_LATEST_VERSION);
		}

		sendBroadcast(intent);
		stopSelf();
	}
	
	public String getVersionCheck(String url) throws IOException
	{
		String getlocalVersionCheck = null;
		
		try {
			// Any non-IO exception is wrapped in IOException so the runnable's catches handle it.
			// onUpdateApk ignores the return value and reads the fields instead.
			getlocalVersionCheck = httpToData(getApplicationContext(), url);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}					
		
		return getlocalVersionCheck;
	}
	
	/**url에 대해 http프로토콜 검사 무조건 서버에서 xml형식으로 날린다고 가정함
	 * @param context
	 * @param addr
	 * @return 새 버전 문자열
	 * @throws Exception
	 */
	public String httpToData(Context context, String addr) throws Exception 
	{
		HttpURLConnection c = null;
		InputStream in = null;
		boolean isOfficeVersionCheckOK = false;
		
		// The current version is split into five parts once and compared against each Version
		// entry; "1.5.5597.0" gives 1, 5, 5, 597 and 0.
		int nCurMajorVersion = getOfficeMajorVersion(mstrCurVersion);
		int nCurMinorVersion = getOfficeMinorVersion(mstrCurVersion);
		int nCurBuildType = getOfficeBuildVersionType(mstrCurVersion);
		int nCurBuildNumber = getOfficeBuildVersionNumber(mstrCurVersion);
		int nCurBuildUiNumber = getOfficeBuildUiVersionNumber(mstrCurVersion);
		
		try {					
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// Only mobile and Wi-Fi are checked; with neither connected, the IOException thrown
			// below becomes a network-error broadcast.
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni_mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo ni_wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);				
			
			if ((ni_mobile != null && ni_mobile.isConnected()) || (ni_wifi != null && ni_wifi.isConnected())) 
			{
				URL url = new URL(addr);
				c = (HttpURLConnection) url.openConnection();
				
				if( c == null)
				{
					return null;
				}
				
				c.setRequestMethod("GET");
				c.setConnectTimeout(30*1000); 
				c.connect();
				// Any status other than 200 leaves the fields unchanged, so the method returns
				// whatever mstrNewVersion already holds, possibly null.
				int status = c.getResponseCode();
				
				switch (status) 
				{
					case 200:
					{																																
						in = url.openStream();
						parser.setInput(in, null);
						
						int eventType = parser.getEventType();
						int xml_state = eXML_NONE;
						
						while (eventType != XmlPullParser.END_DOCUMENT)
						{
							// Stopping here keeps any fields already set.
							if( !mThreadStatus )
							{
								mDownloadStop = true;
								break;
							}
							
							switch (eventType)
							{
								case XmlPullParser.START_DOCUMENT:
									xml_state = eXML_NONE;
									break;
									
								case XmlPullParser.END_TAG:
									xml_state = eXML_NONE;
									break;									
														
								case XmlPullParser.START_TAG:
								{
									if (parser.getName().equals("Device"))
									{
										xml_state = eXML_DEVICEINFO;
										// Attribute 0 of Device is taken as the model name. TEXT
										// events are ignored until it equals Build.MODEL, ignoring
										// case, so entries for other devices are skipped.
										mstrDeviceInfo = parser.getAttributeValue(0);
									}	
									else if (parser.getName().equals("AndroidMajorVersion"))
									{
										xml_state = eXML_ANDROIDMAJORVERSION;
									}
									
									else if (parser.getName().equals("Version"))
									{
										xml_state = eXML_VERSION;
									}
									
									else if (parser.getName().equals("DownloadURL"))
									{
										xml_state = eXML_DOWNLOADURL;
									}
									
									else if (parser.getName().equals("FileName"))
									{
										xml_state = eXML_FILENAME;
									}								
									
									break;
								}
											
								case XmlPullParser.TEXT:
								{									
									// Text outside the matching device, whitespace included,
									// leaves the placeholder "1" when nothing was found, so the
									// returned version is not null.
									if (mstrDeviceInfo == null || !mstrDeviceInfo.equalsIgnoreCase(Build.MODEL))
									{
										if (mstrNewVersion == null)
											mstrNewVersion = "1";
										
										break;
									}
									
									// Within the matching Device, AndroidMajorVersion must come
									// before Version, and Version before DownloadURL and FileName,
									// because each later field is read only when the earlier flags
									// are set.
									if (xml_state == eXML_ANDROIDMAJORVERSION)
									{
										mstrNewAndroidMajorVersion = parser.getText();
										m_isCorrectAndroidVersion = mstrNewAndroidMajorVersion.equals(mstrCurAndroidMajorVersion);																			
									}
									else if( m_isCorrectAndroidVersion && xml_state == eXML_VERSION )
									{
										String strTempNewVersion = parser.getText();
										
										boolean isCorrectOfficeMajorVersion = nCurMajorVersion == getOfficeMajorVersion(strTempNewVersion);
										boolean isCorrectOfficeMinorVersion = nCurMinorVersion == getOfficeMinorVersion(strTempNewVersion);
										boolean isCorrectOfficeBuildType = nCurBuildType == getOfficeBuildVersionType(strTempNewVersion);
										
										// An update is needed when the build number is higher,
										// or equal with a higher UI build number.
										boolean isNeedUpdate = false;
										// With current 1.5.5597.0, the entry 1.5.5601.0 passes
										// (597 < 601), and so does 1.5.5597.2 (equal build, UI 0 <
										// 2); 1.5.5597.0 itself does not.
										if ( nCurBuildNumber < getOfficeBuildVersionNumber(strTempNewVersion) || (nCurBuildNumber == getOfficeBuildVersionNumber(strTempNewVersion) && nCurBuildUiNumber < getOfficeBuildUiVersionNumber(strTempNewVersion))) 
											isNeedUpdate = true;

										if (isCorrectOfficeBuildType & isCorrectOfficeMajorVersion & isCorrectOfficeMinorVersion & isNeedUpdate)
										{
											isOfficeVersionCheckOK = true;
										}
										else
										{
											isOfficeVersionCheckOK = false;
										}
										// A later failing entry resets isOfficeVersionCheckOK, so
										// its URL and file name are ignored, but the version and
										// m_needUpdate keep the last passing entry.
										if( isOfficeVersionCheckOK )
										{
											mstrNewVersion = strTempNewVersion;
											m_needUpdate = isOfficeVersionCheckOK;
										}
									}
									else if( m_isCorrectAndroidVersion && isOfficeVersionCheckOK && xml_state == eXML_DOWNLOADURL)
									{
										mstrDownloadURL = parser.getText();		
									}									
									else if( m_isCorrectAndroidVersion && isOfficeVersionCheckOK && xml_state == eXML_FILENAME)
									{
										mstrFileName = parser.getText();			
									}									
									break;
								}
							}
							
							eventType = parser.next();
						}
						in.close();
						
						if( c != null)
							c.disconnect();
						
						break;
					}
					default:
					{
						if( c != null)
							c.disconnect();
					}
				}
			}
			else
				throw new IOException("Network is not connected");
			
			// Returns the last accepted version, the placeholder "1", or null when a non-200 reply
			// came before any text.
			return mstrNewVersion;
	
		}
		catch(Exception e)
		{
			try
			{
				if( c != null)
					c.disconnect();
				
				if( in != null)
					in.close();
				
				// Even on failure the version field holds at least "1" before the exception is
				// rethrown.
				if (mstrNewVersion == null)
					mstrNewVersion = "1";
				
			}catch(Exception ex){}
			
			throw e;
		}
	}
	
	// sample, 1.5.5597.0 > Major 1, Minor 5, BuildType 5, BuildVersion 597 , UIBuildVersion 0.
	public int getOfficeMajorVersion(String Version)
	{
		if( Version == null)
		{
			return -1;
		}
		
		// Subtracting 0x30 turns an ASCII digit into its value; this assumes a one-digit major at
		// index 0.
		return Version.charAt(0) - 0x30; // '0' => 0x30
	}
	
	public int getOfficeMinorVersion(String Version)
	{
		if( Version == null)
		{
			return -1;
		}
		
		// Index 2 follows the first dot; "1.5.5597.0" gives 5.
		return Version.charAt(2) - 0x30; // '0' => 0x30
	}
	
	public int getOfficeBuildVersionType(String Version)
	{
		if( Version == null)
		{
			return -1;
		}
		
		// Index 4 is the first digit of the four-digit group; "1.5.5597.0" gives 5.
		return Version.charAt(4) - 0x30; // '0' => 0x30		
	}
	
	public int getOfficeBuildVersionNumber(String Version)
	{
		if( Version == null)
		{
			return -1;
		}
		
		// Indices 5 to 7 give "597"; non-digits throw NumberFormatException.
		return Integer.parseInt(Version.substring(5, 8));
	}
	
	public int getOfficeBuildUiVersionNumber(String Version)
	{
		if( Version == null)
		{
			return -1;
		}
		
		// Everything from index 9 on is used, so multi-digit UI numbers work; "1.5.5597.0" gives
		// 0.
		return Integer.parseInt(Version.substring(9, Version.length()));
	}

	public String loadCurrentVersion()
	{
		String returnVersion = null;
		// Pattern.matcher throws NullPointerException if no CURRENT_VER extra was bound.
		Matcher m = parseVersion.matcher(mstrCurVersion);
		if( m.find())
		{
			returnVersion = m.group();
		}
			
		return returnVersion;
	}
	
	public int convertVersion(String version)
	{
		if (version != null)
		{
			if (version.length() == 4)
			{
				// Combines the characters at indices 0 and 2: "5597" gives 5*10+9 = 59. Null or
				// any length other than 4 gives 0.
				return Integer.parseInt(version.substring(0, 1)) * 10 + Integer.parseInt(version.substring(2, 3));
			}
		}
		return 0;
	}	

	//create the directory
	protected void makeRootDir()
	{
		// With an empty root path nothing is created.
		if ( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH.length() > 0 )
		{
			FileUtils.makeDirectoryByJavaIO(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, true, this);
		}
	}
	
	//create the polaris temp directory
	protected void makeOfficeDir()
	{
		makeRootDir();
		mTempPath = FileUtils.createCustomPathByJavaIO(CMModelDefine.CUSTOM_TEMP_PATH, "polarisTemp", CMDefine.OfficeDefaultPath.TEMP_PATH, this);
	}
	
	private String getAndroidMajorVersion()
	{
		// Splits on literal dots: "8.1.0" gives "8", and "10" gives "10".
		String[] MajorNumber = (Build.VERSION.RELEASE).split("\\.");
		
		return  MajorNumber.length != 0 ? MajorNumber[0] : null;
	}
	
	public double getAPKTotalMByte()
	{
		// Bytes become MB rounded to one decimal: 3,000,000 bytes is 2.861 MB, 28.61+0.5 truncates
		// to 29, giving 2.9. A total of -1 gives 0.0.
		return ((int)( m_dTotalByte / ( 1024 * 1024 ) * 10 + 0.5 )) / 10.0;
	}

	public double getAPKCurMByte()
	{
		return ((int)( m_dCurByte / ( 1024 * 1024 ) * 10 + 0.5 )) / 10.0;
	}
	
	public boolean isDownloadFinished()
	{
		// Exact equality: true before any download (0 == 0), and never true once bytes arrive
		// while the total is -1.
		if( m_dTotalByte == m_dCurByte )
			return true;
		
		return false;
	}
	
}
