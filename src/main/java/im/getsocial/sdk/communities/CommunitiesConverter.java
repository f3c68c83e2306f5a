/*
 * Copies each field of UserUpdateData into a new UserUpdate; the publicProperties map is shared,
 * not copied.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.api.generated.model.UserUpdateData;

public final class CommunitiesConverter {
    public static UserUpdate toUserUpdate(UserUpdateData data) {
        UserUpdate update = new UserUpdate();
        update.displayName = data.displayName;
        update.avatarUrl = data.avatarUrl;
        update.publicProperties = data.publicProperties;
        return update;
    }
}
