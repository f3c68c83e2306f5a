package im.getsocial.sdk;

import static backend.Backend.server;
import static im.getsocial.sdk.internal.Sdk.call;
import static im.getsocial.sdk.internal.Sdk.found;
import static im.getsocial.sdk.internal.Sdk.run;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.communities.*;
import im.getsocial.sdk.internal.Sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class Communities {
    private static final Pattern TAG = Pattern.compile("#(\\w+)");

    // Activities

    public static void postActivity(final ActivityContent content, final PostActivityTarget target, final Callback<Activity> success, final FailureCallback failure) {
        call(() -> {
            final Activity activity = new Activity();
            activity.id = server.newId();
            activity.author = GetSocial.me();
            activity.content = content;
            activity.target = target;
            activity.createdAt = new Date();
            server.activities.put(activity.id, activity);
            return activity;
        }, success, failure);
    }

    /** Bookmarked lists the current user's bookmarks, else the activities posted to the target. */
    public static void getActivities(final PagingQuery<ActivitiesQuery> query, final Callback<PagingResult<Activity>> success, final FailureCallback failure) {
        final ActivitiesQuery feed = query.query;
        call(() -> query.page(filter(server.activities.values(),
                activity -> feed.bookmarked ? set(server.bookmarks, GetSocial.userId).contains(activity.id) : postedTo(activity, feed.type, feed.id))), success, failure);
    }

    public static void getAnnouncements(final AnnouncementsQuery query, final Callback<List<Activity>> success, final FailureCallback failure) {
        call(() -> filter(server.announcements, activity -> postedTo(activity, query.type, query.id)), success, failure);
    }

    private static boolean postedTo(final Activity activity, final CommunitiesEntityType type, final String id) {
        return activity.target.type == type && activity.target.id.equals(id);
    }

    public static void getActivity(final String id, final Callback<Activity> success, final FailureCallback failure) {
        call(() -> activity(id), success, failure);
    }

    private static Activity activity(final String id) {
        return found(server.activities.get(id), "Activity " + id);
    }

    public static void updateActivity(final String id, final ActivityContent content, final Callback<Activity> success, final FailureCallback failure) {
        call(() -> {
            final Activity activity = activity(id);
            activity.content = content;
            return activity;
        }, success, failure);
    }

    public static void removeActivities(final RemoveActivitiesQuery query, final CompletionCallback success, final FailureCallback failure) {
        run(() -> server.activities.keySet().removeAll(query.ids), success, failure);
    }

    public static void getReactions(final PagingQuery<ReactionsQuery> query, final Callback<PagingResult<UserReactions>> success, final FailureCallback failure) {
        call(() -> query.page(byUser(server.reactions, query.query.activityId, (user, reactions) -> {
            final UserReactions userReactions = new UserReactions();
            userReactions.user = user;
            userReactions.reactions = reactions;
            return userReactions;
        })), success, failure);
    }

    public static void addReaction(final String reaction, final String activityId, final CompletionCallback success, final FailureCallback failure) {
        run(() -> mine(server.reactions, activityId).add(reaction), success, failure);
    }

    public static void setReaction(final String reaction, final String activityId, final CompletionCallback success, final FailureCallback failure) {
        run(() -> replace(mine(server.reactions, activityId), Collections.singleton(reaction)), success, failure);
    }

    public static void removeReaction(final String reaction, final String activityId, final CompletionCallback success, final FailureCallback failure) {
        run(() -> mine(server.reactions, activityId).remove(reaction), success, failure);
    }

    public static void getVotes(final PagingQuery<VotesQuery> query, final Callback<PagingResult<UserVotes>> success, final FailureCallback failure) {
        call(() -> query.page(byUser(server.votes, query.query.activityId, (user, votes) -> {
            final UserVotes userVotes = new UserVotes();
            userVotes.user = user;
            userVotes.votes = votes;
            return userVotes;
        })), success, failure);
    }

    public static void addVotes(final Set<String> pollOptionIds, final String activityId, final CompletionCallback success, final FailureCallback failure) {
        run(() -> mine(server.votes, activityId).addAll(pollOptionIds), success, failure);
    }

    public static void setVotes(final Set<String> pollOptionIds, final String activityId, final CompletionCallback success, final FailureCallback failure) {
        run(() -> replace(mine(server.votes, activityId), pollOptionIds), success, failure);
    }

    public static void removeVotes(final Set<String> pollOptionIds, final String activityId, final CompletionCallback success, final FailureCallback failure) {
        run(() -> mine(server.votes, activityId).removeAll(pollOptionIds), success, failure);
    }

    /** The current user's reactions or votes on that activity. */
    private static Set<String> mine(final Map<String, Map<String, Set<String>>> store, final String activityId) {
        activity(activityId);
        return store.computeIfAbsent(activityId, id -> new LinkedHashMap<>()).computeIfAbsent(GetSocial.userId, id -> new LinkedHashSet<>());
    }

    private static void replace(final Set<String> values, final Collection<String> with) {
        values.clear();
        values.addAll(with);
    }

    /** Each user who has reactions or votes on that activity, with them. */
    private static <T> List<T> byUser(final Map<String, Map<String, Set<String>>> store, final String activityId, final BiFunction<User, List<String>, T> make) {
        activity(activityId);
        final List<T> result = new ArrayList<>();
        store.getOrDefault(activityId, Collections.emptyMap()).forEach((userId, values) -> {
            if (!values.isEmpty()) {
                result.add(make.apply(server.users.get(userId), new ArrayList<>(values)));
            }
        });
        return result;
    }

    public static void bookmark(final String activityId, final CompletionCallback success, final FailureCallback failure) {
        run(() -> set(server.bookmarks, GetSocial.userId).add(activity(activityId).id), success, failure);
    }

    public static void removeBookmark(final String activityId, final CompletionCallback success, final FailureCallback failure) {
        run(() -> set(server.bookmarks, GetSocial.userId).remove(activityId), success, failure);
    }

    /** The #words of the activities' texts, without the #. */
    public static void getTags(final PagingQuery<TagsQuery> query, final Callback<PagingResult<String>> success, final FailureCallback failure) {
        call(() -> query.page(words(query.query.searchTerm, content -> {
            final List<String> tags = new ArrayList<>();
            final Matcher matcher = TAG.matcher(String.valueOf(content.text));
            while (matcher.find()) {
                tags.add(matcher.group(1));
            }
            return tags;
        })), success, failure);
    }

    public static void getLabels(final PagingQuery<LabelsQuery> query, final Callback<PagingResult<String>> success, final FailureCallback failure) {
        call(() -> query.page(words(query.query.searchTerm, content -> content.labels == null ? Collections.emptyList() : content.labels)), success, failure);
    }

    /** Each word of the activities' contents once, when it starts with the search term, ignoring case. */
    private static Set<String> words(final String searchTerm, final Function<ActivityContent, List<String>> of) {
        final Set<String> words = new LinkedHashSet<>();
        for (final Activity activity : server.activities.values()) {
            for (final String word : of.apply(activity.content)) {
                if (searchTerm == null || word.regionMatches(true, 0, searchTerm, 0, searchTerm.length())) {
                    words.add(word);
                }
            }
        }
        return words;
    }

    public static void reportActivity(final String activityId, final ReportingReason reason, final String explanation, final CompletionCallback success, final FailureCallback failure) {
        run(() -> server.reports.add(new Object[] {GetSocial.userId, activity(activityId).id, reason, explanation}), success, failure);
    }

    // Friends

    public static void addFriends(final UserIdList ids, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> befriend(users(ids), true), success, failure);
    }

    public static void removeFriends(final UserIdList ids, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> befriend(users(ids), false), success, failure);
    }

    public static void setFriends(final UserIdList ids, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> {
            final List<User> friends = users(ids);
            befriend(records(set(server.friends, GetSocial.userId)), false);
            return befriend(friends, true);
        }, success, failure);
    }

    /** Friendship is mutual; answers the current user's friend count. */
    private static int befriend(final List<User> users, final boolean add) {
        final Set<String> mine = set(server.friends, GetSocial.userId);
        for (final User user : users) {
            final Set<String> theirs = set(server.friends, user.id);
            if (add) {
                mine.add(user.id);
                theirs.add(GetSocial.userId);
            } else {
                mine.remove(user.id);
                theirs.remove(GetSocial.userId);
            }
        }
        return mine.size();
    }

    public static void getFriends(final PagingQuery<FriendsQuery> query, final Callback<PagingResult<User>> success, final FailureCallback failure) {
        call(() -> query.page(records(set(server.friends, user(query.query.userId).id))), success, failure);
    }

    public static void getFriendsCount(final FriendsQuery query, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> set(server.friends, user(query.userId).id).size(), success, failure);
    }

    /** Friends of friends, not the user nor a friend. */
    public static void getSuggestedFriends(final SimplePagingQuery query, final Callback<PagingResult<User>> success, final FailureCallback failure) {
        call(() -> {
            final Set<String> friends = set(server.friends, GetSocial.userId);
            final Set<String> suggested = new LinkedHashSet<>();
            for (final String friend : friends) {
                suggested.addAll(set(server.friends, friend));
            }
            suggested.removeAll(friends);
            suggested.remove(GetSocial.userId);
            return query.page(records(suggested));
        }, success, failure);
    }

    public static void areFriends(final UserIdList ids, final Callback<Map<String, Boolean>> success, final FailureCallback failure) {
        call(() -> byId(ids, user -> set(server.friends, GetSocial.userId).contains(user.id)), success, failure);
    }

    public static void isFriend(final UserId id, final Callback<Boolean> success, final FailureCallback failure) {
        call(() -> set(server.friends, GetSocial.userId).contains(user(id).id), success, failure);
    }

    // Follows

    public static void follow(final FollowQuery query, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> follow(query, true), success, failure);
    }

    public static void unfollow(final FollowQuery query, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> follow(query, false), success, failure);
    }

    /** Answers how many entities of that type the current user follows. */
    private static int follow(final FollowQuery query, final boolean follow) {
        for (final String id : query.ids) {
            if (follow) {
                followers(query.type, id).add(GetSocial.userId);
            } else {
                followers(query.type, id).remove(GetSocial.userId);
            }
        }
        return (int) server.followers.entrySet().stream()
                .filter(entry -> entry.getKey().startsWith(query.type + ":") && entry.getValue().contains(GetSocial.userId)).count();
    }

    private static Set<String> followers(final CommunitiesEntityType type, final String id) {
        return set(server.followers, type + ":" + id);
    }

    public static void isFollowing(final UserId userId, final FollowQuery query, final Callback<Map<String, Boolean>> success, final FailureCallback failure) {
        call(() -> {
            final String follower = user(userId).id;
            final Map<String, Boolean> result = new LinkedHashMap<>();
            for (final String id : query.ids) {
                result.put(id, followers(query.type, id).contains(follower));
            }
            return result;
        }, success, failure);
    }

    public static void getFollowers(final PagingQuery<FollowersQuery> query, final Callback<PagingResult<User>> success, final FailureCallback failure) {
        call(() -> query.page(records(followers(query.query.type, query.query.id))), success, failure);
    }

    public static void getFollowersCount(final FollowersQuery query, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> followers(query.type, query.id).size(), success, failure);
    }

    // Users and topics

    public static void getUsers(final PagingQuery<UsersQuery> query, final Callback<PagingResult<User>> success, final FailureCallback failure) {
        call(() -> query.page(users(query.query)), success, failure);
    }

    public static void getUsers(final UserIdList ids, final Callback<Map<String, User>> success, final FailureCallback failure) {
        call(() -> byId(ids, user -> user), success, failure);
    }

    public static void getUser(final UserId id, final Callback<User> success, final FailureCallback failure) {
        call(() -> user(id), success, failure);
    }

    public static void getUsersCount(final UsersQuery query, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> users(query).size(), success, failure);
    }

    private static List<User> users(final UsersQuery query) {
        return filter(server.users.values(), user -> contains(user.displayName, query.searchTerm));
    }

    public static void getTopics(final PagingQuery<TopicsQuery> query, final Callback<PagingResult<Topic>> success, final FailureCallback failure) {
        call(() -> query.page(topics(query.query)), success, failure);
    }

    public static void getTopic(final String id, final Callback<Topic> success, final FailureCallback failure) {
        call(() -> found(server.topics.get(id), "Topic " + id), success, failure);
    }

    public static void getTopicsCount(final TopicsQuery query, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> topics(query).size(), success, failure);
    }

    private static List<Topic> topics(final TopicsQuery query) {
        return filter(server.topics.values(), topic -> contains(topic.title, query.searchTerm));
    }

    private static User user(final UserId id) {
        return user(id.id, id.providerId);
    }

    private static User user(final String id, final String providerId) {
        return found(Sdk.user(id, providerId), "User " + id);
    }

    /** The users that the list names; an unknown one fails with code 2. */
    static List<User> users(final UserIdList ids) {
        return ids.ids.stream().map(id -> user(id, ids.providerId)).collect(Collectors.toList());
    }

    /** {id as given: what of gives for that user}, leaving out nulls. */
    private static <T> Map<String, T> byId(final UserIdList ids, final Function<User, T> of) {
        final Map<String, T> result = new LinkedHashMap<>();
        for (final String id : ids.ids) {
            final T value = of.apply(user(id, ids.providerId));
            if (value != null) {
                result.put(id, value);
            }
        }
        return result;
    }

    private static List<User> records(final Collection<String> userIds) {
        return userIds.stream().map(server.users::get).collect(Collectors.toList());
    }

    // Groups

    public static void createGroup(final GroupContent content, final Callback<Group> success, final FailureCallback failure) {
        call(() -> {
            final Group group = new Group();
            group.id = server.newId();
            group.content = content;
            group.createdAt = new Date();
            server.groups.put(group.id, group);
            server.members.put(group.id, new LinkedHashMap<>());
            join(group.id, UserIdList.create(GetSocial.userId), Role.OWNER, MemberStatus.MEMBER);
            return group;
        }, success, failure);
    }

    public static void updateGroup(final String id, final GroupContent content, final Callback<Group> success, final FailureCallback failure) {
        call(() -> {
            final Group group = group(id);
            group.content = content;
            return group;
        }, success, failure);
    }

    public static void removeGroups(final RemoveGroupsQuery query, final CompletionCallback success, final FailureCallback failure) {
        run(() -> {
            server.groups.keySet().removeAll(query.ids);
            server.members.keySet().removeAll(query.ids);
        }, success, failure);
    }

    public static void getGroups(final PagingQuery<GroupsQuery> query, final Callback<PagingResult<Group>> success, final FailureCallback failure) {
        call(() -> query.page(groups(query.query)), success, failure);
    }

    public static void getGroupsCount(final GroupsQuery query, final Callback<Integer> success, final FailureCallback failure) {
        call(() -> groups(query).size(), success, failure);
    }

    public static void getGroup(final String id, final Callback<Group> success, final FailureCallback failure) {
        call(() -> group(id), success, failure);
    }

    private static List<Group> groups(final GroupsQuery query) {
        return filter(server.groups.values(), group -> contains(group.content.title, query.searchTerm));
    }

    private static Group group(final String id) {
        return found(server.groups.get(id), "Group " + id);
    }

    private static Map<String, GroupMember> members(final String groupId) {
        return server.members.get(group(groupId).id);
    }

    public static void getGroupMembers(final PagingQuery<MembersQuery> query, final Callback<PagingResult<GroupMember>> success, final FailureCallback failure) {
        call(() -> query.page(members(query.query.groupId).values()), success, failure);
    }

    public static void addGroupMembers(final AddGroupMembersQuery query, final Callback<List<GroupMember>> success, final FailureCallback failure) {
        call(() -> join(query.groupId, query.userIdList, query.role, query.status), success, failure);
    }

    public static void updateGroupMembers(final UpdateGroupMembersQuery query, final Callback<List<GroupMember>> success, final FailureCallback failure) {
        call(() -> join(query.groupId, query.userIdList, query.role, query.status), success, failure);
    }

    /** Makes the users members with that role and status: MEMBER and MEMBER when absent. */
    private static List<GroupMember> join(final String groupId, final UserIdList ids, final Role role, final MemberStatus status) {
        final Map<String, GroupMember> members = members(groupId);
        final List<GroupMember> joined = new ArrayList<>();
        for (final User user : users(ids)) {
            final GroupMember member = new GroupMember();
            member.user = user;
            member.role = role == null ? Role.MEMBER : role;
            member.status = status == null ? MemberStatus.MEMBER : status;
            members.put(user.id, member);
            joined.add(member);
        }
        return joined;
    }

    public static void removeGroupMembers(final RemoveGroupMembersQuery query, final CompletionCallback success, final FailureCallback failure) {
        run(() -> {
            final Map<String, GroupMember> members = members(query.groupId);
            users(query.userIdList).forEach(user -> members.remove(user.id));
        }, success, failure);
    }

    public static void areGroupMembers(final String groupId, final UserIdList ids, final Callback<Map<String, GroupMember>> success, final FailureCallback failure) {
        call(() -> {
            final Map<String, GroupMember> members = members(groupId);
            return byId(ids, user -> members.get(user.id));
        }, success, failure);
    }

    // Chats

    /** To a chat by id, or to a user's one-to-one chat, which is opened when needed. */
    public static void sendChatMessage(final ChatMessageContent content, final ChatId target, final Callback<ChatMessage> success, final FailureCallback failure) {
        call(() -> {
            final ChatMessage message = new ChatMessage();
            message.id = server.newId();
            message.author = GetSocial.me();
            message.content = content;
            message.sentAt = new Date();
            (target.id != null ? messages(target.id) : server.chats.computeIfAbsent(chatId(target), id -> new ArrayList<>())).add(message);
            return message;
        }, success, failure);
    }

    public static void getChatMessages(final ChatMessagesPagingQuery query, final Callback<PagingResult<ChatMessage>> success, final FailureCallback failure) {
        call(() -> query.page(messages(chatId(query.chatId))), success, failure);
    }

    public static void getChats(final SimplePagingQuery query, final Callback<PagingResult<Chat>> success, final FailureCallback failure) {
        call(() -> query.page(server.chats.keySet().stream()
                .filter(id -> Arrays.asList(id.split(":")).contains(GetSocial.userId)).map(Communities::chat).collect(Collectors.toList())), success, failure);
    }

    public static void getChat(final ChatId id, final Callback<Chat> success, final FailureCallback failure) {
        call(() -> chat(chatId(id)), success, failure);
    }

    /** A one-to-one chat's id is made from the two user ids, sorted. */
    private static String chatId(final ChatId chat) {
        if (chat.id != null) {
            return chat.id;
        }
        final String[] members = {GetSocial.userId, user(chat.userId).id};
        Arrays.sort(members);
        return members[0] + ":" + members[1];
    }

    private static List<ChatMessage> messages(final String chatId) {
        return found(server.chats.get(chatId), "Chat " + chatId);
    }

    private static Chat chat(final String id) {
        final List<ChatMessage> messages = messages(id);
        final Chat chat = new Chat();
        chat.id = id;
        for (final String member : id.split(":")) {
            if (!member.equals(GetSocial.userId)) {
                chat.otherMember = server.users.get(member);
            }
        }
        chat.lastMessage = messages.get(messages.size() - 1);
        return chat;
    }

    private static <T> List<T> filter(final Collection<T> all, final Predicate<T> keep) {
        return all.stream().filter(keep).collect(Collectors.toList());
    }

    private static boolean contains(final String text, final String searchTerm) {
        return searchTerm == null || text != null && text.toLowerCase().contains(searchTerm.toLowerCase());
    }

    private static Set<String> set(final Map<String, Set<String>> sets, final String key) {
        return sets.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }
}
