/*
 * Bound service that does no work. onBind gives every client the same plain Binder, which offers
 * no methods.
 */
package com.sylelor.jdz.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 保活服务，由 HomeActivity 绑定
 */
public class KeeplineService extends Service {
	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
