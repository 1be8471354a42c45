/*
 * Runnable posted by AsyncTaskThread that passes the thread's stored result to its task's
 * onResult.
 */
package com.jalviro.app.utils;

class TaskResultPoster implements Runnable{
	final AsyncTaskThread owner;
	TaskResultPoster(AsyncTaskThread owner)
	{
		this.owner = owner;
	}
	public void run()
	{
		owner.task.onResult(owner.result);
	}
}
