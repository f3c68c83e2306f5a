package im.getsocial.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GroupsAndChatsTest extends BridgeTestBase {
    @Test
    public void groupIsCreatedByItsOwnerUpdatedAndRemoved() {
        async("Communities.createGroup", "{'title':'Chess club'}");
        assertHas(async("Communities.getGroupMembers", "{'query':{'groupId':'2'}}"), "'role':1,'status':'MEMBER'");
        async("Communities.updateGroup", "{'groupId':'2','content':{'title':'Go club'}}");
        assertHas(async("Communities.getGroups", "{'query':{'searchTerm':'go'}}"), "'title':'Go club'");
        assertEquals("0", async("Communities.getGroupsCount", "{'searchTerm':'chess'}"));
        assertNull(async("Communities.removeGroups", "['2']"));
        assertFails(2, "Communities.getGroup", "2");
    }

    @Test
    public void membersAreAddedUpdatedAndRemoved() {
        async("Communities.createGroup", "{'title':'g'}");
        assertHas(async("Communities.addGroupMembers", "{'groupId':'2','userIdList':{'ids':['ann','bob']},'role':2,'status':1}"), "'role':2,'status':'INVITATION_PENDING'");
        assertHas(async("Communities.updateGroupMembers", "{'groupId':'2','userIdList':{'ids':['bob']}}"), "'role':3,'status':'MEMBER'");
        async("Communities.removeGroupMembers", "{'groupId':'2','userIdList':{'ids':['ann']}}");
        assertHas(async("Communities.areGroupMembers", "{'groupId':'2','userIdList':{'ids':['ann','bob']}}"), "{'bob':{'user'");
        assertFails(2, "Communities.getGroupMembers", "{'query':{'groupId':'9'}}");
    }

    @Test
    public void oneToOneChatIsSeenByBoth() {
        async("Communities.sendChatMessage", "{'target':{'userId':{'id':'ann'}},'content':{'text':'hi'}}");
        async("Communities.sendChatMessage", "{'target':{'id':'1:ann'},'content':{'text':'there'}}");
        assertHas(async("Communities.getChatMessages", "{'chatId':{'id':'1:ann'},'limit':1}"), "'text':'hi'", "'next':'1'");
        switchTo("ann");
        assertHas(async("Communities.getChats", "{}"), "'otherMember':{'id':'1'", "'text':'there'");
        assertHas(async("Communities.getChat", "{'userId':{'id':'1'}}"), "'id':'1:ann'");
        assertFails(2, "Communities.getChat", "{'id':'nope'}");
    }
}
