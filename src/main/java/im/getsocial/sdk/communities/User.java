/*
 * JSON-mapped user. Both maps start empty, and Getson keeps those empty maps when the JSON lacks
 * the key or sets it to null.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.*;

public class User {
    @Key("id") public String id;
    @Key("displayName") public String displayName;
    @Key("avatarUrl") public String avatarUrl;
    @Key("publicProperties") public Map<String, String> publicProperties = new HashMap<>();
    @Key("identities") public Map<String, String> identities = new HashMap<>();
}
