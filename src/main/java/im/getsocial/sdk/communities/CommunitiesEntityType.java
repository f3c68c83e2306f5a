/*
 * Entity types numbered from one: findByValue maps 4 to ACTIVITY and returns null for 0 or 5.
 */
package im.getsocial.sdk.communities;

public enum CommunitiesEntityType {
    TOPIC, GROUP, USER, ACTIVITY;

    /** TOPIC is 1, GROUP 2, USER 3, ACTIVITY 4. */
    public int getValue() {
        return ordinal() + 1;
    }

    public static CommunitiesEntityType findByValue(int value) {
        return value > 0 && value <= values().length ? values()[value - 1] : null;
    }
}
