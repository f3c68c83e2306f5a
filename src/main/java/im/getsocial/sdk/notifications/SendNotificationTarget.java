/*
 * Target of a sent notification: the list of receiving user ids.
 */
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.json.serializer.Key;

public class SendNotificationTarget {
    @Key("userIdList") public UserIdList userIdList;
}
