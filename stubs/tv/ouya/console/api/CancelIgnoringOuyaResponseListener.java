/*
 * Stand-in for the OUYA SDK's CancelIgnoringOuyaResponseListener: a listener that ignores a cancel.
 */
package tv.ouya.console.api;

public abstract class CancelIgnoringOuyaResponseListener<T> implements OuyaResponseListener<T> {
	@Override
	public void onCancel() {
	}
}
