/*
 * Runs the Runnables queued in HttpConnectionHelper on per-key pools of HandlerThread workers.
 * Each start intent posts a CONNECTION_REQUEST to the service's own handler thread, which creates
 * a worker if the key's pool is below its limit and hands it the oldest pending id. A finished
 * worker posts THREAD_IDLE; the service then gives it the next pending id, or retires it once that
 * key has nothing pending, and stops itself when every queue and every pool is empty.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.util.HashMap;

public class HttpService extends Service implements NoProguard{
	/**
	 * Message kinds go in arg1; arg2 carries the start id or the worker id.
	 */
	private final static int CONNECTION_REQUEST = 0;
	private final static int THREAD_IDLE = 1;
	private HandlerThread mainThread;
	private HttpServiceHandler serviceHandle;
	/**
	 * Worker pools by queue key, each keyed by worker id; guarded by synchronizing on this map.
	 */
	private HashMap<String, SparseArray<HttpConnectionHandler>> connectionHandlers;

	synchronized final void assignConnectionToWorker(HttpConnectionHandler worker, String key) {
		Message msg = worker.obtainMessage();
		Bundle data=new Bundle();		
		data.putString(HttpConnectionHelper.EXTRA_GROUP, key);
		// Taking the id also moves the request to the in-process list, so no second worker can be
		// handed it. With nothing pending the id is EMPTY_QUEUE (-1), and the worker finds nothing
		// and reports idle at once.
		data.putInt(HttpConnectionHelper.EXTRA_ID, HttpConnectionHelper.getInstance().getFirstAndMarkAtProcess(key));
		msg.setData(data);
		worker.sendMessage(msg);

	}

	private void connectionRequestrecived(Bundle dataBundle, int startId) {
		// Moves the work off the main thread that calls onStartCommand, onto the service thread
		// where worker creation and assignment happen in order.
		Message msg = serviceHandle.obtainMessage();
		msg.setData(dataBundle);
		msg.arg1 = CONNECTION_REQUEST;
		msg.arg2 = startId;
		serviceHandle.sendMessage(msg);
	}

	private boolean isAllWorkersEmpty(){
		boolean ret = true;
		synchronized (connectionHandlers) {
			for(String key:connectionHandlers.keySet()){
				if (connectionHandlers.get(key)!=null && connectionHandlers.get(key).size()>0){
					ret = false;
					break;	
				}

			}
		}
		return ret;
	}

	private void makeSureQueueExists(Bundle b,int startId){

		String queueKey=b.getString(HttpConnectionHelper.EXTRA_GROUP);
		// Only adds an empty pool; the queue itself is made in HttpConnectionHelper by
		// makeHttpConnection before the service is started.
		if(!queueExists(queueKey)){
			synchronized (connectionHandlers) {
				connectionHandlers.put(queueKey, new SparseArray<HttpConnectionHandler>());				
			}
		}
	}

	final synchronized void threadIdle(String key, int id){
		synchronized (connectionHandlers) {
			// isEmpty(key) looks only at pending requests, so this worker retires even while other
			// workers of the key are still running. Example: two workers and one pending request;
			// the first to go idle takes it, the second retires.
			if(HttpConnectionHelper.getInstance().isEmpty(key)){
				HttpConnectionHandler handler = connectionHandlers.get(key).get(id);
				connectionHandlers.get(key).remove(id);
				handler.getLooper().quit();
				// Stops only when no queue has pending or in-process requests and no worker is
				// left.
				if(HttpConnectionHelper.getInstance().isEmpty() && isAllWorkersEmpty() ){
					stopSelf();
				}	
			}else{
				assignConnectionToWorker(this.getHttpConnectionHandler(key, id),key);							
			}
		}

	};

	public synchronized  HttpConnectionHandler createNewHttpConnectionHandler(String key){

		synchronized (connectionHandlers) {
			HttpConnectionHandler ret=null;
			if (queueExists(key)){
				SparseArray<HttpConnectionHandler> specificQueue = connectionHandlers.get(key);
				// A negative limit means unlimited; otherwise a worker is made only below the
				// limit (10 for the general queue). When the pool is full this returns null, and
				// the request waits for a running worker's idle turn.
				if (HttpConnectionHelper.getInstance().getMaxThreadCount(key)<0 || specificQueue.size()<HttpConnectionHelper.getInstance().getMaxThreadCount(key) ){
					HandlerThread handlerThread=new HandlerThread("HttpConnectionWorker "+key+" "+specificQueue.size(), Process.THREAD_PRIORITY_BACKGROUND);
					handlerThread.start();	

					// SparseArray keys are sorted, so the last key is the highest; one past it
					// stays unique after removals, e.g. workers 0 and 2 give 3.
					int id=0;
					if(specificQueue.size()>0)
						id=specificQueue.keyAt(specificQueue.size()-1)+1;
					
					ret= new HttpConnectionHandler(handlerThread.getLooper(),id,key, this);
					specificQueue.put(id,ret);
				}
			}
			return ret;
		}
	}

	public synchronized  HttpConnectionHandler getHttpConnectionHandler(String key){
		// Always tries a new worker rather than reusing one; null means the pool is full or
		// unknown.
		HttpConnectionHandler ret=createNewHttpConnectionHandler(key);
		return ret;
	}

	public synchronized HttpConnectionHandler getHttpConnectionHandler(String key,int id){
		HttpConnectionHandler ret=null;
		if(queueExists(key)){
			ret=connectionHandlers.get(key).get(id);
		}
		return ret;
	}


	public void notifyWorkerIdle(String key,int id) {
		// Called on the worker thread; posting keeps threadIdle on the single service thread.
		Message msg = serviceHandle.obtainMessage();
		msg.arg1 = THREAD_IDLE;
		msg.arg2 = id;
		Bundle data=new Bundle();		
		data.putString(HttpConnectionHelper.EXTRA_GROUP, key);
		msg.setData(data);	
		serviceHandle.sendMessage(msg);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		this.connectionHandlers=new HashMap<String, SparseArray<HttpConnectionHandler>>();
		mainThread = new HandlerThread("HttpConnectionMainThread", Process.THREAD_PRIORITY_BACKGROUND);
		mainThread.start();
		this.serviceHandle = new HttpServiceHandler(this, mainThread.getLooper());
	}
	@Override
	public void onDestroy() {
		// Quitting every looper ends the service thread and all remaining worker threads.
		mainThread.getLooper().quit();
		for(String key:connectionHandlers.keySet()){
			SparseArray<HttpConnectionHandler> worker=connectionHandlers.get(key);
			if(worker!=null){
				for(int i=0;i<worker.size();i++){
					worker.get(worker.keyAt(i)).getLooper().quit();
				}
			}
		}
		super.onDestroy();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// START_STICKY lets the system restart the service with a null intent, hence this check.
		if (intent != null) {
			Bundle dataBundle = intent.getExtras();
			// Unboxing needs the TYPE extra to be present; types other than TYPE_NEW_REQUEST are
			// ignored.
			int type = (Integer) dataBundle.get(HttpConnectionHelper.TYPE);

			switch (type) {
			case HttpConnectionHelper.TYPE_NEW_REQUEST:
				// The pool must exist before the posted message asks for a worker, since
				// createNewHttpConnectionHandler returns null for an unknown key.
				this.makeSureQueueExists(dataBundle, startId);
				this.connectionRequestrecived(dataBundle, startId);
				break;
			}
		}
		return START_STICKY;
	}
	public boolean queueExists(String key) {
		return connectionHandlers.containsKey(key);
	}

	static final class HttpServiceHandler extends Handler {
		final HttpService service;
		public HttpServiceHandler(HttpService service,Looper looper) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {	
			if(msg.arg1==HttpService.CONNECTION_REQUEST){
				String key=msg.getData().getString(HttpConnectionHelper.EXTRA_GROUP);
				// If the request was already taken by a running worker or cancelled, the queue is
				// empty and no extra worker is made.
				if(!HttpConnectionHelper.getInstance().isEmpty(key)){
					HttpConnectionHandler worker=service.getHttpConnectionHandler(key);
					if(worker!=null){ 
						service.assignConnectionToWorker(worker, msg.getData().getString(HttpConnectionHelper.EXTRA_GROUP));
					}
				} 
			}else if(msg.arg1==HttpService.THREAD_IDLE){
				service.threadIdle(msg.getData().getString(HttpConnectionHelper.EXTRA_GROUP), msg.arg2);
			}

		}

	}
}
