/*
 * Callback an Activity implements to receive a finished task's response string.
 */
package com.lannovik.task;

public interface AsyncTaskCompleteListener {
	public void onTaskComplete (String result, int taskID);
}
