/*
 * JSON-mapped user changes, which CommunitiesConverter copies into a UserUpdate.
 */
package im.getsocial.sdk.api.generated.model;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

public class UserUpdateData {
    @Key("displayName") public String displayName;
    @Key("avatarUrl") public String avatarUrl;
    @Key("publicProperties") public Map<String, String> publicProperties;
}
