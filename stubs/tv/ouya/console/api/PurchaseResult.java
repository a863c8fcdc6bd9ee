/*
 * Stand-in for the OUYA SDK's PurchaseResult: the answer to a completed purchase.
 */
package tv.ouya.console.api;

public class PurchaseResult {
}
