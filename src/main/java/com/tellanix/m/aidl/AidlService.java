/*
 * Defines a binder interface with two string calls, pay and finish, plus the Stub and Proxy pair
 * that carries them between processes. A caller gets an AidlService from Stub.asInterface. In the
 * same process that is the local Stub. Otherwise it is a Proxy that writes the interface token and
 * the string argument into a Parcel and calls transact. On the receiving side, onTransact checks
 * the token, reads the string, calls the implementation's pay or finish, and writes a no-exception
 * marker. For pay it also writes the returned string. Codes 1 and 2 must match on both sides.
 */
package com.tellanix.m.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlService extends IInterface {
    public abstract class Stub extends Binder implements AidlService {
        /**
         * The same literal is repeated inline in the constructor, onTransact and Proxy, so the
         * token written by Proxy and the one checked by enforceInterface stay equal only if every
         * copy is changed together.
         */
        private static final String DESCRIPTOR = "com.tellanix.m.aidl.AidlService";
        /**
         * These codes are the dispatch keys in onTransact, so client and service must agree on
         * them.
         */
        static final int TRANSACTION_finish = 2;
        static final int TRANSACTION_pay = 1;

        public Stub() {
            // Registers this object as the local implementation, so queryLocalInterface in
            // asInterface returns it for same-process callers.
            attachInterface(this, "com.tellanix.m.aidl.AidlService");
        }

        public static AidlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This is non-null only when the binder lives in this process; a remote binder gets
            // wrapped in a Proxy instead.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof AidlService)) {
                return new Proxy(obj);
            }
            return (AidlService) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // This is the framework's descriptor query, and it is answered without
                // enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.tellanix.m.aidl.AidlService");
                    return true;
                case TRANSACTION_pay:
                    // Throws SecurityException before the argument is read if the caller's token
                    // differs.
                    data.enforceInterface("com.tellanix.m.aidl.AidlService");
                    String _result = this.pay(data.readString());
                    // The marker must come before the result so that Proxy.readException consumes
                    // it before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_finish:
                    data.enforceInterface("com.tellanix.m.aidl.AidlService");
                    this.finish(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder, which handles other system transactions or
                    // returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AidlService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void finish(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.tellanix.m.aidl.AidlService");
                    _data.writeString(result);
                    // Flag 0 makes this a synchronous call that waits for the remote method to
                    // return.
                    mRemote.transact(Stub.TRANSACTION_finish, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "com.tellanix.m.aidl.AidlService";
            }

            @Override
            public String pay(String req) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.tellanix.m.aidl.AidlService");
                    _data.writeString(req);
                    // Blocks until the remote pay returns; in LLBTService that happens only after
                    // finish is called.
                    mRemote.transact(Stub.TRANSACTION_pay, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    String pay(String req) throws RemoteException;

    void finish(String result) throws RemoteException;
}
