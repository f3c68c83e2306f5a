/*
 * JSON-mapped votes cast by one user.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.List;

public class UserVotes {
    @Key("user") public User user;
    @Key("votes") public List<String> votes;
}
