// Stand-in for the app's backend (tests and local runs): the billing decision of the payment page.
package stubserver;

/**
 * Decides whether a visitor's payment for an expo went through. The stand-in's own gateway always
 * answers unpaid; only test code may supply another one through StandInServer.setPaymentGateway.
 */
public interface PaymentGateway {
	boolean isPaid(String endUserId, String expoId, String totalAmount);

	/** The default: nothing is ever paid. */
	PaymentGateway UNPAID = (endUserId, expoId, totalAmount) -> false;
}
