/*
 * Binder interface for a billing service plus its marshalling. The stub side unpacks incoming
 * Parcels in onTransact and calls the abstract methods; the proxy side packs arguments into a
 * Parcel, sends it with transact and unpacks the reply. Both sides must write and read fields in
 * the same order and share the transaction codes and descriptor, or arguments are misread.
 * asInterface chooses between a local object and a proxy for a given binder.
 */
package com.c.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Any method may throw RemoteException when a cross-process call fails or the remote side dies.
 */
public interface BillingService extends IInterface
{
	public abstract boolean isAuthenticated(boolean verbose) throws RemoteException;

	public abstract int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	public abstract Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle bundle) throws RemoteException;

	public abstract Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	public abstract Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	public abstract int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class BillingServiceStub extends Binder implements BillingService
	{
		/**
		 * Codes follow declaration order from FIRST_CALL_TRANSACTION; the peer process must use
		 * the same numbering, so reordering them breaks calls.
		 */
		static final int	TRANSACTION_isAuthenticated			= IBinder.FIRST_CALL_TRANSACTION;
		static final int	TRANSACTION_isBillingSupported		= IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int	TRANSACTION_getSkuDetails			= IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int	TRANSACTION_getBuyIntent			= IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int	TRANSACTION_getPurchases			= IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int	TRANSACTION_consumePurchase			= IBinder.FIRST_CALL_TRANSACTION + 5;
		/**
		 * Every proxy call writes this as its interface token and each stub case checks it with
		 * enforceInterface, so both ends must match exactly.
		 */
		private static final String DESCRIPTOR = "com.skubit.android.billing.IBillingService";

		/**
		 * A null binder gives null; a binder in this process that already implements
		 * BillingService is returned as is, so calls skip Parcel marshalling, and any other is
		 * wrapped in a proxy.
		 */
		public static BillingService asInterface(IBinder iBinder)
		{
			if (iBinder == null)
			{
				return null;
			}
			else
			{
				IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
				if (iInterface != null && iInterface instanceof BillingService)
				{
					return (BillingService)iInterface;
				}
				else
				{
					return new BillingServiceProxy(iBinder);
				}
			}
		}

		/**
		 * Each case checks the token, reads arguments in the order the proxy wrote them, calls the
		 * implementation, then writes a no-exception marker before the result. Handled codes
		 * return true; unknown codes go to Binder's default handling.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			boolean res = true;
			switch (code)
			{
				case TRANSACTION_isAuthenticated:
					{
						data.enforceInterface(DESCRIPTOR);
						// Booleans travel as ints, and any nonzero value reads as true.
						boolean result = this.isAuthenticated(data.readInt() != 0);
						reply.writeNoException();
						reply.writeInt(result ? 1 : 0);
						break;
					}
				case TRANSACTION_isBillingSupported:
					{
						data.enforceInterface(DESCRIPTOR);
						int result = isBillingSupported(data.readInt(), data.readString(), data.readString());
						reply.writeNoException();
						reply.writeInt(result);
						break;
					}
				case TRANSACTION_getSkuDetails:
					{
						data.enforceInterface(DESCRIPTOR);
						// Java evaluates arguments left to right, so these reads consume the
						// Parcel in the proxy's write order; a leading 0 int means the Bundle
						// argument is null.
						Bundle result = this.getSkuDetails(data.readInt(), data.readString(), data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data)
								: null);
						reply.writeNoException();
						// Null results go out as a single 0; otherwise 1 then the Bundle, written
						// with flag 1 to mark a return value, the layout the proxy reads back.
						if (result != null)
						{
							reply.writeInt(1);
							result.writeToParcel(reply, 1);
						}
						else
						{
							reply.writeInt(0);
						}
						break;
					}
				case TRANSACTION_getBuyIntent:
					{
						data.enforceInterface(DESCRIPTOR);
						Bundle result = this.getBuyIntent(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
						reply.writeNoException();
						if (result != null)
						{
							reply.writeInt(1);
							result.writeToParcel(reply, 1);
						}
						else
						{
							reply.writeInt(0);
						}
						break;
					}
				case TRANSACTION_getPurchases:
					{
						data.enforceInterface(DESCRIPTOR);
						Bundle result = this.getPurchases(data.readInt(), data.readString(), data.readString(), data.readString());
						reply.writeNoException();
						if (result != null)
						{
							reply.writeInt(1);
							result.writeToParcel(reply, 1);
						}
						else
						{
							reply.writeInt(0);
						}
						break;
					}
				case TRANSACTION_consumePurchase:
					{
						data.enforceInterface(DESCRIPTOR);
						int result = this.consumePurchase(data.readInt(), data.readString(), data.readString());
						reply.writeNoException();
						reply.writeInt(result);
						break;
					}
				// Answers this code with only the descriptor string, reading nothing from data.
				case 1598968902:
					{
						reply.writeString(DESCRIPTOR);
						break;
					}
				default:
					{
						res = super.onTransact(code, data, reply, flags);
						break;
					}
			}
			return res;
		}

		/**
		 * Every method obtains two pooled Parcels, writes the token and arguments, makes a
		 * blocking transact with flags 0, and calls readException to rethrow any remote failure
		 * before reading the result.
		 */
		private static final class BillingServiceProxy implements BillingService
		{
			private IBinder	remote;

			BillingServiceProxy(IBinder iBinder)
			{
				this.remote = iBinder;
			}

			@Override
			public IBinder asBinder()
			{
				return this.remote;
			}

			@Override
			public boolean isAuthenticated(boolean verbose) throws RemoteException
			{
				// Starts true and turns false only when the reply int is 0, matching the stub's 1
				// or 0 encoding.
				boolean result = true;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(verbose ? 1 : 0);
					this.remote.transact(TRANSACTION_isAuthenticated, data, reply, 0);
					// Must precede reading the result, because the stub writes its exception
					// marker first.
					reply.readException();
					int value = reply.readInt();
					if (value == 0)
					{
						result = false;
					}
				}
				finally
				{
					// Both Parcels go back to the pool even when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(type);
					remote.transact(TRANSACTION_isBillingSupported, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle querySkus) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(type);
					// Mirrors the stub's flag: 1 then the Bundle, or 0 for null; flags 0 here
					// because this is an argument, not a return value.
					if (querySkus != null)
					{
						data.writeInt(1);
						querySkus.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					remote.transact(TRANSACTION_getSkuDetails, data, reply, 0);
					reply.readException();
					Bundle result;
					// Reads the presence flag the stub writes; 0 yields null.
					if (reply.readInt() != 0)
					{
						result = Bundle.CREATOR.createFromParcel(reply);
					}
					else
					{
						result = null;
					}
					return result;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(sku);
					data.writeString(type);
					// Order must match the stub's reads: sku, then type, then payload.
					data.writeString(developerPayload);
					remote.transact(TRANSACTION_getBuyIntent, data, reply, 0);
					reply.readException();
					Bundle result;
					if (reply.readInt() != 0)
					{
						result = Bundle.CREATOR.createFromParcel(reply);
					}
					else
					{
						result = null;
					}
					return result;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(type);
					// writeString accepts null, so a first query with no token still fits the
					// layout.
					data.writeString(continuationToken);
					remote.transact(TRANSACTION_getPurchases, data, reply, 0);
					reply.readException();
					Bundle result;
					if (reply.readInt() != 0)
					{
						result = Bundle.CREATOR.createFromParcel(reply);
					}
					else
					{
						result = null;
					}
					return result;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(purchaseToken);
					remote.transact(TRANSACTION_consumePurchase, data, reply, 0);
					// The int is the stub's raw result, passed through without checking.
					reply.readException();
					int result = reply.readInt();
					return result;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
