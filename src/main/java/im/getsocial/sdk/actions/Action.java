/*
 * JSON-mapped action: a type plus string key-value data.
 */
package im.getsocial.sdk.actions;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

public class Action {
    @Key("type") public String type;
    @Key("data") public Map<String, String> data;
}
