/*
 * Sets up app-wide state when the process starts: Conf.context is pointed at the Application, and
 * the default and private SharedPreferences are loaded. The getters and setters keep the language
 * indexes and the use-last flag as strings in the default preferences.
 */
package com.jalnero.atrance;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences extends Application {

	public SharedPreferences prefs, private_prefs;
	
    public void onCreate() {
        super.onCreate();
        Conf.context = this;
    	prefs = PreferenceManager.getDefaultSharedPreferences(Conf.context);
		private_prefs = this.getSharedPreferences("private_prefs", Context.MODE_PRIVATE);
    }

    public Integer getDefaultSourceLanguage() {
    	// A missing key gives -1. Stored text that is not a number makes parseInt throw
    	// NumberFormatException.
    	return Integer.parseInt(prefs.getString("inputlang", "-1"));
    }
    
    public Integer getDefaultDestinationLanguage() {
    	return Integer.parseInt(prefs.getString("outputlang", "-1"));
    }
    
    public Boolean getUseLastLanguages() {
    	// Only the text "true", in any letter case, yields true; a missing key or any other text
    	// gives false.
    	return Boolean.parseBoolean(prefs.getString("cb_use_last", "false"));
    }
    
    public void setDefaultSourceLanguage(Integer language) {
    	SharedPreferences.Editor edit = prefs.edit();
		// commit writes synchronously. PhotoActivity reads and writes the same "inputlang" key.
		edit.putString("inputlang", language.toString());
		edit.commit();
    }
    
    public void setDefaultDestinationLanguage(Integer language) {
    	SharedPreferences.Editor edit = prefs.edit();
		edit.putString("outputlang", language.toString());
		edit.commit();
    }
    
    public void setUseLastLanguages(Boolean useLastLanguages) {
    	SharedPreferences.Editor edit = prefs.edit();
		edit.putString("cb_use_last", useLastLanguages.toString());
		edit.commit();
    }
}
