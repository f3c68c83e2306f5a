/*
 * JSON-mapped reactions given by one user.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.List;

public class UserReactions {
    @Key("user") public User user;
    @Key("reactions") public List<String> reactions;
}
