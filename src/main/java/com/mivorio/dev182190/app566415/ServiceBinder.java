package com.mivorio.dev182190.app566415;

import android.app.Service;
import android.os.Binder;

/**
 * The local binder of AudioService and AudioCacheService; callers cast getService() to the one
 * they bound.
 */
public class ServiceBinder extends Binder {
	private final Service service;

	public ServiceBinder(Service service) {
		this.service = service;
	}

	public Service getService() {
		return service;
	}
}
