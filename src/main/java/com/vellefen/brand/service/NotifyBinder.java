package com.vellefen.brand.service;

/**
 * The polling service's interface, in the form that the AIDL compiler gives for
 * interface NotifyBinder { void init(); void startPoll(); void stopPoll(); }.
 * RemoteServiceBinder implements Stub; a client turns the IBinder it is bound to into a
 * NotifyBinder with Stub.asInterface.
 */
public interface NotifyBinder extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements NotifyBinder {
		private static final java.lang.String DESCRIPTOR = "com.vellefen.brand.service.NotifyBinder";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into a NotifyBinder interface, generating a proxy if needed.
		 */
		public static NotifyBinder asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof NotifyBinder))) {
				return ((NotifyBinder) iin);
			}
			return new NotifyBinder.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_init: {
				data.enforceInterface(DESCRIPTOR);
				this.init();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_startPoll: {
				data.enforceInterface(DESCRIPTOR);
				this.startPoll();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopPoll: {
				data.enforceInterface(DESCRIPTOR);
				this.stopPoll();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements NotifyBinder {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			private void call(int code) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void init() throws android.os.RemoteException {
				call(Stub.TRANSACTION_init);
			}

			@Override
			public void startPoll() throws android.os.RemoteException {
				call(Stub.TRANSACTION_startPoll);
			}

			@Override
			public void stopPoll() throws android.os.RemoteException {
				call(Stub.TRANSACTION_stopPoll);
			}
		}

		static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_startPoll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_stopPoll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public void init() throws android.os.RemoteException;

	public void startPoll() throws android.os.RemoteException;

	public void stopPoll() throws android.os.RemoteException;
}
