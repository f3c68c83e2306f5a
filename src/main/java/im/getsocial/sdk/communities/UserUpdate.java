/*
 * Plain user changes; CurrentUser.updateDetails leaves a null field unchanged.
 */
package im.getsocial.sdk.communities;

import java.util.Map;

public class UserUpdate {
    public String displayName;
    public String avatarUrl;
    public Map<String, String> publicProperties;
}
