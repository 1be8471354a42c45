/*
 * Runs a ResultCallback's getResult on a new thread and hands the value to the task's onResult
 * through a TaskResultPoster. That runs on the given handler's thread or, when there is no
 * handler, on this worker thread through a short-lived looper.
 */
package com.jalviro.app.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalviro.qmqzzs.callback.ResultCallback;

/**
 * 用于执行异步的工作线程
 */
public class AsyncTaskThread extends Thread{
	ResultCallback task;
	private Handler handler = null;
	Runnable finishTask = new TaskResultPoster(this);
	Object result;
	public AsyncTaskThread(ResultCallback task,Handler mHandler) {
		super();
		this.task = task;
		this.handler = mHandler;
	}
	@Override
	public void run() {
		// The finally posts the result even when getResult throws, in which case onResult receives
		// null.
		try {
			result = task.getResult();
		} finally {
			if(handler!=null){
				handler.post(finishTask);
			}else{
				Looper.prepare();
				new Handler().post(finishTask);
				// This is queued after finishTask, so the loop delivers the result before it quits
				// and run can return.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						Looper.myLooper().quit();
					}
				});
				Looper.loop();
			}
		}
	}
	@Override
	public synchronized void start() {
		// onComplete runs on the caller's thread before the worker thread starts.
		task.onComplete();
		super.start();
	}
}
