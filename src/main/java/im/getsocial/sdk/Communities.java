/*
 * Implements the communities API for activities, reactions, votes, bookmarks, social links, users,
 * topics, groups and chats, working directly on the collections held by Backend.server. Each
 * public method puts its work in a lambda and passes it to Sdk.call (when there is a result) or
 * Sdk.run (when there is none), together with the caller's success and failure callbacks. Lookups
 * go through Sdk.found with a label naming the entity. Most per-user state is keyed by
 * GetSocial.userId, so these calls depend on GetSocial having set a current user. Paged queries
 * build the full matching list first and hand it to the query's page method.
 */
package im.getsocial.sdk;

import static backend.Backend.server;
import static im.getsocial.sdk.internal.Sdk.call;
import static im.getsocial.sdk.internal.Sdk.found;
import static im.getsocial.sdk.internal.Sdk.run;

import im.getsocial.sdk.common.*;
import im.getsocial.sdk.communities.*;
import im.getsocial.sdk.internal.Sdk;

import java.util.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.Collectors;

public final class Communities {
    /**
     * Matches '#' followed by word characters, and group 1 is the tag without the '#'. For
     * example, "#fun_day!" yields "fun_day".
     */
    private static final Pattern TAG = Pattern.compile("#(\\w+)");

    /**
     * Stores the new activity under a fresh id from server.newId(), with the current user as
     * author and the current time as createdAt; the stored object is the one the lambda returns.
     */
    public static void postActivity(ActivityContent content, PostActivityTarget target, Callback<Activity> success, FailureCallback failure) {
        call(() -> {
            Activity activity = new Activity();
            activity.id = server.newId();
            activity.author = GetSocial.me();
            activity.content = content;
            activity.target = target;
            activity.createdAt = new Date();
            server.activities.put(activity.id, activity);
            return activity;
        }, success, failure);
    }

    /**
     * For a bookmarked feed, keeps only activities whose id is in the current user's bookmark set
     * and ignores the feed type and id. Otherwise it keeps activities whose target type and id
     * both match the feed.
     */
    public static void getActivities(PagingQuery<ActivitiesQuery> query, Callback<PagingResult<Activity>> success, FailureCallback failure) {
        ActivitiesQuery feed = query.query;
        call(() -> query.page(filter(server.activities.values(),
                activity -> feed.bookmarked ? set(server.bookmarks, GetSocial.userId).contains(activity.id) : postedTo(activity, feed.type, feed.id))), success, failure);
    }

    /**
     * Announcements are a separate list from activities. They are filtered by the same target
     * type-and-id match and are not paged.
     */
    public static void getAnnouncements(AnnouncementsQuery query, Callback<List<Activity>> success, FailureCallback failure) {
        call(() -> filter(server.announcements, activity -> postedTo(activity, query.type, query.id)), success, failure);
    }

    /**
     * True only when both the target type and the target id match. The id comparison calls equals
     * on the stored target id, so a stored activity needs a non-null target and target id.
     */
    private static boolean postedTo(Activity activity, CommunitiesEntityType type, String id) {
        return activity.target.type == type && activity.target.id.equals(id);
    }

    public static void getActivity(String id, Callback<Activity> success, FailureCallback failure) {
        call(() -> activity(id), success, failure);
    }

    /**
     * Shared lookup used by every activity-scoped operation; "Activity <id>" is the label passed
     * to Sdk.found.
     */
    private static Activity activity(String id) {
        return found(server.activities.get(id), "Activity " + id);
    }

    /**
     * Replaces only the content, so author, target and createdAt stay as they were when posted.
     */
    public static void updateActivity(String id, ActivityContent content, Callback<Activity> success, FailureCallback failure) {
        call(() -> {
            Activity activity = activity(id);
            activity.content = content;
            return activity;
        }, success, failure);
    }

    /**
     * Removes each listed id from the activities map; ids that are not present are simply skipped
     * by removeAll.
     */
    public static void removeActivities(RemoveActivitiesQuery query, CompletionCallback success, FailureCallback failure) {
        run(() -> server.activities.keySet().removeAll(query.ids), success, failure);
    }

    /**
     * Groups the activity's reactions by user into UserReactions objects and pages them. Users
     * whose reaction set is empty are left out by byUser.
     */
    public static void getReactions(PagingQuery<ReactionsQuery> query, Callback<PagingResult<UserReactions>> success, FailureCallback failure) {
        call(() -> query.page(byUser(server.reactions, query.query.activityId, (user, reactions) -> {
            UserReactions userReactions = new UserReactions();
            userReactions.user = user;
            userReactions.reactions = reactions;
            return userReactions;
        })), success, failure);
    }

    /**
     * Adds to the current user's reaction set for this activity; adding a reaction that is already
     * there leaves the set unchanged.
     */
    public static void addReaction(String reaction, String activityId, CompletionCallback success, FailureCallback failure) {
        run(() -> mine(server.reactions, activityId).add(reaction), success, failure);
    }

    /**
     * Clears the current user's reactions for this activity and stores exactly this one.
     */
    public static void setReaction(String reaction, String activityId, CompletionCallback success, FailureCallback failure) {
        run(() -> replace(mine(server.reactions, activityId), Collections.singleton(reaction)), success, failure);
    }

    /**
     * Removing a reaction that is not in the set changes nothing. A set that becomes empty stays
     * stored, but byUser skips it.
     */
    public static void removeReaction(String reaction, String activityId, CompletionCallback success, FailureCallback failure) {
        run(() -> mine(server.reactions, activityId).remove(reaction), success, failure);
    }

    /**
     * Uses the same per-user grouping as getReactions, applied to the votes store and producing
     * UserVotes.
     */
    public static void getVotes(PagingQuery<VotesQuery> query, Callback<PagingResult<UserVotes>> success, FailureCallback failure) {
        call(() -> query.page(byUser(server.votes, query.query.activityId, (user, votes) -> {
            UserVotes userVotes = new UserVotes();
            userVotes.user = user;
            userVotes.votes = votes;
            return userVotes;
        })), success, failure);
    }

    /**
     * Vote sets hold poll option ids, and addAll merges new ones with earlier votes: voting {a}
     * and then {b} leaves {a, b}.
     */
    public static void addVotes(Set<String> pollOptionIds, String activityId, CompletionCallback success, FailureCallback failure) {
        run(() -> mine(server.votes, activityId).addAll(pollOptionIds), success, failure);
    }

    public static void setVotes(Set<String> pollOptionIds, String activityId, CompletionCallback success, FailureCallback failure) {
        // Replaces all earlier votes: with {a, b} stored, setVotes({c}) leaves {c}, and an empty
        // set clears them.
        run(() -> replace(mine(server.votes, activityId), pollOptionIds), success, failure);
    }

    public static void removeVotes(Set<String> pollOptionIds, String activityId, CompletionCallback success, FailureCallback failure) {
        run(() -> mine(server.votes, activityId).removeAll(pollOptionIds), success, failure);
    }

    /**
     * Returns the live set of values the current user holds for an activity, in a store shaped
     * activityId -> userId -> values, and creates the inner map and set on first use. The
     * activity(activityId) call is made only for its lookup, and its result is discarded.
     * Insertion-ordered collections keep users and values in the order they were first added, and
     * byUser returns them in that order.
     */
    private static Set<String> mine(Map<String, Map<String, Set<String>>> store, String activityId) {
        activity(activityId);
        return store.computeIfAbsent(activityId, id -> new LinkedHashMap<>()).computeIfAbsent(GetSocial.userId, id -> new LinkedHashSet<>());
    }

    /**
     * Changes the set in place instead of swapping it, because the set is the one stored inside
     * the nested map. Clearing first removes the old values, and any duplicates in the new values
     * collapse.
     */
    private static void replace(Set<String> values, Collection<String> with) {
        values.clear();
        values.addAll(with);
    }

    /**
     * Walks the activity's userId -> values map in insertion order and builds one result per user
     * from the user record and a list of that user's values. Empty sets are skipped, and an
     * activity with no entry yields an empty list.
     */
    private static <T> List<T> byUser(Map<String, Map<String, Set<String>>> store, String activityId, BiFunction<User, List<String>, T> make) {
        activity(activityId);
        List<T> result = new ArrayList<>();
        store.getOrDefault(activityId, Collections.emptyMap()).forEach((userId, values) -> {
            if (!values.isEmpty()) {
                // The values are copied into a new ArrayList, so later changes to the stored set
                // do not appear in the returned objects.
                result.add(make.apply(server.users.get(userId), new ArrayList<>(values)));
            }
        });
        return result;
    }

    public static void bookmark(String activityId, CompletionCallback success, FailureCallback failure) {
        // Stores the id returned by the activity lookup rather than the argument itself;
        // bookmarking the same activity twice keeps one entry.
        run(() -> set(server.bookmarks, GetSocial.userId).add(activity(activityId).id), success, failure);
    }

    public static void removeBookmark(String activityId, CompletionCallback success, FailureCallback failure) {
        // Removes by the given id without looking the activity up; an id that is not bookmarked
        // changes nothing.
        run(() -> set(server.bookmarks, GetSocial.userId).remove(activityId), success, failure);
    }

    /**
     * Collects every #tag from the text of all activities and keeps those that begin with the
     * search term. The distinct tags are paged in order of first appearance.
     */
    public static void getTags(PagingQuery<TagsQuery> query, Callback<PagingResult<String>> success, FailureCallback failure) {
        call(() -> query.page(words(query.query.searchTerm, content -> {
            List<String> tags = new ArrayList<>();
            // String.valueOf turns null text into the string "null", which has no '#', so an
            // activity without text contributes no tags.
            Matcher matcher = TAG.matcher(String.valueOf(content.text));
            while (matcher.find()) {
                tags.add(matcher.group(1));
            }
            return tags;
        })), success, failure);
    }

    public static void getLabels(PagingQuery<LabelsQuery> query, Callback<PagingResult<String>> success, FailureCallback failure) {
        // Runs the same prefix search over each activity's label list, treating a null labels list
        // as empty.
        call(() -> query.page(words(query.query.searchTerm, content -> content.labels == null ? Collections.emptyList() : content.labels)), success, failure);
    }

    /**
     * Gathers words from every stored activity through the extractor, removing duplicates while
     * keeping first-seen order. A null search term keeps every word. Otherwise regionMatches,
     * ignoring case, compares the first searchTerm.length() characters: "fu" matches "Fun" and
     * "funny" but not the shorter "f", and an empty term matches everything.
     */
    private static Set<String> words(String searchTerm, Function<ActivityContent, List<String>> of) {
        Set<String> words = new LinkedHashSet<>();
        for (Activity activity : server.activities.values()) {
            for (String word : of.apply(activity.content)) {
                if (searchTerm == null || word.regionMatches(true, 0, searchTerm, 0, searchTerm.length())) {
                    words.add(word);
                }
            }
        }
        return words;
    }

    public static void reportActivity(String activityId, ReportingReason reason, String explanation, CompletionCallback success, FailureCallback failure) {
        // Appends a report of reporter id, activity id, reason and explanation; the stored
        // activity id comes from the activity lookup.
        run(() -> server.reports.add(new Object[] {GetSocial.userId, activity(activityId).id, reason, explanation}), success, failure);
    }

    public static void addFriends(UserIdList ids, Callback<Integer> success, FailureCallback failure) {
        // Resolves every listed user before any change, then links each pair in both directions.
        // The callback receives the current user's friend count after the change, not the number
        // of links added.
        call(() -> befriend(users(ids), true), success, failure);
    }

    public static void removeFriends(UserIdList ids, Callback<Integer> success, FailureCallback failure) {
        call(() -> befriend(users(ids), false), success, failure);
    }

    /**
     * Resolves the new list first, then unfriends every current friend on both sides, befriends
     * the new list and returns the new count. For example, with friends {a, b} and ids [b, c], the
     * result is {b, c} and the count is 2.
     */
    public static void setFriends(UserIdList ids, Callback<Integer> success, FailureCallback failure) {
        call(() -> {
            List<User> friends = users(ids);
            // records copies the current friend ids into a new list, so removing from that same
            // set inside befriend does not disturb the loop.
            befriend(records(set(server.friends, GetSocial.userId)), false);
            return befriend(friends, true);
        }, success, failure);
    }

    /**
     * Applies add or remove to both sides of each friendship, which keeps the friends map
     * symmetric: if A lists B, B lists A. Repeated ids and links that already exist or are already
     * gone have no effect, because Set add and remove ignore them. Returns the current user's
     * total friend count.
     */
    private static int befriend(List<User> users, boolean add) {
        BiFunction<Set<String>, String, Boolean> change = add ? Set::add : Set::remove;
        for (User user : users) {
            change.apply(set(server.friends, GetSocial.userId), user.id);
            change.apply(set(server.friends, user.id), GetSocial.userId);
        }
        return set(server.friends, GetSocial.userId).size();
    }

    public static void getFriends(PagingQuery<FriendsQuery> query, Callback<PagingResult<User>> success, FailureCallback failure) {
        // Looks the user up first and reads the friend set under that user's id; the friend ids
        // are then turned into user records.
        call(() -> query.page(records(set(server.friends, user(query.query.userId).id))), success, failure);
    }

    public static void getFriendsCount(FriendsQuery query, Callback<Integer> success, FailureCallback failure) {
        call(() -> set(server.friends, user(query.userId).id).size(), success, failure);
    }

    /**
     * Suggests friends of friends by combining the friend sets of each current friend, then
     * dropping existing friends and the current user. For example, if the current user u has
     * friends {b} and b has friends {u, c}, the suggestion is {c}.
     */
    public static void getSuggestedFriends(SimplePagingQuery query, Callback<PagingResult<User>> success, FailureCallback failure) {
        call(() -> {
            Set<String> friends = set(server.friends, GetSocial.userId);
            Set<String> suggested = new LinkedHashSet<>();
            for (String friend : friends) {
                suggested.addAll(set(server.friends, friend));
            }
            suggested.removeAll(friends);
            suggested.remove(GetSocial.userId);
            return query.page(records(suggested));
        }, success, failure);
    }

    public static void areFriends(UserIdList ids, Callback<Map<String, Boolean>> success, FailureCallback failure) {
        // Maps each requested id, exactly as given, to whether the resolved user is in the current
        // user's friend set. The value is never null, so byId keeps every requested id.
        call(() -> byId(ids, user -> set(server.friends, GetSocial.userId).contains(user.id)), success, failure);
    }

    public static void isFriend(UserId id, Callback<Boolean> success, FailureCallback failure) {
        call(() -> set(server.friends, GetSocial.userId).contains(user(id).id), success, failure);
    }

    public static void follow(FollowQuery query, Callback<Integer> success, FailureCallback failure) {
        call(() -> follow(query, true), success, failure);
    }

    public static void unfollow(FollowQuery query, Callback<Integer> success, FailureCallback failure) {
        call(() -> follow(query, false), success, failure);
    }

    /**
     * Followers are stored per entity under the key "<type>:<id>" as sets of follower user ids.
     * After adding the current user to, or removing them from, each listed entity's set, the
     * method counts the keys with this type prefix whose sets contain the current user. Following
     * the same entity twice keeps one entry, so the count stays the same.
     */
    private static int follow(FollowQuery query, boolean follow) {
        BiFunction<Set<String>, String, Boolean> change = follow ? Set::add : Set::remove;
        query.ids.forEach(id -> change.apply(followers(query.type, id), GetSocial.userId));
        return (int) server.followers.entrySet().stream()
                .filter(entry -> entry.getKey().startsWith(query.type + ":") && entry.getValue().contains(GetSocial.userId)).count();
    }

    /**
     * Builds the key from the type's string form and the id. The set is created empty on first
     * access, so an entity nobody follows gives an empty set.
     */
    private static Set<String> followers(CommunitiesEntityType type, String id) {
        return set(server.followers, type + ":" + id);
    }

    /**
     * Resolves the follower user first, then maps each requested entity id, in query order, to
     * whether that user is in its follower set; entities with no followers report false.
     */
    public static void isFollowing(UserId userId, FollowQuery query, Callback<Map<String, Boolean>> success, FailureCallback failure) {
        call(() -> {
            String follower = user(userId).id;
            Map<String, Boolean> result = new LinkedHashMap<>();
            for (String id : query.ids) {
                result.put(id, followers(query.type, id).contains(follower));
            }
            return result;
        }, success, failure);
    }

    public static void getFollowers(PagingQuery<FollowersQuery> query, Callback<PagingResult<User>> success, FailureCallback failure) {
        // Turns the follower ids into user records and pages them; an entity nobody follows pages
        // an empty list.
        call(() -> query.page(records(followers(query.query.type, query.query.id))), success, failure);
    }

    public static void getFollowersCount(FollowersQuery query, Callback<Integer> success, FailureCallback failure) {
        call(() -> followers(query.type, query.id).size(), success, failure);
    }

    public static void getUsers(PagingQuery<UsersQuery> query, Callback<PagingResult<User>> success, FailureCallback failure) {
        call(() -> query.page(users(query.query)), success, failure);
    }

    public static void getUsers(UserIdList ids, Callback<Map<String, User>> success, FailureCallback failure) {
        // Returns a map from each requested id, as passed, to its user record, in request order.
        call(() -> byId(ids, user -> user), success, failure);
    }

    public static void getUser(UserId id, Callback<User> success, FailureCallback failure) {
        call(() -> user(id), success, failure);
    }

    public static void getUsersCount(UsersQuery query, Callback<Integer> success, FailureCallback failure) {
        call(() -> users(query).size(), success, failure);
    }

    /**
     * Case-insensitive substring search on display name; a null search term returns every user.
     */
    private static List<User> users(UsersQuery query) {
        return filter(server.users.values(), user -> contains(user.displayName, query.searchTerm));
    }

    public static void getTopics(PagingQuery<TopicsQuery> query, Callback<PagingResult<Topic>> success, FailureCallback failure) {
        call(() -> query.page(topics(query.query)), success, failure);
    }

    public static void getTopic(String id, Callback<Topic> success, FailureCallback failure) {
        call(() -> found(server.topics.get(id), "Topic " + id), success, failure);
    }

    public static void getTopicsCount(TopicsQuery query, Callback<Integer> success, FailureCallback failure) {
        call(() -> topics(query).size(), success, failure);
    }

    private static List<Topic> topics(TopicsQuery query) {
        // Same search as users, applied to topic titles.
        return filter(server.topics.values(), topic -> contains(topic.title, query.searchTerm));
    }

    /**
     * Package-visible so that other SDK classes, such as Invites, resolve users in the same way.
     */
    static User user(UserId id) {
        return user(id.id, id.providerId);
    }

    private static User user(String id, String providerId) {
        // Sdk.user resolves the id together with its provider id, and "User <id>" is the label for
        // Sdk.found.
        return found(Sdk.user(id, providerId), "User " + id);
    }

    /**
     * Resolves every id using the list's shared provider id, keeping order and duplicates;
     * Notifications.send also uses it to resolve recipients.
     */
    static List<User> users(UserIdList ids) {
        return ids.ids.stream().map(id -> user(id, ids.providerId)).collect(Collectors.toList());
    }

    /**
     * Builds an insertion-ordered map keyed by the ids as supplied, not by resolved user ids, and
     * drops entries whose computed value is null. areGroupMembers relies on this to leave
     * non-members out.
     */
    private static <T> Map<String, T> byId(UserIdList ids, Function<User, T> of) {
        Map<String, T> result = new LinkedHashMap<>();
        for (String id : ids.ids) {
            T value = of.apply(user(id, ids.providerId));
            if (value != null) {
                result.put(id, value);
            }
        }
        return result;
    }

    /**
     * Maps stored user ids to user records in the order of the collection; an id with no record
     * gives a null entry.
     */
    private static List<User> records(Collection<String> userIds) {
        return userIds.stream().map(server.users::get).collect(Collectors.toList());
    }

    /**
     * Registers the group and an empty member map under the same fresh id before calling join,
     * because join reaches members through the group lookup and that map. The creator joins as
     * OWNER with MEMBER status.
     */
    public static void createGroup(GroupContent content, Callback<Group> success, FailureCallback failure) {
        call(() -> {
            Group group = new Group();
            group.id = server.newId();
            group.content = content;
            group.createdAt = new Date();
            server.groups.put(group.id, group);
            server.members.put(group.id, new LinkedHashMap<>());
            join(group.id, UserIdList.create(GetSocial.userId), Role.OWNER, MemberStatus.MEMBER);
            return group;
        }, success, failure);
    }

    public static void updateGroup(String id, GroupContent content, Callback<Group> success, FailureCallback failure) {
        call(() -> {
            Group group = group(id);
            group.content = content;
            return group;
        }, success, failure);
    }

    /**
     * Removes both the group and its member map, so the two stay keyed by the same set of ids.
     */
    public static void removeGroups(RemoveGroupsQuery query, CompletionCallback success, FailureCallback failure) {
        run(() -> {
            server.groups.keySet().removeAll(query.ids);
            server.members.keySet().removeAll(query.ids);
        }, success, failure);
    }

    public static void getGroups(PagingQuery<GroupsQuery> query, Callback<PagingResult<Group>> success, FailureCallback failure) {
        call(() -> query.page(groups(query.query)), success, failure);
    }

    public static void getGroupsCount(GroupsQuery query, Callback<Integer> success, FailureCallback failure) {
        call(() -> groups(query).size(), success, failure);
    }

    public static void getGroup(String id, Callback<Group> success, FailureCallback failure) {
        call(() -> group(id), success, failure);
    }

    private static List<Group> groups(GroupsQuery query) {
        // Case-insensitive substring search on the title inside each group's content; a null term
        // returns all groups.
        return filter(server.groups.values(), group -> contains(group.content.title, query.searchTerm));
    }

    private static Group group(String id) {
        return found(server.groups.get(id), "Group " + id);
    }

    /**
     * Resolves the group through its lookup first, then returns the live member map keyed by user
     * id.
     */
    private static Map<String, GroupMember> members(String groupId) {
        return server.members.get(group(groupId).id);
    }

    public static void getGroupMembers(PagingQuery<MembersQuery> query, Callback<PagingResult<GroupMember>> success, FailureCallback failure) {
        call(() -> query.page(members(query.query.groupId).values()), success, failure);
    }

    public static void addGroupMembers(AddGroupMembersQuery query, Callback<List<GroupMember>> success, FailureCallback failure) {
        // Shares join with updateGroupMembers, so adding someone who is already a member resets
        // their role and status.
        call(() -> join(query.groupId, query.userIdList, query.role, query.status), success, failure);
    }

    public static void updateGroupMembers(UpdateGroupMembersQuery query, Callback<List<GroupMember>> success, FailureCallback failure) {
        // Behaves the same as adding: join stores a new GroupMember for each user and fully
        // replaces the previous role and status.
        call(() -> join(query.groupId, query.userIdList, query.role, query.status), success, failure);
    }

    /**
     * Creates a GroupMember for each resolved user and stores it by user id, replacing any earlier
     * entry; a null role or status defaults to MEMBER. Returns the members in the order of the id
     * list.
     */
    private static List<GroupMember> join(String groupId, UserIdList ids, Role role, MemberStatus status) {
        Map<String, GroupMember> members = members(groupId);
        List<GroupMember> joined = new ArrayList<>();
        for (User user : users(ids)) {
            GroupMember member = new GroupMember();
            member.user = user;
            member.role = role == null ? Role.MEMBER : role;
            member.status = status == null ? MemberStatus.MEMBER : status;
            members.put(user.id, member);
            joined.add(member);
        }
        return joined;
    }

    public static void removeGroupMembers(RemoveGroupMembersQuery query, CompletionCallback success, FailureCallback failure) {
        // Resolves the ids to users first and removes by the resolved user id; users who are not
        // in the group are ignored.
        run(() -> {
            Map<String, GroupMember> members = members(query.groupId);
            users(query.userIdList).forEach(user -> members.remove(user.id));
        }, success, failure);
    }

    public static void areGroupMembers(String groupId, UserIdList ids, Callback<Map<String, GroupMember>> success, FailureCallback failure) {
        // Maps each requested id to its GroupMember. byId drops null values, so non-members are
        // missing from the map rather than mapped to null.
        call(() -> {
            Map<String, GroupMember> members = members(groupId);
            return byId(ids, user -> members.get(user.id));
        }, success, failure);
    }

    /**
     * A ChatId that carries an id must point to a chat that already exists, found through
     * messages. Without an id, the one-to-one chat id is built from both users, and its message
     * list is created on the first send. New chats are therefore started only from a user target.
     */
    public static void sendChatMessage(ChatMessageContent content, ChatId target, Callback<ChatMessage> success, FailureCallback failure) {
        call(() -> {
            ChatMessage message = new ChatMessage();
            message.id = server.newId();
            message.author = GetSocial.me();
            message.content = content;
            message.sentAt = new Date();
            (target.id != null ? messages(target.id) : server.chats.computeIfAbsent(chatId(target), id -> new ArrayList<>())).add(message);
            return message;
        }, success, failure);
    }

    public static void getChatMessages(ChatMessagesPagingQuery query, Callback<PagingResult<ChatMessage>> success, FailureCallback failure) {
        // The chat must already have a message list; for a user-targeted ChatId, that means a
        // message was sent to the id built from the two users.
        call(() -> query.page(messages(chatId(query.chatId))), success, failure);
    }

    public static void getChats(SimplePagingQuery query, Callback<PagingResult<Chat>> success, FailureCallback failure) {
        // Splits each chat key on ':' and keeps the chats where the current user is one of the
        // parts, then builds a Chat summary for each.
        call(() -> query.page(server.chats.keySet().stream()
                .filter(id -> Arrays.asList(id.split(":")).contains(GetSocial.userId)).map(Communities::chat).collect(Collectors.toList())), success, failure);
    }

    public static void getChat(ChatId id, Callback<Chat> success, FailureCallback failure) {
        call(() -> chat(chatId(id)), success, failure);
    }

    /** A one-to-one chat's id is made from the two user ids, sorted. */
    private static String chatId(ChatId chat) {
        // An explicit chat id is returned as it is, and no user lookup is done.
        if (chat.id != null) {
            return chat.id;
        }
        String[] members = {GetSocial.userId, user(chat.userId).id};
        // Sorting makes the id the same from either side: users "b" and "a" both get "a:b".
        Arrays.sort(members);
        return members[0] + ":" + members[1];
    }

    private static List<ChatMessage> messages(String chatId) {
        return found(server.chats.get(chatId), "Chat " + chatId);
    }

    /**
     * Builds a summary from the chat id. The other member is whichever part of the id is not the
     * current user, and the last message is the final entry in the list, which send appends to in
     * order. If no part differs from the current user, otherMember stays null.
     */
    private static Chat chat(String id) {
        List<ChatMessage> messages = messages(id);
        Chat chat = new Chat();
        chat.id = id;
        for (String member : id.split(":")) {
            if (!member.equals(GetSocial.userId)) {
                chat.otherMember = server.users.get(member);
            }
        }
        chat.lastMessage = messages.get(messages.size() - 1);
        return chat;
    }

    /**
     * Returns a new list in the source collection's iteration order.
     */
    private static <T> List<T> filter(Collection<T> all, Predicate<T> keep) {
        return all.stream().filter(keep).collect(Collectors.toList());
    }

    /**
     * A null term matches everything, including null text; with a term, null text never matches.
     * Both sides are lowercased, so "Ann" matches "joANNa".
     */
    private static boolean contains(String text, String searchTerm) {
        return searchTerm == null || text != null && text.toLowerCase().contains(searchTerm.toLowerCase());
    }

    /**
     * Returns the live set for the key and stores a new empty insertion-ordered set on first
     * access, so even read-only calls add empty entries to the map.
     */
    private static Set<String> set(Map<String, Set<String>> sets, String key) {
        return sets.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }
}
