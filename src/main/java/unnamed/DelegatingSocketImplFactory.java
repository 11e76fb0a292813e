package unnamed;

import java.net.SocketImpl;
import java.net.SocketImplFactory;

/**
 * Simple factory that produces the {@link DelegatingSocketImpl}.
 */
public final class DelegatingSocketImplFactory implements SocketImplFactory {
	// Either factory or implClass will be set.
	private SocketImplFactory factory;
	/**
	 * Exactly one of factory and implClass is non-null; createSocketImpl picks the source by
	 * checking factory.
	 */
	private Class implClass;
	
	private ProxySelectorHolder dispatch;
	private ConnectionLogger requestContext;
	
	
	/**
	 * Creates a factory that delegates creation to another factory.
	 * @param factory The factory used to create the delegate.
	 * @param dispatch to be given to the created {@link DelegatingSocketImpl}
	 * @param requestContext to be given to the created {@link DelegatingSocketImpl}
	 * @throws InstallException
	 */
	public DelegatingSocketImplFactory(SocketImplFactory factory, ProxySelectorHolder dispatch, ConnectionLogger requestContext)
			throws InstallException {
		// dispatch is not checked here; DelegatingSocketImpl's constructor rejects a null one on
		// each creation.
		this.dispatch = dispatch;
		this.requestContext = requestContext;
		
		this.factory = factory;
		if (this.factory == null) {
			throw new InstallException(ErrorCode.GIVEN_NULL_SOCKET_FACTORY);
		}
		
		try {
			// A throwaway impl proves the factory works. The InstallException thrown here passes
			// through with its own message.
			if (this.factory.createSocketImpl() == null) {
				throw new InstallException(ErrorCode.SOCKET_FACTORY_DOES_NOT_WORK);
			}
			
		} catch (InstallException e) {
			throw e;
		} catch (Throwable anything) {
			// Also convert any other errors into safe exceptions
			throw new InstallException(new InstallError(
					ErrorCode.SOCKET_FACTORY_DOES_NOT_WORK,
					anything.getMessage()
					));
		}
	}
	
	/**
	 * Creates a factory that instantiates the given socket impl class.
	 * @param implClass of type SocketImpl.
	 * @param dispatch to be given to the created {@link DelegatingSocketImpl}
	 * @param requestContext to be given to the created {@link DelegatingSocketImpl}
	 * @throws InstallException if the class is null or cannot be instantiated.
	 */
	public DelegatingSocketImplFactory(Class implClass, ProxySelectorHolder dispatch,
		ConnectionLogger requestContext) throws InstallException 
	{
		this.dispatch = dispatch;
		this.requestContext = requestContext;
		
		this.implClass = implClass;
		
		if (this.implClass == null) {
			throw new InstallException(ErrorCode.GIVEN_NULL_SOCKET_IMPL_CLASS);
		}
		
		ErrorCode error = ErrorCode.NO_ERROR;
		try {
			// The test instance is discarded; newInstance needs an accessible no-arg constructor.
			this.implClass.newInstance();
		} catch (IllegalAccessException e) {
			error = ErrorCode.SOCKET_IMPL_CLASS_NEW_INSTANCE_FAILED_ILLEGAL_ACCESS;
		} catch (Throwable thrown) {
			error = ErrorCode.SOCKET_IMPL_CLASS_NEW_INSTANCE_FAILED;
		}
		
		if (error != ErrorCode.NO_ERROR)  {
			throw new InstallException(error);
		}
	}
	
	@Override
	public final SocketImpl createSocketImpl() {
		SocketImpl creation = null;
		if (factory != null) {
			creation = factory.createSocketImpl();
			
		} else {
			try {
				// Instantiation failures print a stack trace and leave creation null; a class that
				// is not a SocketImpl throws ClassCastException to the caller.
				creation = (SocketImpl)implClass.newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
		
		// A null creation is returned as is, never wrapped.
		return creation != null ? 
			new DelegatingSocketImpl(dispatch, requestContext, creation) : creation;
	}
}
