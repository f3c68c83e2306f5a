/*
 * JSON-mapped channel an invite can be sent through, with its id and name.
 */
package im.getsocial.sdk.invites;

import im.getsocial.sdk.json.serializer.Key;

public class InviteChannel {
    @Key("id") public String id;
    @Key("name") public String name;
}
