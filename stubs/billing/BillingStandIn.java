// Stand-in for the payment (billing) service behind LibPay: it answers unpaid; only test code may set paid.
package billing;

public class BillingStandIn {
    public static boolean paid = false;

    public static boolean pay() {
        return paid;
    }
}
