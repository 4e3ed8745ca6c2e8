/*
 * Runs an XML POST off the UI thread and hands the response string back to the launching Activity.
 * The constructor stores the request data and task id. onPreExecute may show a modal progress
 * dialog, doInBackground passes the request to WebAPIRequest, and onPostExecute closes the dialog
 * and calls onTaskComplete with the result and id.
 */
package com.lannovik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lannovik.WebAPIRequest;

import org.json.JSONObject;

public class CustomAsynTaskXMLPOST extends AsyncTask<String, Void, String> {
	AsyncTaskCompleteListener callback;
	int taskId;
	Activity act;
	ProgressDialog pd;
	String url;
	private String progressMsg = "";
	private boolean isHide = false;
	JSONObject jsonString;
	String xmlBody;
	String action;
	
	public CustomAsynTaskXMLPOST(Activity activity, int taskID, String progressMsg, String URL, String xmlBody, String action){
		// The cast throws ClassCastException if the Activity does not implement the listener.
		callback = (AsyncTaskCompleteListener)activity;
		this.taskId = taskID;
		this.act = activity;
		this.url = URL;
		this.progressMsg = progressMsg;
		this.xmlBody = xmlBody;
		this.action = action;
	}
	
	public CustomAsynTaskXMLPOST(Activity activity, int taskID, String progressMsg, String URL, String xmlBody, String action, boolean ishide){
		callback = (AsyncTaskCompleteListener)activity;
		this.taskId = taskID;
		this.act = activity;
		this.url = URL;
		this.isHide = ishide;
		this.progressMsg = progressMsg;
		this.xmlBody = xmlBody;
		this.action = action;
	}
	
    protected void onPreExecute() {
        super.onPreExecute();
        if(!isHide){
        System.out.println("CustomAsynTaskJSONPOST.onPreExecute()");
        pd = ProgressDialog.show(act, "", progressMsg);
		
        }
    }

    /**
     * The execute arguments are not read; all inputs come from the constructor.
     */
    protected String doInBackground(String... params) { 
    	WebAPIRequest api = new WebAPIRequest();
    	return api.performPostwithXML(this.url,xmlBody,action);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // pd is only created when isHide is false, so the same flag guards the dismiss.
        if(!isHide){
        pd.dismiss();
        }
        callback.onTaskComplete(result,this.taskId);
    }
}
