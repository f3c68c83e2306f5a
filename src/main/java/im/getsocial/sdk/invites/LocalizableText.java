package im.getsocial.sdk.invites;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

public class LocalizableText {
    @Key("localizations")
    public Map<String, String> localizations;

    /** The text in the current language, else in "en", else in any. */
    public String getLocalisedString() {
        final String text = localizations.getOrDefault(GetSocial.getLanguage(), localizations.get("en"));
        return text != null || localizations.isEmpty() ? text : localizations.values().iterator().next();
    }
}
