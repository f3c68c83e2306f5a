/*
 * Membership states looked up by zero-based position; values out of range give null.
 */
package im.getsocial.sdk.communities;

public enum MemberStatus {
    APPROVAL_PENDING, INVITATION_PENDING, MEMBER;

    public static MemberStatus findByValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
