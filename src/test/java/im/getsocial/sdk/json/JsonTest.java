package im.getsocial.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import im.getsocial.sdk.communities.*;
import im.getsocial.sdk.promocodes.PromoCodeContent;

import java.util.*;

import org.junit.Test;

public class JsonTest extends BridgeTestBase {
    @Test
    public void toJsonKeepsNestingAndSortedJsonSortsKeys() {
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("b", Arrays.asList(1, "x", Collections.singletonMap("d", null)));
        value.put("a", Collections.singletonMap("z", true));
        assertEquals("{\"b\":[1,\"x\",{}],\"a\":{\"z\":true}}", GetSocialJson.toJson(value));
        assertEquals("{\"a\":{\"z\":true},\"b\":[1,\"x\",{}]}", GetSocialJson.toSortedJson(value));
    }

    @Test
    public void parseReadsListsEnumsDatesAndMedia() {
        AddGroupMembersQuery query = GetSocialJson.parse("{'userIdList':{'ids':['a','b']},'role':2,'status':'MEMBER'}", AddGroupMembersQuery.class);
        assertEquals(Arrays.asList("a", "b"), query.userIdList.ids);
        assertEquals(Role.ADMIN, query.role);
        assertNull(query.status);
        assertEquals(1500000L, GetSocialJson.parse("{'startDate':1500}", PromoCodeContent.class).startDate.getTime());
    }

    @Test
    public void unknownCallsAnswerNullOrFail() {
        assertNull(GetSocialJson.callSync("No.such", "{}"));
        assertFails(0, "No.such", "{}");
        assertNull(GetSocialJson.registerListener("No.such", result -> { }));
    }
}
