package im.getsocial.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import backend.Backend;

import org.junit.Test;

public class ActivitiesTest extends BridgeTestBase {
    static void post(String content) {
        async("Communities.postActivity", "{'target':{'type':1,'id':'news'},'content':" + content + "}");
    }

    @Test
    public void feedIsListedByTargetInPages() {
        post("{'text':'a'}");
        post("{'text':'b'}");
        post("{'text':'c'}");
        assertHas(async("Communities.getActivities", "{'query':{'type':1,'id':'news'},'limit':2}"), "'text':'b'}", "'next':'2'");
        assertHas(async("Communities.getActivities", "{'query':{'type':1,'id':'news'},'limit':2,'next':'2'}"), "'text':'c'}", "'next':''");
        assertHas(async("Communities.getActivities", "{'query':{'type':2,'id':'news'}}"), "'entries':[]");
    }

    @Test
    public void activityIsReadUpdatedAndRemoved() {
        post("{'text':'a'}");
        assertHas(async("Communities.updateActivity", "{'target':'2','content':{'text':'b'}}"), "'text':'b'");
        assertHas(async("Communities.getActivity", "2"), "'text':'b'", "'target':{'type':1,'id':'news'}");
        assertNull(async("Communities.removeActivities", "{'ids':['2']}"));
        assertFails(2, "Communities.getActivity", "2");
    }

    @Test
    public void announcementsAreTheSeedsForTheTarget() {
        assertHas(async("Communities.getAnnouncements", "{'type':1,'id':'news'}"), "'id':'welcome'");
        assertEquals("[]", async("Communities.getAnnouncements", "{'type':1,'id':'games'}"));
    }

    @Test
    public void reactionsAreAddedSetAndRemoved() {
        post("{'text':'a'}");
        async("Communities.addReaction", "{'activityId':'2','reaction':'like'}");
        async("Communities.setReaction", "{'activityId':'2','reaction':'wow'}");
        assertHas(async("Communities.getReactions", "{'query':{'activityId':'2'}}"), "'reactions':['wow']");
        async("Communities.removeReaction", "{'activityId':'2','reaction':'wow'}");
        assertHas(async("Communities.getReactions", "{'query':{'activityId':'2'}}"), "'entries':[]");
    }

    @Test
    public void votesAreAddedSetAndRemoved() {
        post("{'text':'poll'}");
        async("Communities.addVotes", "{'activityId':'2','pollOptionIds':['a','b']}");
        async("Communities.removeVotes", "{'activityId':'2','pollOptionIds':['a']}");
        assertHas(async("Communities.getVotes", "{'query':{'activityId':'2'}}"), "'votes':['b']");
        async("Communities.setVotes", "{'activityId':'2','pollOptionIds':['c']}");
        assertHas(async("Communities.getVotes", "{'query':{'activityId':'2'}}"), "'votes':['c']");
    }

    @Test
    public void bookmarksAreListed() {
        post("{'text':'keep'}");
        post("{'text':'skip'}");
        async("Communities.bookmark", "{'activityId':'2'}");
        assertHas(async("Communities.getActivities", "{'query':{'bookmarked':true}}"), "'entries':[{'id':'2'");
        async("Communities.removeBookmark", "{'activityId':'2'}");
        assertHas(async("Communities.getActivities", "{'query':{'bookmarked':true}}"), "'entries':[]");
    }

    @Test
    public void tagsAndLabelsAreSearchedByPrefix() {
        post("{'text':'#Fun and #fog, #fun','labels':['red','blue']}");
        assertHas(async("Communities.getTags", "{'query':{'searchTerm':'FU'}}"), "'entries':['Fun','fun']");
        assertHas(async("Communities.getLabels", "{'query':{}}"), "'entries':['red','blue']");
    }

    @Test
    public void reportsAreKeptForKnownActivities() {
        post("{'text':'spam'}");
        assertNull(async("Communities.reportActivity", "{'activityId':'2','reason':'SPAM','explanation':'ads'}"));
        assertEquals("SPAM", Backend.server.reports.get(0)[2].toString());
    }

    @Test
    public void attachmentsComeBack() {
        post("{'attachments':[{'image':'AAEC','imageUrl':'i.png'},{'videoUrl':'v.mp4'}]}");
        assertHas(async("Communities.getActivity", "2"), "'attachments':[{'image':'AAEC\\n'},{'videoUrl':'v.mp4'}]");
    }
}
