/*
 * Submits one file to the Google Cloud Print submit endpoint on a background thread, then logs the
 * job fields from the JSON reply. run creates the byte buffer that makeSubmitRequest fills, so the
 * request relies on run setting that buffer up first. The request sends a GoogleLogin token, the
 * printer id, the content type, a copy count, a title and the file as multipart form parts.
 * Whether the submit works or fails, the handler gets message 1002, so it learns that the thread
 * ended but not how.
 */
package com.privenex.polarisoffice5.print;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmetro.gd.net.GDHttpClient;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.porting.file.PLFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 토큰 인증에 의한 Submit Thread.
 *
 */
public class PrinterSubmitThread extends Thread {
	
	
	private final String TAG = "PrinterSubmitThread";
	private Context mContext = null;
	private Handler	mHandler = null;
	
	private String Token;
	/**
	 * Raw reply text; stays null when there is no file name, because no request is sent then.
	 */
	private String result = null;
	private ByteArrayOutputStream mByteArrayOutputStream;
	
	private String mFileName;
	private String mContentType;
	
	// 선택한 프린터 id
	private String id;
	/**
	 * Number of copies, written in decimal into the capabilities JSON.
	 */
	private int m_nCopy;
	

	public PrinterSubmitThread() {
		super();
	}
	
	
public PrinterSubmitThread(Context mContext , Handler handler,String Token,String id,String contentType,String filename ,int copy) {
		
		this.mContext = mContext;
		this.mHandler = handler;
		this.Token = Token;
		this.id = id;
		this.mContentType = contentType;
		this.mFileName = filename;
		this.m_nCopy = copy;
	}
	
	@Override
	public void run() {
		
		try {
			
			mByteArrayOutputStream = new ByteArrayOutputStream();
			// The buffer must exist before this call, because makeSubmitRequest appends the
			// response bytes to it.
			result = makeSubmitRequest();
			resultJsonParsing(result);
			mByteArrayOutputStream.close();
			
		} catch (Exception e) {

			// Network and I/O failures from the request end up here and are logged by message
			// only.
			CMLog.d(TAG, e.getMessage());
			
		} finally {
			
			CMLog.d(TAG, "finally");		
			
			// Message 1002 is sent on success and on failure alike, right after the logging in
			// this finally block.
			if(mHandler != null){
				Message message = new Message();
				message.what = 1002;
				mHandler.sendMessage(message);
			}
		}
	}
	/**
	 * Expects a reply shaped like {"job":{"id":..,"status":..,"errorCode":..,"message":..}}; the
	 * nested job text is parsed a second time. A missing key raises JSONException, which is logged
	 * here, and the four values go only to the log.
	 */
	public void resultJsonParsing(String msg)
	{
		try 
		{ 	
			JSONObject mJobJson = new JSONObject(msg);
			String mJob = mJobJson.getString("job");
	
			JSONObject mPrinterJson = new JSONObject(mJob);
			String id			= mPrinterJson.getString("id");
			String status		= mPrinterJson.getString("status");
			String Error_code	= mPrinterJson.getString("errorCode");
			String Message		= mPrinterJson.getString("message");
		
			CMLog.d(TAG, "message = " + id  + " " + status + " "+ Error_code+ " " + Message);
		}
		catch ( JSONException e ) 
	    {
			CMLog.d(TAG, e.toString());
	    }
	}
		        
	// Google Cloud Print 작업 제출
	public String makeSubmitRequest() throws ClientProtocolException, IOException
	{
		HttpClient oHttpClient = new GDHttpClient();
		String URL = "https://www.google.com/cloudprint/submit?output=json";
		HttpPost httpPost = new HttpPost(URL);
		
		// The token travels in the Authorization header using the GoogleLogin scheme.
		httpPost.setHeader("Authorization", "GoogleLogin auth="+Token);
				
		// Browser-compatible mode with UTF-8 keeps non-ASCII text, such as file names in the title
		// part, readable to the server.
		MultipartEntity oEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,Charset.forName("UTF-8"));					
		oEntity.addPart("printerid", new StringBody(id , mContentType , Charset.forName("UTF-8")));
		oEntity.addPart("contentType", new StringBody(mContentType ,mContentType, Charset.forName("UTF-8")));
	
		StringBody strCapabilities;
		// Example: with m_nCopy = 3 the finished part reads
		// {"capabilities":[{"name":"psk:JobCopiesAllDocuments","type":"ParameterDef","value":"3"}]}.
		String strCapabilities1 = "{\"capabilities\":[{\"name\":\"psk:JobCopiesAllDocuments\",\"type\":\"ParameterDef\",\"value\":\"";
		String strCapabilities2 = "\"}]}";
		strCapabilities1 += String.format("%d", m_nCopy);
		strCapabilities1 += strCapabilities2;
		strCapabilities = new StringBody(strCapabilities1 , Charset.forName("UTF-8"));
		
		oEntity.addPart("capabilities",strCapabilities);			
		
		oEntity.addPart("title", new StringBody(FileUtils.getFileName(mFileName)  , mContentType ,Charset.forName("UTF-8")));
		// With no file name, nothing is sent and the method returns null.
		if(mFileName != null)
		{
			PLFile oFile = new PLFile(mFileName);
			FileBody oFileBody = new FileBody(oFile,mContentType);
			oEntity.addPart("content",oFileBody);
			httpPost.setEntity(oEntity);

			HttpResponse OResponse = oHttpClient.execute(httpPost);
			InputStream oContent = OResponse.getEntity().getContent();
			try {
			// Reads the body in 1024-byte chunks until read returns -1, adding each chunk to the
			// shared buffer; the finally block closes the stream even when a read throws.
			byte[] buffer = new byte[ 1024 ];
			int Read = 0;
			while(true) 
			{
	        	Read = oContent.read( buffer) ;
	        	if(Read == -1) 
	        		break;
	        	mByteArrayOutputStream.write(buffer, 0, Read);
	        }
			} finally {
				oContent.close();
			}
			CMLog.d(TAG,"resultSubmit get input string!!!!!!!!!!!");
			// The response is always decoded as UTF-8, whatever charset the server declares.
			String SubmitResult = new String(mByteArrayOutputStream.toByteArray(),"UTF-8");
			return SubmitResult;
		}
		else
		{
			return null;	
		}
	}

}
