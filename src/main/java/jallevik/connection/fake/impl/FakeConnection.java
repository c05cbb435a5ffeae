/*
 * Implements a Connection whose sendData prints the string to standard output and reports success.
 * When an iPOJO InstanceManager registers the sendData method, each call is wrapped in the
 * manager's onEntry, onExit and onError callbacks.
 */
package jallevik.connection.fake.impl;

import jallevik.connection.service.Connection;

import java.util.Set;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;

public class FakeConnection implements Connection, Pojo {

	private InstanceManager instanceManager = null;
	private boolean sendDataIntercepted;

	@SuppressWarnings("unused")
	public FakeConnection() {
		// Passing null keeps no manager, so sendData is never intercepted.
		this(null);
	}

	private FakeConnection(final InstanceManager manager) {
		super();

		this.setInstanceManager(manager);
	}

	public boolean sendData(final String data) {
		boolean result = false;

		// The flag is set only in setInstanceManager, when the manager lists this method.
		if (this.sendDataIntercepted == false) {
			result = this.doSendData(data);
		} else {
			try {
				this.instanceManager.onEntry(this,
						"sendData$java_lang_String", new Object[] { data });

				result = this.doSendData(data);

				this.instanceManager.onExit(this,
						"sendData$java_lang_String", new Boolean(result));
			} catch (final Throwable throwable) {
				// The manager is notified before the same throwable is rethrown to the caller.
				this.instanceManager.onError(this,
						"sendData$java_lang_String", throwable);
				throw throwable;
			}
		}

		return result;
	}

	private boolean doSendData(final String data) {
		System.out.println(data);

		// Success is always reported, since printing gives no failure result here.
		return true;
	}

	private void setInstanceManager(final InstanceManager manager) {
		if (manager == null) {
			return;
		}

		this.instanceManager = manager;

		final Set registredFields = this.instanceManager.getRegistredFields();
		if (registredFields != null) {
		}

		final Set registredMethods = this.instanceManager
				.getRegistredMethods();
		if ((registredMethods != null)
				&& (registredMethods.contains("sendData$java_lang_String"))) {
			this.sendDataIntercepted = true;
		}
	}

	// iPojo Required:
	public ComponentInstance getComponentInstance() {
		// Null when built through the public constructor.
		return this.instanceManager;
	}
}
