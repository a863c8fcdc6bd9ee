/*
 * Stand-in for the OUYA SDK's OuyaResponseListener: how the store answers a request.
 */
package tv.ouya.console.api;

import android.os.Bundle;

public interface OuyaResponseListener<T> {
	void onSuccess(T result);

	void onFailure(int errorCode, String errorMessage, Bundle optionalData);

	void onCancel();
}
