/*
 * Stand-in for the OUYA SDK's Product: an item the store sells.
 */
package tv.ouya.console.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub carries only an identifier, while the OUYA SDK's Product also has a name and price.
 */
public class Product implements Parcelable {
	private final String identifier;

	public Product(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public Purchasable createPurchasable() {
		return new Purchasable(identifier);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(identifier);
	}

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel source) {
			return new Product(source.readString());
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
