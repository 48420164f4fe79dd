package billing;

/**
 * Stand-in for the payment (billing) service behind LibPay: it answers unpaid.
 * Only test code may set {@link #paid}.
 */
public class BillingStandIn {
    public static boolean paid = false;

    public static boolean pay() {
        return paid;
    }
}
