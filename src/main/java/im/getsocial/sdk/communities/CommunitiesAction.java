package im.getsocial.sdk.communities;

public enum CommunitiesAction {
    POST, COMMENT, REACT;

    /** POST is 0, COMMENT 1, REACT 2. */
    public static CommunitiesAction findByValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public static CommunitiesAction findByName(String name) {
        for (CommunitiesAction action : values()) {
            if (action.name().equals(name)) {
                return action;
            }
        }
        return null;
    }
}
