/*
 * Binder that gives bound clients the BackgroundService instance passed to its constructor.
 */
package com.prinotix.tools.optimization.service;

import android.os.Binder;

/** 后台服务的Binder
 *  
 * 
 */
public final class ServiceBinder extends Binder{
	
	private BackgroundService service;
	
	public ServiceBinder(BackgroundService service){
		this.service = service;
	}
	
	public BackgroundService getService() {
		return service;
	}

}
