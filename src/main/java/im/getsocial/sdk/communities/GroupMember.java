/*
 * JSON-mapped member of a group with a role and a status.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class GroupMember {
    @Key("user") public User user;
    @Key("role") public Role role;
    @Key("status") public MemberStatus status;
}
