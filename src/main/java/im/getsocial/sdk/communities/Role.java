/*
 * Group roles numbered from one, so findByValue returns null for 0 and for 4.
 */
package im.getsocial.sdk.communities;

public enum Role {
    OWNER, ADMIN, MEMBER;

    /** OWNER is 1, ADMIN 2, MEMBER 3. */
    public int getValue() {
        return ordinal() + 1;
    }

    public static Role findByValue(int value) {
        return value > 0 && value <= values().length ? values()[value - 1] : null;
    }
}
