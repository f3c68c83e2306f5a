/*
 * JSON-mapped user ids for one provider; create wraps its arguments in a fixed-size list and sets
 * no provider.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.*;

public class UserIdList {
    @Key("ids") public List<String> ids;
    @Key("providerId") public String providerId;

    public static UserIdList create(String... ids) {
        UserIdList list = new UserIdList();
        list.ids = Arrays.asList(ids);
        return list;
    }
}
