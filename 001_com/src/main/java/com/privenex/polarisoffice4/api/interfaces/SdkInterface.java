package com.privenex.polarisoffice4.api.interfaces;

/**
 * What the company config hands to the app: user config, secure-file hook and activity listener.
 */
public class SdkInterface
{
	public IUserConfig mIUserConfig;
	public ISecureFile mISecureFile;
	public IActivityEvent mIActivityEvent;
}
