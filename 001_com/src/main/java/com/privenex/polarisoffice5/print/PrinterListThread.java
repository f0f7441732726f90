/*
 * Bundles an activity, an account manager with its accounts, a handler and an auth token for a
 * background thread. The three constructors share those inputs; two of them each add one extra
 * setting, either an account index or a count, and the other setting keeps its default. A nested
 * AccountManager callback reads the finished auth-token result bundle, picks out its intent entry,
 * and only prints any failure it gets.
 */
package com.privenex.polarisoffice5.print;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.privenex.porting.activity.PLActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 프린터 리스트 정보 추출 쓰레드. 
 *
 */
public class PrinterListThread extends Thread {
	
	private final String TAG = "PrinterListThread";
	private PLActivity mContext;
	private Handler				mHandler	= null;
	private AccountManager mAccountManager;
	private Account[] mAccountArray;

	private String Token;
	
	private HttpURLConnection conn;
	private InputStream mInputStream;
	private ByteArrayOutputStream mByteArrayOutputStream;
	
	/**
	 * Stays "1" unless the constructor that takes a count string supplies another value.
	 */
	private String	mCount = "1";
	/**
	 * Defaults to the first account (index 0) and changes only through the constructor that takes
	 * an int.
	 */
	private int selectAccount = 0;
	public PrinterListThread() {
		super();
	}
	
	/**
	 * Base constructor; the two below repeat these assignments and add exactly one of
	 * selectAccount or count, so no constructor sets both.
	 */
	public PrinterListThread(PLActivity Activity , AccountManager AccountManager , Account[] accountArray, Handler handler,String Token) {
		super();
		
		this.mContext = Activity;
		this.mAccountManager = AccountManager;
		this.mAccountArray = accountArray;
		this.mHandler = handler;
		this.Token = Token;
	}
	
	public PrinterListThread(PLActivity Activity , AccountManager AccountManager , Account[] accountArray, Handler handler,String Token,int selectAccount) {
		super();
		
		this.mContext = Activity;
		this.mAccountManager = AccountManager;
		this.mAccountArray = accountArray;
		this.mHandler = handler;
		this.Token = Token;
		this.selectAccount = selectAccount;
	}
	
	public PrinterListThread(PLActivity Activity , AccountManager AccountManager , Account[] accountArray, Handler handler,String Token,String count) {
		super();
		
		this.mContext = Activity;
		this.mAccountManager = AccountManager;
		this.mAccountArray = accountArray;
		this.mHandler = handler;
		this.Token = Token;
		this.mCount = count;
		
	}
	
	// Thread 실행에 관한 부분.
	@Override
	public void run() {
		super.run();
	}
	
	// GetAuthTokenCallback Inner class
	private class GetAuthTokenCallback implements AccountManagerCallback<Bundle> {
	/**
	 * 	run 메소드
	 * 
	 * @param result
	 */
		@Override
		public void run(AccountManagerFuture<Bundle> result) {
			Bundle bundle;

			try {

				bundle = result.getResult();
				// AccountManager puts KEY_INTENT in the result when the user must act before a
				// token is issued; here the intent is only read into a local.
				Intent intent = (Intent)bundle.get(AccountManager.KEY_INTENT);

				
			} catch (OperationCanceledException e) {

				// Each of the three failures getResult can raise is printed and swallowed, so the
				// callback never throws.
				e.printStackTrace();
			} catch (AuthenticatorException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}
	

}
