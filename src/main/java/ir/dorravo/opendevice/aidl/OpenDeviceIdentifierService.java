/*
 * Declares a two-call binder interface and a client proxy that forwards each call to a remote
 * IBinder. For each call the proxy writes the interface token and sends transaction code 1 for the
 * identifier or 2 for the ad-tracking flag. It then lets readException rethrow any failure the
 * remote side reported, and reads the reply value.
 */
package ir.dorravo.opendevice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdentifierService extends IInterface {
	String getIdentifier();

	boolean isLimitAdTrackingEnabled();

	abstract class Stub extends Binder implements OpenDeviceIdentifierService {

		public static final int FIRST_TRANSACTION = 0;

		public static class Proxy implements OpenDeviceIdentifierService {

			public IBinder remote;

			public Proxy(IBinder iBinder) {
				remote = iBinder;
			}

			public IBinder asBinder() {
				return remote;
			}

			public String getIdentifier() {
				try {
					Parcel parcel = Parcel.obtain();
					Parcel parcel2 = Parcel.obtain();

					String identifier;
					// Both parcels are recycled in finally, so they go back to the pool even when
					// transact or readException throws.
					try {
						parcel.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
						remote.transact(1, parcel, parcel2, 0);
						parcel2.readException();
						identifier = parcel2.readString();
					} finally {
						parcel2.recycle();
						parcel.recycle();
					}

					return identifier;
				} catch (RemoteException e) {
					// Neither interface method declares a checked exception, so the
					// RemoteException reaches callers as itself rather than wrapped.
					throw sneakyThrow(e);
				}
			}

			public boolean isLimitAdTrackingEnabled() {
				try {
					Parcel parcel = Parcel.obtain();
					Parcel parcel2 = Parcel.obtain();
					boolean z = false;

					try {
						parcel.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
						remote.transact(2, parcel, parcel2, 0);
						parcel2.readException();
						// The reply carries the boolean as an int; any non-zero value, not only 1,
						// reads as true.
						int readInt = parcel2.readInt();
						if (readInt != 0) {
							z = true;
						}

						return z;
					} finally {
						parcel2.recycle();
						parcel.recycle();
					}
				} catch (RemoteException e) {
					throw sneakyThrow(e);
				}
			}

			// Rethrows the checked exception unchanged without declaring it.
			@SuppressWarnings("unchecked")
			private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}
	}
}
