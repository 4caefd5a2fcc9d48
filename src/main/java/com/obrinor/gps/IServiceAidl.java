/*
 * Binder interface with a single call, getServiceInfo, which returns a string. Stub is the
 * receiving side: onTransact matches the transaction code, checks the interface token, calls the
 * local getServiceInfo, and writes a no-exception marker followed by the result into the reply.
 */
package com.obrinor.gps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceAidl extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IServiceAidl {
        /**
         * The interface token that callers write and enforceInterface checks. Both sides must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.obrinor.gps.IServiceAidl";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String local_descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the platform's interface query with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(local_descriptor);
                    return true;
                }
                case TRANSACTION_getServiceInfo: {
                    data.enforceInterface(local_descriptor);
                    String _result = this.getServiceInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The first code the platform leaves free for user-defined calls.
         */
        static final int TRANSACTION_getServiceInfo = (IBinder.FIRST_CALL_TRANSACTION);
    }

    public String getServiceInfo() throws RemoteException;
}
