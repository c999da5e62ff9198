package ir.tapsell.tapsellvideosdk.services.asynchservices.core;

import android.content.Context;
import android.content.Intent;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.util.HashMap;
import java.util.Map;

/**
 * A class to help using background services in lib.<br/>
 * to use HttpConnection you have to followup this steps:<br/>
 * <ol>
 * <li>make custom class that implements {@link Runnable}</li>
 * <li>call {@link #makeHttpConnection(Runnable, Context)}</li>
 * <li>done.</li>
 * </ol>
 * 
 */
public class HttpConnectionHelper implements NoProguard{
	/**see {@link #makeHttpConnection(Runnable, String, Context)}
	 */
	public static final int FAILED_TO_MAKE_REQUEST=-1;

	private static final int GENERAL_MAX_THREAD_COUNT=10;

	/**
	 * extra parameter in intent used
	 * internally
	 */
	public static final String EXTRA_THERAD_COUNT="ThreadCount";
	/**
	 * extra parameter in intent used
	 * internally
	 * 
	 */
	public static final String EXTRA_ID = "HttpId";
	/**
	 * extra parameter in intent used
	 * internally
	 * 
	 */
	public static final String EXTRA_GROUP="HttpGroup";
	/**
	 * extra parameter in intent used
	 * internally
	 * 
	 */
	public static final String TYPE = "type";
	/**
	 * extra parameter in intent used
	 * internally
	 * 
	 */
	public static final int TYPE_NEW_REQUEST = 1;
	private static HttpConnectionHelper _instance=new HttpConnectionHelper();
	private Map<String,RunnableQueue> queues = new HashMap<String,RunnableQueue>();
	public static  String GENERAL_QUEUE="general";

	private HttpConnectionHelper(){

	}

	public static HttpConnectionHelper getInstance(){
		return _instance;
	}

	private void putQueue(String key,RunnableQueue queue){
		synchronized (queues) {
			queues.put(key, queue);			
		}
	}

	/**
	 * @param id
	 * @see #cancelRequest(String, int) 
	 */
	public void cancelRequest(int id){
		cancelRequest(GENERAL_QUEUE,id);
	}

	public void cancelRequest(String key,int id){
		popProcessItem(key, id);
	}

	public int getFirst(String key){
		return getQueueItem(key).getFirstRequestIndex();		
	}

	public int getFirstAndMarkAtProcess(String key){
		return getQueueItem(key).getFirstRequestIndexAndMarkItAsOnProcess();		
	}

	public int getMaxThreadCount(String key){
		return getQueueItem(key).getMaxThreadCount();
	}

	public RunnableQueue getQueueItem(String key){
		RunnableQueue ret = null;
		synchronized (queues) {
		if(queueExists(key)){
			ret=queues.get(key);
		}else if(GENERAL_QUEUE.equals(key)){			
			ret=makeQueue(GENERAL_QUEUE, GENERAL_MAX_THREAD_COUNT);
		}else{
			throw new IllegalAccessError("Queue "+key+ " does not exist! make sure to make Queue befor using it!");
		}
		}
		return ret;
	}


	/**
	 * check if all queues are empty, both requests and process
	 * 
	 */
	public boolean isEmpty(){
		for(String key:queues.keySet()){
			if(!isEmpty(key))
				return false;
		}
		return processListIsEmpty();

	}

	public boolean isEmpty(String key){

		return queueExists(key) ? getQueueItem(key).listIsEmpty() : true;

	}
	/**
	 * @param request
	 * @param context
	 * @return
	 * @see {@link #makeHttpConnection(Runnable, String, Context)}
	 */
	public int makeHttpConnection(Runnable request,Context context){
		return makeHttpConnection(request, GENERAL_QUEUE, context);
	}

	/**
	 * put new request in queue linked to key and start the service
	 * that runs it
	 * 
	 * @param request
	 *            request, what ever it may be
	 * @param context
	 *            context to make service
	 * @return id of request, if no request was made it will return
	 *         {@link #FAILED_TO_MAKE_REQUEST}
	 */
	public int makeHttpConnection(Runnable request,String key ,Context context){
		int ret = FAILED_TO_MAKE_REQUEST;
		if (context != null){
			ret=getQueueItem(key).putRequest(request);
			Intent down = new Intent(context, HttpService.class);
			down.putExtra(TYPE, TYPE_NEW_REQUEST);
			down.putExtra(EXTRA_ID, ret);
			down.putExtra(EXTRA_GROUP, key);
			context.startService(down);

		}
		return ret;
	}

	/**
	 * must be called to make a new Queue with appropriate settings
	 * 
	 * @param key
	 * @param threadSize
	 * @return
	 */
	public RunnableQueue makeQueue(String key,int threadSize){
		RunnableQueue ret;
		if(queueExists(key)){
			ret= getQueueItem(key);
		}else{
			ret = new RunnableQueue(threadSize);
			this.putQueue(key, ret);

		}
		return ret;
	}

	public void markAsATProcess(String key ,int id){
		getQueueItem(key).markItemAsOnProcess(id);
	}

	public Runnable peekProcessItem(String key,int id){
		return getQueueItem(key).peekProcessItem(id);
	}

	public Runnable peekRequest(String key,int id){
		return getQueueItem(key).peekRequest(id);
	}

	public Runnable popProcessItem(String key,int id){
		return getQueueItem(key).popProcessItem(id);
	}

	public Runnable popRequest(String key,int id){
		return getQueueItem(key).popRequest(id);
	}
	public boolean processListIsEmpty(){
		for(String key:queues.keySet()){
			if(!getQueueItem(key).processListIsEmpty())
				return false;
		}
		return true;
	}
	public boolean queueExists(String key){
		return queues.containsKey(key);
	}

	public void requestFinished(String key,int index,Runnable request){
		getQueueItem(key).requestFinished(index, request);
	}

	public boolean requestIsReadyToRun(String key, int index, Runnable request){
		return getQueueItem(key).requestIsReadyToRun(index,request);
	}
	
}
