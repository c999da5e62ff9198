/*
 * Runs one queued request per message on its worker's own HandlerThread, then tells HttpService it
 * is idle so the service can give it the next request or retire it.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class HttpConnectionHandler extends Handler implements NoProguard{
	private int id;
	private String key;
	private HttpService parent;
	public HttpConnectionHandler(Looper looper,int id,String key,HttpService parent) {
	      super(looper);
	      this.id=id;
	      this.key=key;
	      this.parent=parent;
	  }
	 @Override
	  public void handleMessage(Message msg) {
		 Bundle data = msg.getData();
		 int currentRequestId=data.getInt(HttpConnectionHelper.EXTRA_ID);
		 HttpConnectionHelper helper=HttpConnectionHelper.getInstance();
		 // Looks in the in-process list, where assignConnectionToWorker moved the request;
		 // EMPTY_QUEUE or a cancelled id gives null.
		 Runnable currentRequest=helper.peekProcessItem(key,currentRequestId);
		 if(currentRequest!=null){
			 try{
				 if(helper.requestIsReadyToRun(key, currentRequestId, currentRequest)){
					 currentRequest.run();
					 helper.requestFinished(key, currentRequestId,currentRequest);					 
				 }
			 }catch(Exception e){
				 // Exceptions from the request are logged and swallowed, so the worker still
				 // reaches the idle report below.
				 Log.d(HttpConnectionHandler.class.getSimpleName(), "error in thread "+key+"id "+id);
				 e.printStackTrace();
			 }

		 }
		 // The id is popped whether the request ran, failed or was declined by the delegate, so a
		 // declined request is dropped, not retried.
		 helper.popProcessItem(key,currentRequestId);
		 parent.notifyWorkerIdle(key,id);
	  }
}
