package im.getsocial.sdk.communities;

public enum MemberStatus {
    APPROVAL_PENDING, INVITATION_PENDING, MEMBER;

    /** APPROVAL_PENDING is 0, INVITATION_PENDING 1, MEMBER 2. */
    public static MemberStatus findByValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
