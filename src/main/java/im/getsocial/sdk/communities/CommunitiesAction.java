package im.getsocial.sdk.communities;

public enum CommunitiesAction {
    POST, COMMENT, REACT;

    /** POST is 0, COMMENT 1, REACT 2. */
    public static CommunitiesAction findByValue(final int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public static CommunitiesAction findByName(final String name) {
        for (final CommunitiesAction action : values()) {
            if (action.name().equals(name)) {
                return action;
            }
        }
        return null;
    }
}
