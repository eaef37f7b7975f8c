package com.telvelix.acl2.model;

/**
 * A plan that adds a base data amount and an unlimited-data flag to Plan.
 */
public class DataPlan extends Plan{
    private long baseData;
    /**
     * Stored apart from baseData. Nothing here ties the two fields together.
     */
    private boolean unlimitedData;



    public long getBaseData() {
        return baseData;
    }

    public void setBaseData(long baseData) {
        this.baseData = baseData;
    }

    public boolean isUnlimitedData() {
        return unlimitedData;
    }

    public void setUnlimitedData(boolean unlimitedData) {
        this.unlimitedData = unlimitedData;
    }

    @Override
    public PlanType getType() {
        // Always DATA_PLAN, whatever the field values are.
        return PlanType.DATA_PLAN;
    }

    @Override
    public String toString() {
        // Prints the sku inherited from Plan, plus this class's two data fields.
        final StringBuilder sb = new StringBuilder("DataPlan{");
        sb.append("sku=").append(getSku());
        sb.append(", baseData=").append(baseData);
        sb.append(", unlimitedData=").append(unlimitedData);
        sb.append('}');
        return sb.toString();
    }
}
