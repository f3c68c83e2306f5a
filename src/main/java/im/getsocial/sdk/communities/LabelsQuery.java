/*
 * JSON-mapped search term for finding labels.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class LabelsQuery {
    @Key("searchTerm") public String searchTerm;
}
