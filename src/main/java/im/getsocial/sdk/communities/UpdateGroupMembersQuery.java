/*
 * JSON-mapped request setting the role and status of the listed users in one group.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class UpdateGroupMembersQuery {
    @Key("groupId") public String groupId;
    @Key("userIdList") public UserIdList userIdList;
    @Key("role") public Role role;
    @Key("status") public MemberStatus status;
}
