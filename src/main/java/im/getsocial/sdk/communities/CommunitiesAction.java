/*
 * Actions looked up by zero-based position or by exact name, with null when nothing matches.
 */
package im.getsocial.sdk.communities;

import java.util.Arrays;

public enum CommunitiesAction {
    POST, COMMENT, REACT;

    public static CommunitiesAction findByValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public static CommunitiesAction findByName(String name) {
        // The match is case-sensitive, and a null name matches nothing.
        return Arrays.stream(values()).filter(action -> action.name().equals(name)).findFirst().orElse(null);
    }
}
