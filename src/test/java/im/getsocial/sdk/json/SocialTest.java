package im.getsocial.sdk.json;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SocialTest extends BridgeTestBase {
    @Test
    public void friendshipIsMutualAndCounted() {
        assertEquals("2", async("Communities.addFriends", "{'ids':['ann','bob']}"));
        assertHas(async("Communities.areFriends", "{'ids':['ann@example.com','eve@example.com'],'providerId':'email'}"), "{'ann@example.com':true,'eve@example.com':false}");
        assertEquals("1", async("Communities.removeFriends", "{'ids':['bob']}"));
        assertEquals("1", async("Communities.setFriends", "{'ids':['eve']}"));
        assertEquals("false", async("Communities.isFriend", "{'id':'ann'}"));
        assertEquals("0", async("Communities.getFriendsCount", "{'userId':{'id':'ann'}}"));
        switchTo("eve");
        assertHas(async("Communities.getFriends", "{'query':{'userId':{'id':'eve'}}}"), "'entries':[{'id':'1'");
    }

    @Test
    public void suggestedFriendsAreFriendsOfFriends() {
        switchTo("ann");
        async("Communities.addFriends", "{'ids':['bob','eve']}");
        switchTo("bob");
        assertHas(async("Communities.getSuggestedFriends", "{}"), "'entries':[{'id':'eve'");
    }

    @Test
    public void followsAreCountedPerType() {
        assertEquals("2", async("Communities.follow", "{'type':1,'ids':['news','games']}"));
        assertEquals("1", async("Communities.follow", "{'type':3,'ids':['ann']}"));
        assertEquals("1", async("Communities.unfollow", "{'type':1,'ids':['games']}"));
        assertHas(async("Communities.isFollowing", "{'userId':{'id':'1'},'query':{'type':1,'ids':['news','games']}}"), "{'news':true,'games':false}");
        assertHas(async("Communities.getFollowers", "{'query':{'type':3,'id':'ann'}}"), "'entries':[{'id':'1'");
        assertEquals("1", async("Communities.getFollowersCount", "{'type':1,'id':'news'}"));
    }

    @Test
    public void usersAreFoundByNameOrId() {
        assertHas(async("Communities.getUsers", "{'query':{'searchTerm':'AN'}}"), "'entries':[{'id':'ann'");
        assertEquals("4", async("Communities.getUsersCount", "{}"));
        assertHas(async("Communities.getUsersByIds", "{'ids':['bob@example.com'],'providerId':'email'}"), "{'bob@example.com':{'id':'bob'");
        assertHas(async("Communities.getUserById", "{'id':'eve'}"), "'displayName':'Eve'");
        assertFails(2, "Communities.getUserById", "{'id':'nobody'}");
    }

    @Test
    public void topicsAreTheSeeds() {
        assertHas(async("Communities.getTopics", "{'query':{'searchTerm':'board'}}"), "'entries':[{'id':'games','title':'Board games'}]");
        assertEquals("2", async("Communities.getTopicsCount", "{}"));
        assertHas(async("Communities.getTopic", "news"), "'title':'News'");
        assertFails(2, "Communities.getTopic", "nope");
    }
}
