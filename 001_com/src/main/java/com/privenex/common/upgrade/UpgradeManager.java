package com.privenex.common.upgrade;

/**
 * Marks that a database was upgraded from an older app version.
 */
public class UpgradeManager {
	public static boolean needToUpgradeAppVersion = false;
}
