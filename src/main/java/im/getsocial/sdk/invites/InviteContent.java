/*
 * JSON-mapped invite content before sending; getLinkParams returns the map itself, not a copy.
 */
package im.getsocial.sdk.invites;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

public class InviteContent {
    @Key("subject") public LocalizableText subject;
    @Key("text") public LocalizableText text;
    @Key("linkParams") public Map<String, Object> linkParams;

    public Map<String, Object> getLinkParams() {
        return linkParams;
    }
}
