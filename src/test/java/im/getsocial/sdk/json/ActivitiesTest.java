package im.getsocial.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Test;

public class ActivitiesTest extends BridgeTestBase {
    static String post(String content) throws Exception {
        return new JSONObject(async("Communities.postActivity", "{'target':{'type':1,'id':'news'},'content':" + content + "}")).getString("id");
    }

    @Test
    public void feedIsListedByTargetInPages() throws Exception {
        post("{'text':'a'}");
        post("{'text':'b'}");
        post("{'text':'c'}");
        assertHas(async("Communities.getActivities", "{'query':{'type':1,'id':'news'},'limit':2}"), "'text':'b'}", "'next':'2'");
        assertHas(async("Communities.getActivities", "{'query':{'type':1,'id':'news'},'limit':2,'next':'2'}"), "'text':'c'}", "'next':''");
        assertHas(async("Communities.getActivities", "{'query':{'type':2,'id':'news'}}"), "'entries':[]");
    }

    @Test
    public void activityIsReadUpdatedAndRemoved() throws Exception {
        String id = post("{'text':'a'}");
        assertHas(async("Communities.updateActivity", "{'target':'" + id + "','content':{'text':'b'}}"), "'text':'b'");
        assertHas(async("Communities.getActivity", id), "'text':'b'", "'target':{'type':1,'id':'news'}");
        assertNull(async("Communities.removeActivities", "{'ids':['" + id + "']}"));
        assertFails(2, "Communities.getActivity", id);
    }

    @Test
    public void announcementsAreTheSeedsForTheTarget() {
        assertHas(async("Communities.getAnnouncements", "{'type':1,'id':'news'}"), "'id':'welcome'");
        assertEquals("[]", async("Communities.getAnnouncements", "{'type':1,'id':'games'}"));
    }

    @Test
    public void reactionsAreAddedSetAndRemoved() throws Exception {
        String id = post("{'text':'a'}");
        async("Communities.addReaction", "{'activityId':'" + id + "','reaction':'like'}");
        async("Communities.addReaction", "{'activityId':'" + id + "','reaction':'love'}");
        async("Communities.setReaction", "{'activityId':'" + id + "','reaction':'wow'}");
        assertHas(async("Communities.getReactions", "{'query':{'activityId':'" + id + "'}}"), "'reactions':['wow']");
        async("Communities.removeReaction", "{'activityId':'" + id + "','reaction':'wow'}");
        assertHas(async("Communities.getReactions", "{'query':{'activityId':'" + id + "'}}"), "'entries':[]");
        assertFails(2, "Communities.addReaction", "{'activityId':'nope','reaction':'like'}");
    }

    @Test
    public void votesAreAddedSetAndRemoved() throws Exception {
        String id = post("{'text':'poll'}");
        async("Communities.addVotes", "{'activityId':'" + id + "','pollOptionIds':['a','b']}");
        async("Communities.removeVotes", "{'activityId':'" + id + "','pollOptionIds':['a']}");
        assertHas(async("Communities.getVotes", "{'query':{'activityId':'" + id + "'}}"), "'votes':['b']");
        async("Communities.setVotes", "{'activityId':'" + id + "','pollOptionIds':['c']}");
        assertHas(async("Communities.getVotes", "{'query':{'activityId':'" + id + "'}}"), "'votes':['c']");
    }

    @Test
    public void bookmarksAreListed() throws Exception {
        String id = post("{'text':'keep'}");
        post("{'text':'skip'}");
        async("Communities.bookmark", "{'activityId':'" + id + "'}");
        String bookmarked = async("Communities.getActivities", "{'query':{'bookmarked':true}}");
        assertHas(bookmarked, "'text':'keep'");
        assertEquals(1, new JSONObject(bookmarked).getJSONArray("entries").length());
        async("Communities.removeBookmark", "{'activityId':'" + id + "'}");
        assertHas(async("Communities.getActivities", "{'query':{'bookmarked':true}}"), "'entries':[]");
    }

    @Test
    public void tagsAndLabelsAreSearchedByPrefix() throws Exception {
        post("{'text':'#Fun and #fog, #fun','labels':['red','blue']}");
        assertHas(async("Communities.getTags", "{'query':{'searchTerm':'f'}}"), "'entries':['Fun','fog','fun']");
        assertHas(async("Communities.getTags", "{'query':{'searchTerm':'FU'}}"), "'entries':['Fun','fun']");
        assertHas(async("Communities.getLabels", "{'query':{'searchTerm':'b'}}"), "'entries':['blue']");
    }

    @Test
    public void reportsAreKeptForKnownActivities() throws Exception {
        String id = post("{'text':'spam'}");
        assertNull(async("Communities.reportActivity", "{'activityId':'" + id + "','reason':'SPAM','explanation':'ads'}"));
        assertEquals("SPAM", Backend.server.reports.get(0)[2].toString());
        assertFails(2, "Communities.reportActivity", "{'activityId':'nope','reason':'SPAM'}");
    }

    @Test
    public void attachmentsComeBack() throws Exception {
        String id = post("{'attachments':[{'image':'AAEC'},{'videoUrl':'v.mp4'}]}");
        assertHas(async("Communities.getActivity", id), "'attachments':[{'image':'AAEC\\n'},{'videoUrl':'v.mp4'}]");
    }
}
