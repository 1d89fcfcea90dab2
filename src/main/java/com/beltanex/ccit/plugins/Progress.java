/*
 * Cordova plugin that shows a cancelable progress dialog with a message from the page, and hides
 * every dialog it has shown. Shown dialogs are kept in a list, so one hide dismisses all of them,
 * including stacked ones.
 */
package com.beltanex.ccit.plugins;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Progress extends CordovaPlugin {

    private static final String ACTION_SHOW_EVENT = "show";
    private static final String ACTION_HIDE_EVENT = "hide";

    private List<ProgressDialog> dialogs = new ArrayList<ProgressDialog>();

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean result = true;

        if (ACTION_SHOW_EVENT.equals(action)) {
        	final String message = args.getString(0);

            // execute runs on the page's bridge thread; the dialog is made on the UI thread
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog mProgressDialog =  new ProgressDialog(webView.getContext());
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setMessage(message);
                    mProgressDialog.show();
                    dialogs.add(mProgressDialog);
                }
            });

            // Success is sent before the dialog appears, since at this point the runnable has only
            // been posted.
            callbackContext.success();
        } else if (ACTION_HIDE_EVENT.equals(action)) {
            // on the UI thread too, after any show that came before it
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
					// Removing at i and then stepping i back keeps the loop on the element that
					// moved into slot i, so the list ends empty.
					for (int i =0; i<dialogs.size(); i++) {
						ProgressDialog mProgressDialog = dialogs.get(i);
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							dialogs.remove(mProgressDialog);
							i--;
						}
					}
                }
            });
            callbackContext.success();
        } else {
            // Unknown actions get an error callback and a false return.
            callbackContext.error("方法无效！");
            result = false;
        }

        return result;
    }
}
