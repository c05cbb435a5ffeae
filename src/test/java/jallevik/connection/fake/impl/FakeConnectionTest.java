/*
 * Tests FakeConnection by swapping standard output for a mock stream and building instances
 * through a constructor that takes a mocked InstanceManager. sendData is expected to print its
 * argument and return true. The manager's onEntry, onExit and onError hooks are skipped when its
 * registered set is null or lacks ID.
 */
package jallevik.connection.fake.impl;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.PrintStream;
import java.util.Set;

import org.apache.felix.ipojo.InstanceManager;
import org.junit.Test;
import org.mockito.InOrder;

public class FakeConnectionTest {

	/**
	 * Method identifier the manager must list among its registered methods for the hooks to fire.
	 */
	private static final String ID = "sendData$java_lang_String";

	private final PrintStream out = mock(PrintStream.class);
	private final InstanceManager manager = mock(InstanceManager.class);

	{
		// Runs for each test instance, so each test checks prints against its own mock.
		System.setOut(this.out);
	}

	private FakeConnection create(final Set<String> methods) throws Exception {
		when(this.manager.getRegistredMethods()).thenReturn(methods);
		final var constructor = FakeConnection.class.getDeclaredConstructor(InstanceManager.class);
		constructor.setAccessible(true);
		return constructor.newInstance(this.manager);
	}

	@Test
	public void printsWithoutNotifyingAManagerThatDidNotRegisterSendData() throws Exception {
		assertTrue(new FakeConnection().sendData("hello"));
		assertNull(new FakeConnection().getComponentInstance());
		assertTrue(this.create(null).sendData("hello"));
		assertTrue(this.create(Set.of("other")).sendData("hello"));
		assertSame(this.manager, this.create(null).getComponentInstance());
		verify(this.manager, never()).onEntry(any(), any(), any());
		// Only the three sendData calls print; the getComponentInstance checks print nothing.
		verify(this.out, times(3)).println("hello");
	}

	@Test
	public void notifiesARegisteredManagerAroundThePrintAndOfAFailure() throws Exception {
		final FakeConnection pojo = this.create(Set.of(ID));
		assertTrue(pojo.sendData("hello"));
		final InOrder order = inOrder(this.manager, this.out);
		order.verify(this.manager).onEntry(pojo, ID, new Object[] { "hello" });
		order.verify(this.out).println("hello");
		order.verify(this.manager).onExit(pojo, ID, Boolean.TRUE);

		final Error failure = new Error();
		// Making onExit throw checks that the failure reaches onError and is rethrown as the same
		// object.
		doThrow(failure).when(this.manager).onExit(pojo, ID, Boolean.TRUE);
		assertSame(failure, assertThrows(Error.class, () -> pojo.sendData("hello")));
		verify(this.manager).onError(pojo, ID, failure);
	}
}
