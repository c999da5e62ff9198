/*
 * Holds one queue's requests in two SparseArrays keyed by id: pending and handed to a worker. Ids
 * come from a counter starting at -1 and pre-incremented, so the first request gets 0, then 1, 2.
 * SparseArray keeps keys sorted, so keyAt(0) is the oldest pending id, giving first-in first-out
 * order. A delegate decides whether a taken request may run and is told when it finishes.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.core;

import android.util.SparseArray;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class RunnableQueue implements NoProguard{

	/**
	 * see {@link #getFirstRequestIndex()} and
	 * {@link #getFirstRequestIndexAndMarkItAsOnProcess()}
	 */
	public static final int EMPTY_QUEUE = -1;
	private int id = -1;
	/**
	 * Maximum workers for this queue; HttpService treats a negative value as unlimited.
	 */
	private int threadSize;
	/**
	 * setDelegate ignores null, so this is never null.
	 */
	private HttpQueueDelegate delegate = new HttpQueueDelegate();
	private SparseArray<Runnable> requests = new SparseArray<Runnable>();
	private SparseArray<Runnable> onProcess = new SparseArray<Runnable>();

	public RunnableQueue(int threadSize){
		this.setThreadCount(threadSize);
	}

	private int getId() {
		return id;
	}
	private int increaseId() {
		return ++id;
	}

	public void cancelRequest(int request) {
		this.popRequest(request);
	}

	public int getFirstRequestIndex() {
		// Gives EMPTY_QUEUE (-1) when nothing is pending.
		return !listIsEmpty()?  requests.keyAt(0)  :EMPTY_QUEUE;
	}

	public int getFirstRequestIndexAndMarkItAsOnProcess() {
		int ret = getFirstRequestIndex();
		if (ret!=EMPTY_QUEUE)
			this.markItemAsOnProcess(ret);
		return ret;
	}

	public int getMaxThreadCount() {
		return this.threadSize;
	}

	public boolean listIsEmpty() {
		return requests.size()==0;
	}

	public void markItemAsOnProcess(int request){
		// An id that is not pending is stored as a null entry in the in-process list.
		this.putProcessItem(request, this.popRequest(request));
	}

	public Runnable peekProcessItem(int id){
		return onProcess.get(id);
	}

	public Runnable peekRequest(int id){
		return requests.get(id);
	}

	public Runnable popProcessItem(int id){
		Runnable ret;
		synchronized (onProcess) {
			ret = onProcess.get(id);
			onProcess.remove(id);
		}
		return ret;
	}

	public Runnable popRequest(int id) {
		Runnable ret ;
		synchronized (requests) {
			ret= requests.get(id);
			requests.remove(id);
		}
		return ret;
	}

	public boolean processListIsEmpty(){
		return this.onProcess.size()==0;
	}

	protected void putProcessItem(int id,Runnable req){
		synchronized (onProcess) {
			onProcess.put(id, req);
		}
	}

	public int putRequest(Runnable request){
		int ret;
		synchronized (requests) {
			// Incrementing and reading the id under the same lock keeps each caller's returned id
			// matched to its own entry.
			requests.put(this.increaseId(), request);
			ret=getId();
		}
		return ret;
	}

	public void requestFinished(int index,Runnable request) {
		this.delegate.requestFinished(index, request);

	}

	public boolean requestIsReadyToRun(int index, Runnable request) {
		return this.delegate.requestIsReadyToRun(index, request);
	}

	public void setDelegate(HttpQueueDelegate delegate){
		if(delegate!=null)
			this.delegate=delegate;
	}

	public void setThreadCount(int maxThreadCount){
		this.threadSize = maxThreadCount;
	}

}
