/*
 * Cordova plugin that runs DES encryption or decryption through DESUtil on the first string
 * argument, using HttpConnectionManager.DESKEY, and returns the resulting text to the page.
 */
package com.beltanex.ccit.plugins;

import com.beltanex.android.framework.util.DESUtil;
import com.beltanex.android.framework.util.HttpConnectionManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Des extends CordovaPlugin {

    private static final String ACTION_ENC = "enc";
    private static final String ACTION_DEC = "dec";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean result = true;
        final String key = HttpConnectionManager.DESKEY;

		if(ACTION_ENC.equals(action)){
			String message = args.getString(0);
			//加密
			try {
				//des加密
				String encMsg = DESUtil.encryptDES(message, key);
				callbackContext.success(encMsg);
			} catch (Exception e) {
				e.printStackTrace();
				// Failures reach the page as an error carrying the exception message, while
				// execute still returns true because the action was recognised.
				callbackContext.error(e.getMessage());
			}
		}else if(ACTION_DEC.equals(action)){
			String message = args.getString(0);
			//解密
			try {
				//des解密
				String dec = DESUtil.decryptDES(message, key);
				callbackContext.success(dec);
			} catch (Exception e) {
				e.printStackTrace();
				callbackContext.error(e.getMessage());
			}
		}
		else{
            callbackContext.error("方法无效！");
            // Returning false reports an unknown action to Cordova, in addition to the error
            // callback.
            result = false;
        }

        return result;
    }
}
