/*
 * Converts an HTML string to a Spanned. It uses the flag-taking fromHtml with legacy mode on
 * Android N and later, and the one-argument form on older releases.
 */
package com.zalnetro.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public class HtmlUtils {

    public static Spanned toSpanned(String string) {
    	// Null or empty input returns null, and so does any exception thrown while parsing, so
    	// callers must handle a null result.
    	if (TextUtils.isEmpty(string)) {
    		return null;
    	}
    	
    	Spanned spanned = null;
    	try {
			
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        		spanned = Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY);
        	} else {
        		spanned = Html.fromHtml(string);
        	}
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return spanned;
    }

}
