/*
 * Four constants naming why a time card can be flagged invalid.
 */
package huawei.w3.times.claim.model;

public enum TimeCardInvalidType {
    WITH_ZERO_WORK_HOUR_RECORD,
    NO_ACTIVITY,
    NO_APPROVER,
    WORK_HOUR_MORE_THAN_MAX,
}
