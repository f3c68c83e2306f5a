/*
 * JSON-mapped group content holding its title.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class GroupContent {
    @Key("title") public String title;
}
