package com.privenex.polarisoffice4;

import com.privenex.polarisoffice4.api.interfaces.SdkInterface;

/**
 * Holds the SDK interface (user config, secure-file hook, activity listener) that the company
 * config installs and the screens read. It starts with an empty interface, so it is never null.
 */
public class InterfaceManager
{
	private static InterfaceManager m_oInstance = null;

	private SdkInterface m_oSdkInterface = new SdkInterface();

	public static synchronized InterfaceManager getInstance()
	{
		if(m_oInstance == null)
			m_oInstance = new InterfaceManager();
		return m_oInstance;
	}

	public SdkInterface getSdkInterface()
	{
		return m_oSdkInterface;
	}

	public void setSdkInterface(SdkInterface sdkInterface)
	{
		m_oSdkInterface = sdkInterface;
	}

	/**
	 * The package of the app that hosts this one as an SDK. This build runs as its own app, so
	 * there is none.
	 */
	public String getPackageName()
	{
		return null;
	}
}
