/*
 * Keeps app-wide static state: a counter that paces interstitial ads and the parsed asset catalog.
 */
package com.miteren.kidsstorybook.setting;

import com.miteren.kidsstorybook.model.MyAssets;

public class Settings {
	public static int adCount=0;
	static final int adLimit=5;
	private static MyAssets myAssetsFolder;
    /**
     * Each call counts one request, so calls 1 to 4 return false, call 5 returns true and resets
     * the count to 0, and the cycle repeats.
     */
    public static boolean canShowIntrentialAd(){
    	boolean value=false;
    	adCount++;
    	if(adCount>=adLimit){
    		adCount=0;
    		value=true;
    	}
    	return value;
    }

	public static MyAssets getMyAssetsFolder() {
		return myAssetsFolder;
	}

	public static void setMyAssetsFolder(MyAssets _myAssetsFolder) {
		Settings.myAssetsFolder = _myAssetsFolder;
	}
}
