/*
 * Holds the app's fixed settings and looks up resources by name at run time. Every lookup goes
 * through getResource, which uses the static context and the package of the generated R class.
 * context must be set before any lookup, otherwise getResource returns -1 and getString returns
 * the name it was given.
 */
package com.jalnero.atrance;

import android.content.Context;

import com.jalnero.atrance.enfr.free.R;

public class Conf{
	public static boolean defaultAccess;
	public static final int firstLang = 1; //English
    public static final int secondLang = 6; //French
    public static final String AdMob_ZONE_ID = "YOUR_ADMOB_AD_UNIT_ID";
	public static final String ZONE_ID = "YOUR_ZONE_ID";
	public static final String TEST_ZONE_ID = "YOUR_TEST_ZONE_ID";
    public static final int MAX_FEATURES_USE_COUNT = 100;
	public static final String PollfishKey = "YOUR_POLLFISH_KEY";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String LANGUAGE_INFORMATION_FILE = "http://langdata.example/languagedata2/languages.inf";
	public static final String ASRURL = "market://details?id=com.google.android.googlequicksearchbox";
	public static final String TTSURL = "market://details?id=com.google.android.tts";
	public static final String marketURL = "market://details?id=com.jalnero.atrance";
	public static final String marketURL1 = "market://details?id=com.jalnero.atrance.enfr";
	public static final String tranInfoFile = "enfr296.inf";
	public static final String targetDataFile = "enfr296.dat";
	public static final String TRAN_DATA_FILE_PREFIX="http://langdata.example/languagedata/296/";
	
	public static final String firstLangString = "English";
	public static final String secondLangString = "French";
    /**
     * mode is 1, which equals both MODE_FULL and MODE_TWO_LANG, while MODE_LITE and MODE_7_LANG
     * share the value 2.
     */
    public static final int mode = 1;
    public static final int MODE_FULL = 1;
    public static final int MODE_LITE = 2;
    public static final int MODE_7_LANG = 2;
    public static final int MODE_TWO_LANG = 1;
    public static final int paidMode = 2;
	public static Context context;
	
	/**
	 * Resources are resolved in R's package, not in the package that holds these classes.
	 */
	public static final String mainPackage = R.class.getPackage().getName();
	
	/**
	 * If the lookup fails, the name itself is returned; for example, an unknown name "hello"
	 * yields id 0, getString(0) throws, and "hello" comes back.
	 */
	public static String getString(String nameString){
		try{
			return context.getString(getStringId(nameString));
		}
		catch(Throwable e){}

		return nameString;
	}
	
	public static int getStringId(String nameString){
		return getResource(nameString, "string");
	}
	
	public static int getXml(String nameString){
		return getResource(nameString, "xml");
	}

	public static int getId(String nameString){
		return getResource(nameString, "id");
	}
	
	public static int getDrawable(String nameString){
		return getResource(nameString, "drawable");		
	}

	public static int getLayout(String nameString){
		return getResource(nameString, "layout");		
	}
	
	public static int getArray(String nameString){
		return getResource(nameString, "array");				
	}
	
	public static int getMenu(String nameString){
		return getResource(nameString, "menu");					
	}
	
	public static int getResource(String nameString, String resourceType){
		int id = -1;		
		
		try{
			// getIdentifier gives 0 for a name it cannot find, so -1 only results when the call
			// throws, for example while context is still null.
			id = context.getResources().getIdentifier(nameString, resourceType, mainPackage);
		}catch(Throwable e){}

		return id;
	}
}
