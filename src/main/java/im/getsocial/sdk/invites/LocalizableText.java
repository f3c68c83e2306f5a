/*
 * Holds text per language code and picks the text for the SDK's current language.
 */
package im.getsocial.sdk.invites;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

public class LocalizableText {
    @Key("localizations") public Map<String, String> localizations;

    public String getLocalisedString() {
        // Falls back to en, then to the first value in map order. With language de and only fr
        // present, the fr text is returned; an empty map gives null.
        String text = localizations.getOrDefault(GetSocial.getLanguage(), localizations.get("en"));
        return text != null || localizations.isEmpty() ? text : localizations.values().iterator().next();
    }
}
