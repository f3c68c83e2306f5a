/*
 * Drives the Communities calls of the bridge against the seeded in-memory server. Each test starts
 * as user 1 on a fresh server, so the first thing a test creates gets id 2, the next gets 3, and
 * so on. The ids in the assertions rest on that count. Seed objects such as topics news and games,
 * and users ann, bob and eve, are used without being created.
 */
package im.getsocial.sdk.json;

import static org.junit.Assert.*;

import backend.Backend;

import org.junit.Test;

public class CommunitiesTest extends BridgeTestBase {
    /**
     * Posts to target type 1, id news, as the current user; the answer is ignored.
     */
    static void post(String content) {
        async("Communities.postActivity", "{'target':{'type':1,'id':'news'},'content':" + content + "}");
    }

    @Test
    public void feedIsListedByTargetInPages() {
        post("{'text':'a'}");
        post("{'text':'b'}");
        post("{'text':'c'}");
        // The posts take ids 2, 3 and 4. A limit of 2 gives a page with b and the cursor '2';
        // passing that cursor back gives c and an empty next, which marks the last page.
        assertAnswer("Communities.getActivities", "{'query':{'type':1,'id':'news'},'limit':2}", "'text':'b'}", "'next':'2'");
        assertAnswer("Communities.getActivities", "{'query':{'type':1,'id':'news'},'limit':2,'next':'2'}", "'text':'c'}", "'next':''");
    }

    @Test
    public void activityIsReadUpdatedAndRemoved() {
        post("{'text':'a'}");
        // The post is activity 2, because init took id 1; updateActivity answers with the changed
        // activity.
        assertAnswer("Communities.updateActivity", "{'target':'2','content':{'text':'b'}}", "'text':'b'");
        // Reading the post back shows that the update kept its original target.
        assertAnswer("Communities.getActivity", "2", "'text':'b'", "'target':{'type':1,'id':'news'}");
        async("Communities.removeActivities", "{'ids':['2']}");
        // Code 2 is the failure for an id the server no longer holds, as in the other not-found
        // cases.
        assertFails(2, "Communities.getActivity", "2");
    }

    @Test
    public void announcementsAreTheSeedsForTheTarget() {
        // Nothing is posted: the announcement with id welcome for news comes from the seed.
        assertAnswer("Communities.getAnnouncements", "{'type':1,'id':'news'}", "'id':'welcome'");
    }

    @Test
    public void reactionsAreAddedSetAndRemoved() {
        post("{'text':'a'}");
        async("Communities.addReaction", "{'activityId':'2','reaction':'like'}");
        async("Communities.setReaction", "{'activityId':'2','reaction':'wow'}");
        // setReaction replaced like with wow, so wow is the only reaction left.
        assertAnswer("Communities.getReactions", "{'query':{'activityId':'2'}}", "'reactions':['wow']");
        async("Communities.removeReaction", "{'activityId':'2','reaction':'wow'}");
        // Removing the last reaction leaves no entry at all, rather than an entry with an empty
        // list.
        assertAnswer("Communities.getReactions", "{'query':{'activityId':'2'}}", "'entries':[]");
    }

    @Test
    public void votesAreAddedSetAndRemoved() {
        post("{'text':'poll'}");
        async("Communities.addVotes", "{'activityId':'2','pollOptionIds':['a','b']}");
        async("Communities.removeVotes", "{'activityId':'2','pollOptionIds':['a']}");
        // removeVotes takes a out of a and b, leaving b; setVotes then replaces the whole set with
        // c.
        assertAnswer("Communities.getVotes", "{'query':{'activityId':'2'}}", "'votes':['b']");
        async("Communities.setVotes", "{'activityId':'2','pollOptionIds':['c']}");
        assertAnswer("Communities.getVotes", "{'query':{'activityId':'2'}}", "'votes':['c']");
    }

    @Test
    public void bookmarksAreListed() {
        post("{'text':'keep'}");
        post("{'text':'skip'}");
        async("Communities.bookmark", "{'activityId':'2'}");
        // Only activity 2 is bookmarked, so activity 3 is not listed.
        assertAnswer("Communities.getActivities", "{'query':{'bookmarked':true}}", "'entries':[{'id':'2'");
        async("Communities.removeBookmark", "{'activityId':'2'}");
        assertAnswer("Communities.getActivities", "{'query':{'bookmarked':true}}", "'entries':[]");
    }

    @Test
    public void tagsAndLabelsAreSearchedByPrefix() {
        post("{'text':'#Fun and #fog, #fun','labels':['red','blue']}");
        // The search is by prefix and ignores case: FU matches Fun and fun but not fog. The two
        // spellings stay separate tags, in the order they appear.
        assertAnswer("Communities.getTags", "{'query':{'searchTerm':'FU'}}", "'entries':['Fun','fun']");
        // An empty query lists every label, in posted order.
        assertAnswer("Communities.getLabels", "{'query':{}}", "'entries':['red','blue']");
    }

    @Test
    public void reportsAreKeptForKnownActivities() {
        post("{'text':'spam'}");
        async("Communities.reportActivity", "{'activityId':'2','reason':'SPAM','explanation':'ads'}");
        // Reports are read straight from the server; index 2 of the first report row holds the
        // reason.
        assertEquals("SPAM", Backend.server.reports.get(0)[2].toString());
    }

    @Test
    public void attachmentsComeBack() {
        post("{'attachments':[{'image':'AAEC','imageUrl':'i.png'},{'videoUrl':'v.mp4'}]}");
        // The image bytes come back as Base64 with a trailing newline, and no imageUrl appears
        // next to them; the video keeps its url.
        assertAnswer("Communities.getActivity", "2", "'attachments':[{'image':'AAEC\\n'},{'videoUrl':'v.mp4'}]");
    }

    @Test
    public void friendshipIsMutualAndCounted() {
        // addFriends answers with the friend count as text: ann and bob make 2.
        assertEquals("2", async("Communities.addFriends", "{'ids':['ann','bob']}"));
        // areFriends looks users up by email identity; eve is not a friend yet.
        assertAnswer("Communities.areFriends", "{'ids':['ann@example.com','eve@example.com'],'providerId':'email'}", "{'ann@example.com':true,'eve@example.com':false}");
        assertEquals("1", async("Communities.removeFriends", "{'ids':['bob']}"));
        // setFriends replaces the list, so eve is the only friend left.
        assertEquals("1", async("Communities.setFriends", "{'ids':['eve']}"));
        // ann's count is 0, so dropping her from user 1's list also dropped user 1 from hers.
        assertEquals("0", async("Communities.getFriendsCount", "{'userId':{'id':'ann'}}"));
        switchTo("eve");
        // As eve, user 1 is listed as a friend, so setFriends added the tie on both sides.
        assertAnswer("Communities.getFriends", "{'query':{'userId':{'id':'eve'}}}", "'entries':[{'id':'1'");
    }

    @Test
    public void suggestedFriendsAreFriendsOfFriends() {
        switchTo("ann");
        async("Communities.addFriends", "{'ids':['bob','eve']}");
        switchTo("bob");
        // ann befriended bob and eve, so bob is offered eve as a friend of a friend.
        assertAnswer("Communities.getSuggestedFriends", "{}", "'entries':[{'id':'eve'");
    }

    @Test
    public void followsAreCountedPerType() {
        // Counts are per type: following one user after two topics answers 1, not 3.
        assertEquals("2", async("Communities.follow", "{'type':1,'ids':['news','games']}"));
        assertEquals("1", async("Communities.follow", "{'type':3,'ids':['ann']}"));
        assertEquals("1", async("Communities.unfollow", "{'type':1,'ids':['games']}"));
        // isFollowing maps each asked id to whether user 1 follows it; games was unfollowed.
        assertAnswer("Communities.isFollowing", "{'userId':{'id':'1'},'query':{'type':1,'ids':['news','games']}}", "{'news':true,'games':false}");
        // User 1 is among the followers of user ann.
        assertAnswer("Communities.getFollowers", "{'query':{'type':3,'id':'ann'}}", "'entries':[{'id':'1'");
        // news is the only followed topic left, and user 1 is its only follower.
        assertEquals("1", async("Communities.getFollowersCount", "{'type':1,'id':'news'}"));
    }

    @Test
    public void usersAreFoundByNameOrId() {
        // The search ignores case: AN finds the seeded user ann.
        assertAnswer("Communities.getUsers", "{'query':{'searchTerm':'AN'}}", "'entries':[{'id':'ann'");
        // With no search term, the count covers every user the server holds after init.
        assertEquals("4", async("Communities.getUsersCount", "{}"));
        // getUsersByIds answers with a map from each asked id to its user.
        assertAnswer("Communities.getUsersByIds", "{'ids':['bob']}", "{'bob':{'id':'bob'");
        assertAnswer("Communities.getUserById", "{'id':'eve'}", "'displayName':'Eve'");
        // An unknown id fails with not-found code 2 rather than answering null.
        assertFails(2, "Communities.getUserById", "{'id':'nobody'}");
    }

    @Test
    public void topicsAreTheSeeds() {
        // board matches the title Board games whatever the case, and news is left out of the
        // entries.
        assertAnswer("Communities.getTopics", "{'query':{'searchTerm':'board'}}", "'entries':[{'id':'games','title':'Board games'}]");
        // The seed holds the two topics used here, news and games.
        assertEquals("2", async("Communities.getTopicsCount", "{}"));
        assertAnswer("Communities.getTopic", "news", "'title':'News'");
        assertFails(2, "Communities.getTopic", "nope");
    }

    @Test
    public void groupIsCreatedByItsOwnerUpdatedAndRemoved() {
        async("Communities.createGroup", "{'title':'Chess club'}");
        // The new group takes id 2, and its creator is a MEMBER with role 1.
        assertAnswer("Communities.getGroupMembers", "{'query':{'groupId':'2'}}", "'role':1,'status':'MEMBER'");
        async("Communities.updateGroup", "{'groupId':'2','content':{'title':'Go club'}}");
        // The group search ignores case: go finds Go club.
        assertAnswer("Communities.getGroups", "{'query':{'searchTerm':'go'}}", "'title':'Go club'");
        // After the rename the old title no longer matches, so the count is 0.
        assertEquals("0", async("Communities.getGroupsCount", "{'searchTerm':'chess'}"));
        // removeGroups takes a bare JSON array of ids, not an object.
        async("Communities.removeGroups", "['2']");
        assertFails(2, "Communities.getGroup", "2");
    }

    @Test
    public void membersAreAddedUpdatedAndRemoved() {
        async("Communities.createGroup", "{'title':'g'}");
        // Status is sent as the number 1 and answered by name, INVITATION_PENDING; role 2 stays 2.
        assertAnswer("Communities.addGroupMembers", "{'groupId':'2','userIdList':{'ids':['ann','bob']},'role':2,'status':1}", "'role':2,'status':'INVITATION_PENDING'");
        // With no role or status in the body, bob is answered as role 3 and MEMBER.
        assertAnswer("Communities.updateGroupMembers", "{'groupId':'2','userIdList':{'ids':['bob']}}", "'role':3,'status':'MEMBER'");
        async("Communities.removeGroupMembers", "{'groupId':'2','userIdList':{'ids':['ann']}}");
        // After ann's removal, bob is the first key of the answer map, and his entry holds his
        // user.
        assertAnswer("Communities.areGroupMembers", "{'groupId':'2','userIdList':{'ids':['ann','bob']}}", "{'bob':{'user'");
    }

    @Test
    public void oneToOneChatIsSeenByBoth() {
        // Sending to user ann opens the one-to-one chat whose id, 1:ann, joins the two user ids.
        async("Communities.sendChatMessage", "{'target':{'userId':{'id':'ann'}},'content':{'text':'hi'}}");
        // The second message targets the same chat by its id rather than by user.
        async("Communities.sendChatMessage", "{'target':{'id':'1:ann'},'content':{'text':'there'}}");
        // Limit 1 gives the earlier message, hi, and the cursor '1' to read on.
        assertAnswer("Communities.getChatMessages", "{'chatId':{'id':'1:ann'},'limit':1}", "'text':'hi'", "'next':'1'");
        switchTo("ann");
        // From ann's side the other member is user 1, and the later message, there, is shown.
        assertAnswer("Communities.getChats", "{}", "'otherMember':{'id':'1'", "'text':'there'");
        // Looking the chat up by user 1 from ann's side finds the same id.
        assertAnswer("Communities.getChat", "{'userId':{'id':'1'}}", "'id':'1:ann'");
        // An unknown chat id fails with not-found code 2.
        assertFails(2, "Communities.getChat", "{'id':'nope'}");
    }
}
