/*
 * Mutable record of one order: identifiers, status, time values, shipping details, money amounts
 * as Price objects, billing settings and the array of OrderItem lines. Each field has a getter and
 * a setter that read or assign it directly, with no checks, conversion or copying, so the object
 * holds exactly what a caller sets. Fields never set keep Java defaults: null for strings, Price
 * objects and the array, 0 for the long, int and double fields.
 */
package com.fp2.librarydomain.Models;

public class OrderInfo {
    /**
     * Text account reference, kept apart from the numeric id; neither is derived from the other.
     */
    private String externalAccountId;
    /**
     * Defaults to 0, so an order whose id was never set reads the same as one with id 0.
     */
    private long id;
    /**
     * Status and type are free text; no set of allowed values is enforced here.
     */
    private String status;
    private String type;
    /**
     * Raw long values; the class converts no units and does not check that timeUpdated is at or
     * after timeCreated.
     */
    private long timeCreated;
    private long timeUpdated;
    private String shippingMethod;
    /**
     * Kept as a string, unlike the long time fields, so it cannot be compared numerically with
     * them without parsing.
     */
    private String shippedDate;
    /**
     * Each amount is stored independently; nothing here computes total from subTotal, taxes, fees
     * and shipping, so keeping them consistent is up to whoever sets them.
     */
    private Price total;
    private Price taxes;
    private Price regulatoryAndRecoveryFee;
    private Price mtsTaxFee;
    private Price shippingCost;
    private Price subTotal;
    private Price depositTotal;
    /**
     * Shipping text fields are independent of status; setting one does not change the others.
     */
    private String shipper;
    private String trackingCode;
    private String shippingAdvice;
    private String shippingStatus;
    /**
     * Null when unset; no error history is kept, a new value replaces the old one.
     */
    private String lastError;
    private String submitTime;
    /**
     * Held as text rather than a number, so callers must parse it before any arithmetic.
     */
    private String shipCount;
    private String purchaseOrder;
    /**
     * Refund amounts are stored separately from charged amounts; no check keeps a refund within
     * the matching charge.
     */
    private Price totalRefunded;
    private Price shippingRefunded;
    private Price taxesRefunded;
    private String checkoutStrategy;
    /**
     * The lower-case i carries into the accessor names getDivisionid and setDivisionid.
     */
    private String divisionid;
    private String divisionName;
    /**
     * Defaults to 0 when unset.
     */
    private int billingCycleNumber;
    /**
     * Defaults to 0.0; no range is enforced.
     */
    private double riskScore;
    private String scoreCriterias;
    /**
     * Period fields are plain strings with no parsing or format check.
     */
    private String renewalPeriod;
    private String currencyCode;
    private String recurringPeriod;
    private String trialPeriod;
    private String proration;
    /**
     * Addresses are single strings, not structured objects.
     */
    private String billingAddress;
    private String shippingAddress;
    private String recoveryFeeItems;
    /**
     * Both deadlines are raw longs and default to 0 when unset.
     */
    private long timeDeliveryGracePeriodEnds;
    private long timeMoneyBackGuaranteeExpires;
    private String campaignTracker;
    private String shippingOption;
    private String contract;
    private String retailer;
    private String dealerUser;
    /**
     * Null until setOrderItems is called; an empty array and null are different states.
     */
    private OrderItem[] orderItems;



    /**
     * Returns 0 when the id was never set.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Any string, including null, is accepted.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    public void setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }

    public void setTimeUpdated(long timeUpdated) {
        this.timeUpdated = timeUpdated;
    }

    public String getExternalAccountId() {
        return externalAccountId;
    }

    public void setExternalAccountId(String externalAccountId) {
        this.externalAccountId = externalAccountId;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public String getShippedDate() {
        return shippedDate;
    }

    public void setShippedDate(String shippedDate) {
        this.shippedDate = shippedDate;
    }

    /**
     * Returns the stored Price reference itself, so changes made through it show up in this order.
     */
    public Price getTotal() {
        return total;
    }

    /**
     * Stores the given reference; the same Price object may end up shared with other orders.
     */
    public void setTotal(Price total) {
        this.total = total;
    }

    public Price getTaxes() {
        return taxes;
    }

    public void setTaxes(Price taxes) {
        this.taxes = taxes;
    }

    public Price getRegulatoryAndRecoveryFee() {
        return regulatoryAndRecoveryFee;
    }

    public void setRegulatoryAndRecoveryFee(Price regulatoryAndRecoveryFee) {
        this.regulatoryAndRecoveryFee = regulatoryAndRecoveryFee;
    }

    public Price getMtsTaxFee() {
        return mtsTaxFee;
    }

    public void setMtsTaxFee(Price mtsTaxFee) {
        this.mtsTaxFee = mtsTaxFee;
    }

    public Price getShippingCost() {
        return shippingCost;
    }

    public void setShippingCost(Price shippingCost) {
        this.shippingCost = shippingCost;
    }

    public Price getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(Price subTotal) {
        this.subTotal = subTotal;
    }

    public Price getDepositTotal() {
        return depositTotal;
    }

    public void setDepositTotal(Price depositTotal) {
        this.depositTotal = depositTotal;
    }

    public String getShipper() {
        return shipper;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }

    public String getShippingAdvice() {
        return shippingAdvice;
    }

    public void setShippingAdvice(String shippingAdvice) {
        this.shippingAdvice = shippingAdvice;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    /**
     * Returns the raw text; parsing is left to the caller.
     */
    public String getShipCount() {
        return shipCount;
    }

    public void setShipCount(String shipCount) {
        this.shipCount = shipCount;
    }

    public String getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    /**
     * Returns null if no refund amount was set, not a zero Price.
     */
    public Price getTotalRefunded() {
        return totalRefunded;
    }

    public void setTotalRefunded(Price totalRefunded) {
        this.totalRefunded = totalRefunded;
    }

    public Price getShippingRefunded() {
        return shippingRefunded;
    }

    public void setShippingRefunded(Price shippingRefunded) {
        this.shippingRefunded = shippingRefunded;
    }

    public Price getTaxesRefunded() {
        return taxesRefunded;
    }

    public void setTaxesRefunded(Price taxesRefunded) {
        this.taxesRefunded = taxesRefunded;
    }

    public String getCheckoutStrategy() {
        return checkoutStrategy;
    }

    public void setCheckoutStrategy(String checkoutStrategy) {
        this.checkoutStrategy = checkoutStrategy;
    }

    /**
     * Returns the value exactly as set, including null.
     */
    public String getDivisionid() {
        return divisionid;
    }

    public void setDivisionid(String divisionid) {
        this.divisionid = divisionid;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public int getBillingCycleNumber() {
        return billingCycleNumber;
    }

    public void setBillingCycleNumber(int billingCycleNumber) {
        this.billingCycleNumber = billingCycleNumber;
    }

    /**
     * Returns 0.0 when never set, which cannot be told apart from a real score of zero.
     */
    public double getRiskScore() {
        return riskScore;
    }

    public void setRiskScore(double riskScore) {
        this.riskScore = riskScore;
    }

    public String getScoreCriterias() {
        return scoreCriterias;
    }

    public void setScoreCriterias(String scoreCriterias) {
        this.scoreCriterias = scoreCriterias;
    }

    public String getRenewalPeriod() {
        return renewalPeriod;
    }

    public void setRenewalPeriod(String renewalPeriod) {
        this.renewalPeriod = renewalPeriod;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getRecurringPeriod() {
        return recurringPeriod;
    }

    public void setRecurringPeriod(String recurringPeriod) {
        this.recurringPeriod = recurringPeriod;
    }

    public String getTrialPeriod() {
        return trialPeriod;
    }

    public void setTrialPeriod(String trialPeriod) {
        this.trialPeriod = trialPeriod;
    }

    public String getProration() {
        return proration;
    }

    public void setProration(String proration) {
        this.proration = proration;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getRecoveryFeeItems() {
        return recoveryFeeItems;
    }

    public void setRecoveryFeeItems(String recoveryFeeItems) {
        this.recoveryFeeItems = recoveryFeeItems;
    }

    /**
     * Returns 0 when never set.
     */
    public long getTimeDeliveryGracePeriodEnds() {
        return timeDeliveryGracePeriodEnds;
    }

    public void setTimeDeliveryGracePeriodEnds(long timeDeliveryGracePeriodEnds) {
        this.timeDeliveryGracePeriodEnds = timeDeliveryGracePeriodEnds;
    }

    public long getTimeMoneyBackGuaranteeExpires() {
        return timeMoneyBackGuaranteeExpires;
    }

    public void setTimeMoneyBackGuaranteeExpires(long timeMoneyBackGuaranteeExpires) {
        this.timeMoneyBackGuaranteeExpires = timeMoneyBackGuaranteeExpires;
    }

    public String getCampaignTracker() {
        return campaignTracker;
    }

    public void setCampaignTracker(String campaignTracker) {
        this.campaignTracker = campaignTracker;
    }

    public String getShippingOption() {
        return shippingOption;
    }

    public void setShippingOption(String shippingOption) {
        this.shippingOption = shippingOption;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getRetailer() {
        return retailer;
    }

    public void setRetailer(String retailer) {
        this.retailer = retailer;
    }

    public String getDealerUser() {
        return dealerUser;
    }

    public void setDealerUser(String dealerUser) {
        this.dealerUser = dealerUser;
    }

    /**
     * Returns the internal array itself, so changing its elements changes this order's items.
     */
    public OrderItem[] getOrderItems() {
        return orderItems;
    }

    /**
     * Keeps the caller's array without copying, so the caller's later edits to it show here;
     * passing null clears the items.
     */
    public void setOrderItems(OrderItem[] orderItems) {
        this.orderItems = orderItems;
    }
}
