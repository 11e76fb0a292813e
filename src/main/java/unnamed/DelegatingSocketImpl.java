package unnamed;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Uses reflection to delegate to an original {@link SocketImpl} instance.
 * <p>
 * Throws {@link UncheckedInstallException} when reflection fails.
 * </p>
 */
public final class DelegatingSocketImpl extends SocketImpl implements RecordPool {
	/**
	 * Slot order is fixed: each override below passes its own index (0 accept through 19
	 * supportsUrgentData), so this table and those calls must change together.
	 */
	private static Method[] delegateMethods = new Method[20];
	/**
	 * Stays false unless every field and method resolved; selfTest then throws initError instead
	 * of invoking anything.
	 */
	private static boolean reflectionReady = false;
	// Records why the reflective initialization failed.
	private static ErrorCode initError = ErrorCode.NO_ERROR;

	// Note: `address`, `fd`, `localport`, and `port` values are shadow copies that are synced
	// to/from the delegate around every delegated call.
	private static Field addressField;
	private static Field fdField;
	private static Field portField;
	private static Field localPortField;
	
	static {
		try {
			// These members are protected, and Java lets a subclass reach them directly only on
			// its own instance, not on the delegate, so both fields and methods are looked up
			// reflectively.
			addressField = SocketImpl.class.getDeclaredField("address");
			fdField = SocketImpl.class.getDeclaredField("fd");
			localPortField = SocketImpl.class.getDeclaredField("localport");
			portField = SocketImpl.class.getDeclaredField("port");
			addressField.setAccessible(true);
			ReflectionUtils.makeAccessible(new AccessibleObject[] {fdField, localPortField, portField});
						
			delegateMethods[0] = SocketImpl.class.getDeclaredMethod("accept", SocketImpl.class);
			delegateMethods[1] = SocketImpl.class.getDeclaredMethod("available");
			delegateMethods[2] = SocketImpl.class.getDeclaredMethod("bind", InetAddress.class, int.class);
			delegateMethods[3] = SocketImpl.class.getDeclaredMethod("close");
			delegateMethods[4] = SocketImpl.class.getDeclaredMethod("connect", InetAddress.class, int.class);
			delegateMethods[5] = SocketImpl.class.getDeclaredMethod("connect", SocketAddress.class, int.class);
			delegateMethods[6] = SocketImpl.class.getDeclaredMethod("connect", String.class, int.class);
			delegateMethods[7] = SocketImpl.class.getDeclaredMethod("create", boolean.class);
			delegateMethods[8] = SocketImpl.class.getDeclaredMethod("getFileDescriptor");
			delegateMethods[9] = SocketImpl.class.getDeclaredMethod("getInetAddress");
			delegateMethods[10] = SocketImpl.class.getDeclaredMethod("getInputStream");
			delegateMethods[11] = SocketImpl.class.getDeclaredMethod("getLocalPort");
			delegateMethods[12] = SocketImpl.class.getDeclaredMethod("getOutputStream");
			delegateMethods[13] = SocketImpl.class.getDeclaredMethod("getPort");
			delegateMethods[14] = SocketImpl.class.getDeclaredMethod("listen", int.class);
			delegateMethods[15] = SocketImpl.class.getDeclaredMethod("sendUrgentData", int.class);
			delegateMethods[16] = SocketImpl.class.getDeclaredMethod("setPerformancePreferences", int.class, int.class, int.class);
			delegateMethods[17] = SocketImpl.class.getDeclaredMethod("shutdownInput");
			delegateMethods[18] = SocketImpl.class.getDeclaredMethod("shutdownOutput");
			delegateMethods[19] = SocketImpl.class.getDeclaredMethod("supportsUrgentData");
			
			ReflectionUtils.makeAccessible(delegateMethods);
			
			reflectionReady = true;
		} catch (SecurityException e) {
			reflectionReady = false;
			initError = ErrorCode.SOCKET_IMPL_REFLECTION_INIT_SECURITY_EXCEPTION;
		} catch (NoSuchMethodException e) {
			reflectionReady = false;
			initError = ErrorCode.SOCKET_IMPL_REFLECTION_INIT_NO_SUCH_METHOD;
			
			// Methods are assigned in slot order, so the first null slot is the lookup that
			// failed, e.g. a missing sendUrgentData gives detail 15; detail stays 20 if no slot is
			// null.
			int badMethodIndex = delegateMethods.length;
			for (int i = 0; i < delegateMethods.length; ++i) {
				if (delegateMethods[i] == null) {
					badMethodIndex = i;
					break;
				}
			}
			
			initError.setDetail(badMethodIndex);
		} catch (NoSuchFieldException e) {
			reflectionReady = false;
			initError = ErrorCode.SOCKET_IMPL_REFLECTION_INIT_NO_SUCH_FIELD;
			
			// Fields are looked up in the order address, fd, localport, port, so the first null
			// one is the missing field (1 to 4); 9999 means all four resolved.
			if (addressField == null) {
				initError.setDetail(1);
			} else if (fdField == null) {
				initError.setDetail(2);
			} else if (localPortField == null) {
				initError.setDetail(3);
			} else if (portField == null) {
				initError.setDetail(4);
			} else {
				initError.setDetail(9999);
			}
			
		} catch (Throwable e) {
			// Catching everything here keeps a failure from escaping the static initializer; it is
			// recorded and reported later by selfTest.
			reflectionReady = false;
			initError = ErrorCode.SOCKET_IMPL_STATIC_INITIALIZER_UNEXPECTED_CRASH;
		}
		
	}
	
	// Proxy Related Vars
	private ProxySelectorHolder dispatch;
	private ConnectionLogger requestContext;
	
	private SocketImpl delegate;
	
	/**
	 * LinkedList is not synchronized, so every access locks on the queue itself.
	 */
	private final Queue recordQueue = new LinkedList();
	
	/**
	 * Validates that a delegating instance can be created and that all of its members can be invoked.
	 * @throws UncheckedInstallException if reflection is unavailable or validation fails.
	 */
	public static void selfTest() {
		if (!reflectionReady) {
			throw new UncheckedInstallException(initError);
		}
		
		// No-op stub, so each delegated member runs through reflection and the field sync without
		// touching the network.
		SocketImpl safeImpl = new SocketImpl() {
			@Override
			protected final void accept(SocketImpl s) {
			}
			
			@Override
			protected final int available() {
				return 0;
			}
			
			@Override
			protected final void bind(InetAddress host, int port) {
			}
			
			@Override
			protected final void close() {
			}
			
			@Override
			protected final void connect(String host, int port) {
			}
			
			@Override
			protected final void connect(InetAddress address, int port) {
			}
			
			@Override
			protected final void connect(SocketAddress address, int timeout) {
			}
			
			@Override
			protected final void create(boolean stream) {
			}

			@Override
			protected final FileDescriptor getFileDescriptor() {
				return null;
			}
			
			@Override
			protected final InetAddress getInetAddress() {
				return null;
			}
			
			@Override
			protected final InputStream getInputStream() {
				return null;
			}
			
			@Override
			protected final int getLocalPort() {
				return 0;
			}
			
			@Override
			public final Object getOption(int optID) {
				return null;
			}
			
			@Override
			protected final OutputStream getOutputStream() {
				return null;
			}
			
			@Override
			protected final int getPort() {
				return 0;
			}
			
			@Override
			protected final void listen(int backlog) {
			}
			
			@Override
			protected final void sendUrgentData(int data) {
			}
			
			@Override
			public final void setOption(int optID, Object value) {
			}
			
			@Override
			protected final void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
			}
			
			@Override
			protected final void shutdownInput() {
			}
			
			@Override
			protected final void shutdownOutput() {
			}
			
			@Override
			protected final boolean supportsUrgentData() {
				return false;
			}
			
			@Override
			public final String toString() {
				return null;
			}
		};
		
		// Discards every task, so nothing submitted during the test ever runs.
		Executor safeExecutor = new Executor() {
			@Override
			public final void execute(Runnable command) {
			}
		};
		
		ProxySelectorHolder safeHolder = new ProxySelectorHolder(safeExecutor);
		DelegatingSocketImpl impl = new DelegatingSocketImpl(safeHolder, null, safeImpl);
		
		Object testObject = new Object();
		try {
			// Invoke every member once; only reflection failures matter here.

			impl.setOption(0, testObject);
			impl.getOption(0);
			impl.sendUrgentData(0);
			impl.listen(0);
			impl.getOutputStream();
			impl.getInputStream();
			impl.create(false);
			impl.connect((SocketAddress)null, 0);
			impl.connect((InetAddress)null, 0);
			impl.connect((String) null, 0);
			impl.close();
			impl.bind(null, 0);
			impl.available();
			// An IOException ends the sequence and skips the remaining calls; the stub throws
			// none, so every call is reached.
			impl.accept(impl);
			impl.getFileDescriptor();
			impl.getInetAddress();
			impl.getLocalPort();
			impl.getPort();
			impl.setPerformancePreferences(0, 0, 0);
			impl.shutdownInput();
			impl.shutdownOutput();
			impl.supportsUrgentData();
			
		} catch (IOException expectedIgnore) {
			// IOExceptions from the dummy implementation are ignored.
			
		} catch (UncheckedInstallException ue) {
			throw ue;
			
		} catch (Throwable unknown) {
			// Any other failure, such as a failed cast or unboxing of a delegated result, counts
			// as a validation error.
			throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_UNKNOWN_VALIDATION_ERROR);
		}
	}
	
	/**
	 * @return true if the reflective members were resolved successfully.
	 */
	public static boolean isReflectionReady() {
		return reflectionReady;
	}
	
	public static ErrorCode getInitError() {
		return initError;
	}
	
	/**
	 * Creates the delegating {@link SocketImpl}.
	 * @param dispatch must not be null.
	 * @param requestContext may be null.
	 * @param delegate must not be null.
	 */
	public DelegatingSocketImpl(ProxySelectorHolder dispatch, ConnectionLogger requestContext, SocketImpl delegate) {
		// Both are dereferenced later (dispatch when a failed connect is logged, delegate on every
		// call), so null is rejected up front.
		if (dispatch == null) {
			throw new NullPointerException("dispatch was null");
		}
		
		if (delegate == null) {
			throw new NullPointerException("delegate was null");
		}
		
		this.dispatch = dispatch;
		this.requestContext = requestContext;

		// Must be set before the sync below; without that sync, the first delegated call would
		// overwrite the delegate's fields with this object's defaults (null and 0).
		this.delegate = delegate;
		
		// Copy the delegate's initial field values.
		syncFromDelegate();
	}
	
	@Override
	public final Record createRecord() {
		return buildRecord(true);
	}
	
	/**
	 * Base function for creating a new record.
	 * @param logScheme when true, the HTTP scheme is set on the record.
	 * @return a new record with the socket's address, port and request context information.
	 */
	private Record buildRecord(boolean logScheme) {
		Record record = new Record();
		// Both getters go through the delegate, so building a record also refreshes the shadow
		// fields.
		InetAddress address = getInetAddress();
		if (address != null) {
			record.setAddress(address);
		}
		
		int port = getPort();
		// 0 is the field's default before a connection, so only positive ports are recorded.
		if (port > 0) {
			record.setPort(port);
		}
		
		if (logScheme) {
			record.setScheme(Scheme.Kind.HTTP);
		}
		
		if (requestContext != null) {
			record.context = requestContext.getContext();
		}

		if (RequestIds.hasCurrent()) {
			record.setRequestId(RequestIds.current());
		}
		
		return record;
	}
	
	/**
	 * Takes a queued record, or null if none is queued.
	 */
	@Override
	public final Record pollRecord() {
		synchronized (recordQueue) {
			return (Record)recordQueue.poll();
		}
	}
	
	/**
	 * Queues a record for {@link #pollRecord()}.
	 */
	@Override
	public final void recycleRecord(Record record) {
		synchronized (recordQueue) {
			recordQueue.add(record);
		}
	}
	
	/**
	 * Syncs the shadow copies of the fields (`address`, `fd`, `localport`, and `port`) from the
	 * delegate.
	 * @throws UncheckedInstallException
	 */
	private void syncFromDelegate() {
		try {
			// Failures become unchecked because the callers, the constructor and a finally block,
			// cannot throw checked reflection exceptions.
			address = (InetAddress)addressField.get(delegate);
			fd = (FileDescriptor)fdField.get(delegate);
			localport = localPortField.getInt(delegate);
			port = portField.getInt(delegate);
			
		} catch (IllegalArgumentException e) {
			throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_SYNC_FROM_DELEGATE_ILLEGAL_ARG);
			
		} catch (IllegalAccessException e) {
			throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_SYNC_FROM_DELEGATE_ILLEGAL_ACCESS);
			
		}
	}
	
	/**
	 * Uses reflection to invoke an entry in the {@link #delegateMethods} list.
	 * <p>
	 * The shadow fields are copied to the delegate before the call, and the finally block copies
	 * them back after it.
	 * </p>
	 * @param methodIndex the index of the method to invoke from {@link #delegateMethods}.
	 * @param args the arguments to pass to this method.
	 * @return the resulting object of invoking the delegate.
	 * @throws Exception e
	 */
	private Object invokeDelegate(int methodIndex, Object... args) throws Exception {
		try {
			// The shadow values are pushed first because the delegate's methods read and write its
			// own fields; the finally block copies any changes back.
			addressField.set(delegate, address);
			fdField.set(delegate, fd);
			localPortField.setInt(delegate, localport);
			portField.setInt(delegate, port);
			
		} catch (IllegalArgumentException e) {
			throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_SYNC_TO_DELEGATE_ILLEGAL_ARG);
			
		} catch (IllegalAccessException e) {
			throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_SYNC_TO_DELEGATE_ILLEGAL_ACCESS);
		}
		
		try {
			return delegateMethods[methodIndex].invoke(delegate, args);
			
		} catch (IllegalArgumentException e) {
			throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_INVOKE_ILLEGAL_ARGS);
			
		} catch (IllegalAccessException e) {
			throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_INVOKE_ILLEGAL_ACCESS);
			
		} catch (InvocationTargetException e) {
			// Unwrapped so callers see the delegate's own exception, e.g. an IOException from
			// connect, rather than the reflection wrapper.
			Throwable realThrowable = e.getCause();
			if (realThrowable == null) {
				throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_INVOKE_BAD);
			}
			
			if (realThrowable instanceof Exception) {
				throw (Exception)realThrowable;
			} else if (realThrowable instanceof Error) {
				throw (Error)realThrowable;
			} else {
				throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_INVOKE_UNKNOWN_THROWABLE);
			}
			
		} catch (ClassCastException e) {
			throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_INVOKE_UNEXPECTED_RETURN_TYPE);
			
		} catch (Exception e) {
			// Exceptions thrown from the catch blocks above are not caught by these later clauses,
			// so the unwrapped cause still reaches the caller.
			throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_INVOKE_BUG);
			
		} finally {
			// Runs even when the call throws, so state the delegate changed before failing is
			// still copied back; an exception thrown here replaces the one in flight.
			syncFromDelegate();
			
		}
	}
	
	/*
	 * invokeSafe(m, objects) is used on methods that are not expected to throw checked exceptions;
	 * any exception other than UncheckedInstallException is wrapped into one.
	 */

	private Object invokeSafe(int methodIndex, Object... args) {
		try {
			return invokeDelegate(methodIndex, args);
			
		} catch (UncheckedInstallException ue) {
			throw ue;
			
		} catch (Exception e) {
			// Only Exception is caught, so Errors pass through unwrapped.
			ErrorCode unexpectedExceptionCode = ErrorCode.SOCKET_IMPL_INVOKE_UNEXPECTED_EXCEPTION;
			InstallError detailedCode = new InstallError(unexpectedExceptionCode, "Unexpected exception: " + e.getClass().getName());
			
			throw new UncheckedInstallException(detailedCode);
		}
	}
	
	/*
	 * invokeWrapped(m, objects) is used for methods that may throw IOExceptions from the delegate.
	 */
	
	private Object invokeWrapped(int methodIndex, Object... args) throws IOException {
		try {
			return invokeDelegate(methodIndex, args);
		} catch (IOException e) {
			// IOException is the one checked type passed through unchanged; Errors are not caught.
			throw e;
			
		} catch (UncheckedInstallException ue) {
			throw ue;
			
		} catch (Exception e) {
			ErrorCode unexpectedExceptionCode = ErrorCode.SOCKET_IMPL_INVOKE_UNEXPECTED_EXCEPTION;
			InstallError detailedCode = new InstallError(unexpectedExceptionCode, "Unexpected exception: " + e.getClass().getName());
			
			throw new UncheckedInstallException(detailedCode);
		}
	}
	
	@Override
	public final void accept(SocketImpl arg0) throws IOException {
		invokeWrapped(0, arg0);
	}
	
	@Override
	public final int available() throws IOException {
		Integer result = (Integer) invokeWrapped(1);
		// A null result is reported as an install failure instead of being unboxed.
		if (result == null) {
			throw new UncheckedInstallException(ErrorCode.SOCKET_IMPL_INVOKE_EXPECTED_BOXED_RETURN);
		}
		
		return result.intValue();
	}

	@Override
	public final void bind(InetAddress host, int port) 
		throws IOException {
		invokeWrapped(2, host, port);
	}
	
	@Override
	public final void close() throws IOException {
		invokeWrapped(3);
		
		try {
			// The wrapper is notified only after the delegate closed without throwing; a
			// notification failure is reported but never fails close.
			if (inputStreamWrapper != null) {
				inputStreamWrapper.onSocketClosed();
			}
		} catch (ThreadDeath death) {
			throw death;
		} catch (Throwable throwable) {
			ErrorReporter.report(throwable);
		}
	}
	
	@Override
	public final void connect(String host, int port) throws IOException {
		try {
			invokeWrapped(6, host, port);
		} catch (IOException ie) {
			try {
				// With a null host there is nothing to log. Any failure while logging is reported
				// and never replaces the original IOException.
				if (host != null) {
					// Built without a scheme; host and port come from the arguments rather than
					// from the socket.
					Record failedRecord = buildRecord(false);
					failedRecord.markFailed();
					failedRecord.setHost(host);
					failedRecord.setPort(port);
					failedRecord.error = ErrorDetails.from(ie);
					// If we could log an address, we will log the failed connection.
					dispatch.submit(failedRecord, Record.Kind.SOCKET_IMPL_CONNECT);
				}
			} catch (ThreadDeath death) {
				throw death;
			} catch (Throwable throwable) {
				ErrorReporter.report(throwable);
			}
			// Re-throw after the hooks had a chance to log it
			throw ie;
		}
	}
	
	@Override
	public final void connect(InetAddress address, int port) throws IOException {
		try {
			invokeWrapped(4, address, port);
			
		} catch (IOException ie) {
			try {
				// Without an address there is nothing to log.
				if (address != null) {
					Record failedRecord = buildRecord(false);
					failedRecord.markFailed();
					failedRecord.setAddress(address);
					failedRecord.setPort(port);
					failedRecord.error = ErrorDetails.from(ie);
					
					// If we could log an address, we will log the failed connection.
					dispatch.submit(failedRecord, Record.Kind.SOCKET_IMPL_CONNECT);
				}
			} catch (ThreadDeath death) {
				throw death;
			} catch (Throwable throwable) {
				ErrorReporter.report(throwable);
			}
			
			// Re-throw after the hooks had a chance to log it
			throw ie;
		}
	}
	
	@Override
	public final void connect(SocketAddress address, int timeout) throws IOException {
		try {
			invokeWrapped(5, address, timeout);
			
		} catch (IOException ie) {
			try {
				// Only InetSocketAddress carries an address and port that can be logged.
				if (address != null && (address instanceof InetSocketAddress)) {
					Record failedRecord = buildRecord(false);
					InetSocketAddress inetAddress = (InetSocketAddress) address;
					failedRecord.markFailed();
					failedRecord.setAddress(inetAddress.getAddress());
					failedRecord.setPort(inetAddress.getPort());
					failedRecord.error = ErrorDetails.from(ie);
					
					// If we could log an address, we will log the failed connection.
					dispatch.submit(failedRecord, Record.Kind.SOCKET_IMPL_CONNECT);
				}
			} catch (ThreadDeath death) {
				throw death;
			} catch (Throwable throwable) {
				ErrorReporter.report(throwable);
			}
			// Re-throw after the hooks had a chance to log it
			throw ie;
		}
	}

	@Override
	public final void create(boolean stream) throws IOException {
		invokeWrapped(7, stream);
	}
	
	@Override
	public final FileDescriptor getFileDescriptor() {
		return (FileDescriptor)invokeSafe(8);
	}
	
	@Override
	public final InetAddress getInetAddress() {
		return (InetAddress)invokeSafe(9);
	}
	
	private TrackingInputStream inputStreamWrapper;
	private TrackingOutputStream outputStreamWrapper;
	
	@Override
	public final InputStream getInputStream() throws IOException {
		InputStream impl = (InputStream)invokeWrapped(10);
		
		if (impl != null) {
			try {
				// The wrapper is reused while the delegate keeps returning the same stream, so
				// repeated calls share its tracking state.
				if (inputStreamWrapper == null || !inputStreamWrapper.wraps(impl)) {
					inputStreamWrapper = new TrackingInputStream(this, impl, dispatch);
				}
				
				impl = inputStreamWrapper;	
				
			} catch (ThreadDeath anything) {
				throw anything;
			} catch (Throwable throwable) {
				// If wrapping fails, the caller gets the delegate's unwrapped stream.
				ErrorReporter.report(throwable);
			}
		}
		
		return impl;
	}
	
	@Override
	public final int getLocalPort() {
		return ((Integer)invokeSafe(11)).intValue();
	}
	
	@Override
	public final Object getOption(int optID) throws SocketException {
		// getOption and setOption are public through SocketOptions, so they are called directly,
		// without reflection or field sync.
		return delegate.getOption(optID);
	}
	
	@Override
	public final OutputStream getOutputStream() throws IOException {
		OutputStream impl = (OutputStream)invokeWrapped(12);
		if (impl != null) {
			try {
				if (outputStreamWrapper == null || !outputStreamWrapper.wraps(impl)) {
					outputStreamWrapper = new TrackingOutputStream(this, impl);
				}
				
				impl = outputStreamWrapper;
			
			} catch (ThreadDeath anything) {
				throw anything;
			} catch (Throwable throwable) {
				ErrorReporter.report(throwable);
			}
		}
		
		return impl;
	}
	
	@Override
	public final int getPort() {
		return ((Integer)invokeSafe(13)).intValue();
	}
	
	@Override
	public final void listen(int backlog) throws IOException {
		invokeWrapped(14, backlog);
	}
	
	@Override
	public final void sendUrgentData(int data) throws IOException {
		invokeWrapped(15, data);
	}
	
	@Override
	public final void setOption(int optID, Object val) throws SocketException {
		delegate.setOption(optID, val);
	}
	
	@Override
	public final void setPerformancePreferences(int connectTime, int latency, int bandwidth) {
		invokeSafe(16, connectTime, latency, bandwidth);
	}
	
	@Override
	public final void shutdownInput() throws IOException {
		invokeWrapped(17);
	}
	
	@Override
	public final void shutdownOutput() throws IOException {
		invokeWrapped(18);
	}
	
	@Override
	public final boolean supportsUrgentData() {
		return ((Boolean)invokeSafe(19)).booleanValue();
	}
	
	@Override
	public final String toString() {
		return delegate.toString();
	}
}
