package com.privenex.polarisoffice5.common;

/**
 * Told when the device's language changes, so texts set from resources are set again.
 */
public interface LocaleChangeListener
{
	public void onLocaleChanged();
}
