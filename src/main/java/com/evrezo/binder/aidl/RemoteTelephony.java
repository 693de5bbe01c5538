/*
 * Client and service sides of a binder interface with two calls, named by a descriptor string.
 * asInterface returns the same-process object when the binder has one; otherwise it wraps the
 * binder in RemoteTelephonyProxy, which writes the descriptor token, sends a transaction code and
 * reads the reply. RemoteTelephonyStub.onTransact is the receiving end: it checks the token, calls
 * the matching abstract method and writes the reply in the layout the proxy reads, so both sides
 * must agree on codes and layout.
 */
package com.evrezo.binder.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteTelephony extends IInterface {

    boolean isActive() throws RemoteException;

    void reset() throws RemoteException;

    abstract class RemoteTelephonyStub extends Binder implements RemoteTelephony  {

        /**
         * The proxy writes this as the interface token and the stub checks it with
         * enforceInterface, which throws a SecurityException if it doesn't match.
         */
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        /**
         * The codes must match those of the binder on the other end; changing one routes the call
         * to a different method there.
         */
        private static final int TRANSACTION_reset = 2;
        private static final int TRANSACTION_isActive = 1;

        public static RemoteTelephony asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                // A local object is called directly with no parceling; any other binder goes
                // through the proxy.
                return iInterface != null && iInterface instanceof RemoteTelephony ? (RemoteTelephony)iInterface : new RemoteTelephonyProxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_isActive:
                    data.enforceInterface(DESCRIPTOR);
                    boolean b = this.isActive();
                    // The reply is an exception header then, for isActive, an int of 1 or 0; this
                    // is the order the proxy reads.
                    reply.writeNoException();
                    reply.writeInt(b ? 1 : 0);
                    return true;
                case TRANSACTION_reset:
                    data.enforceInterface(DESCRIPTOR);
                    this.reset();
                    reply.writeNoException();
                    return true;
                // Answers a query for the descriptor without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                   return super.onTransact(code, data, reply, flags);
            }
        }

        static class RemoteTelephonyProxy implements RemoteTelephony {
            private IBinder remote;

            RemoteTelephonyProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isActive() throws RemoteException {
                boolean result;
                // Parcels come from a shared pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel inPacel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    inPacel.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isActive, inPacel, outParcel, 0);
                    // Rethrows any exception the remote side wrote before the result is read.
                    outParcel.readException();
                    // Any nonzero int counts as true.
                    result = 0 != outParcel.readInt();
                } finally {
                    outParcel.recycle();
                    inPacel.recycle();
                }

                return result;
            }

            @Override
            public void reset() throws RemoteException {
                Parcel inPacel = Parcel.obtain();
                Parcel outParcel = Parcel.obtain();
                try {
                    inPacel.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_reset, inPacel, outParcel, 0);
                    outParcel.readException();
                } finally {
                    outParcel.recycle();
                    inPacel.recycle();
                }
            }
        }
    }
}
