/*
 * Bridges string-based calls into the SDK: a caller passes a method name and a JSON text, the text
 * is parsed into SDK types, the matching SDK method runs, and the result is returned or delivered
 * as a JSON string. A static block registers custom converters with Getson once, when the class
 * loads; parse, parsePagingQuery and every request class below rely on them. callSync returns its
 * result directly, callAsync hands results and errors to two string callbacks, and
 * registerListener wires SDK listeners to one callback. toSortedJson renders any serializable
 * object as JSON with its keys sorted at every object level.
 */
package im.getsocial.sdk.json;

import android.graphics.Bitmap;
import android.util.Base64;

import im.getsocial.sdk.Analytics;
import im.getsocial.sdk.Callback;
import im.getsocial.sdk.Communities;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.Invites;
import im.getsocial.sdk.Notifications;
import im.getsocial.sdk.PromoCodes;
import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.api.generated.model.UserUpdateData;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AddGroupMembersQuery;
import im.getsocial.sdk.communities.AnnouncementsQuery;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.communities.ChatMessagesPagingQuery;
import im.getsocial.sdk.communities.CommunitiesAction;
import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.ConflictUser;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.FollowQuery;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.communities.FriendsQuery;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.LabelsQuery;
import im.getsocial.sdk.communities.MemberStatus;
import im.getsocial.sdk.communities.MembersQuery;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.ReactionsQuery;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.RemoveGroupMembersQuery;
import im.getsocial.sdk.communities.RemoveGroupsQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.Role;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.communities.TopicsQuery;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.communities.UserUpdate;
import im.getsocial.sdk.communities.UsersQuery;
import im.getsocial.sdk.communities.VotesQuery;
import im.getsocial.sdk.iap.PurchaseData;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.graphics.BitmapEncoder;
import im.getsocial.sdk.internal.media.model.InternalMedia;
import im.getsocial.sdk.internal.media.model.MediaType;
import im.getsocial.sdk.internal.unity.BitmapFactory;
import im.getsocial.sdk.invites.InviteContent;
import im.getsocial.sdk.invites.LocalizableText;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.ReferralUsersQuery;
import im.getsocial.sdk.json.serializer.Getson;
import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationContent;
import im.getsocial.sdk.notifications.NotificationContext;
import im.getsocial.sdk.notifications.NotificationsQuery;
import im.getsocial.sdk.notifications.SendNotificationTarget;
import im.getsocial.sdk.notifications.internal.data.NotificationContentData;
import im.getsocial.sdk.promocodes.PromoCodeContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSocialJson {
    /**
     * Shared by all static methods here; callAsync logs only the method name on failure, while
     * callSync logs the body for unknown methods.
     */
    private static final Logger logger = LoggerFactory.getLogger("JSON");

    static {
        // Custom serializers
        Getson.registerCustomSerializer(Bitmap.class, GetSocialJson::encodeBitmap);
        // Serializers turn SDK objects into JSON-ready values. Deserializers receive the raw value
        // Getson read (a Number, String or JSONObject) and must return the SDK object or null.
        Getson.registerCustomSerializer(MediaAttachment.class, GetSocialJson::toJsonAttachment);

        // Communities types:
        Getson.registerCustomDeserializer(CommunitiesAction.class, GetSocialJson::toAction);
        // Member status, role and entity type are read only from numeric codes; any other JSON
        // type yields null.
        Getson.registerCustomDeserializer(MemberStatus.class, GetSocialJson::toMemberStatus);
        Getson.registerCustomDeserializer(Role.class, GetSocialJson::toRole);
        Getson.registerCustomDeserializer(CommunitiesEntityType.class, GetSocialJson::toEntityType);

        // Role and entity type also serialize back to the same numeric value, so these two types
        // survive a round trip unchanged.
        Getson.registerCustomSerializer(Role.class, Role::getValue);
        Getson.registerCustomSerializer(CommunitiesEntityType.class, CommunitiesEntityType::getValue);

        // Identity-related and media types are decoded through their API data models and
        // converters rather than field by field.
        Getson.registerCustomDeserializer(UserUpdate.class, GetSocialJson::toUserUpdate);

        Getson.registerCustomDeserializer(InternalMedia.class, GetSocialJson::toInternalMedia);
        Getson.registerCustomDeserializer(MediaAttachment.class, GetSocialJson::toMediaAttachment);

        Getson.registerCustomDeserializer(NotificationContent.class, GetSocialJson::toNotificationContent);
        // Serialized only as its localised string; nothing else in LocalizableText reaches the
        // JSON output.
        Getson.registerCustomSerializer(LocalizableText.class, GetSocialJson::localisedText);

        // Timestamps arrive as epoch seconds; toDate converts them.
        Getson.registerCustomDeserializer(Date.class, GetSocialJson::toDate);
        Getson.registerCustomDeserializer(NotificationContent.Badge.class, GetSocialJson::toBadge);
    }

    /**
     * Produces a Base64 string of the encoded bitmap bytes; null maps to null. DEFAULT mode
     * inserts line breaks into long output.
     */
    private static Object encodeBitmap(final Bitmap bitmap) {
        return bitmap == null ? null : Base64.encodeToString(BitmapEncoder.toBytes(bitmap), Base64.DEFAULT);
    }


    /**
     * Writes the same four keys that toInternalMedia reads, so a serialized attachment can be
     * decoded again. A put failure is logged and the partly filled object is still returned.
     */
    private static Object toJsonAttachment(final MediaAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        final JSONObject object = new JSONObject();
        try {
            object.put("imageUrl", attachment.getImageUrl());
            object.put("videoUrl", attachment.getVideoUrl());
            // The raw video and image content comes from the converter for each media type;
            // attachments that only hold URLs supply their content there.
            object.put("video", im.getsocial.sdk.media.MediaAttachmentConverter.getContent(attachment, MediaType.VIDEO));
            object.put("image", im.getsocial.sdk.media.MediaAttachmentConverter.getContent(attachment, MediaType.IMAGE));
        } catch (final JSONException jsonException) {
            logger.error(jsonException);
        }
        return object;
    }

    /**
     * Accepts either a numeric code or a name string, so callers may send either form. Booleans,
     * objects and null give null.
     */
    private static CommunitiesAction toAction(final Object object) {
        if (object instanceof Number) {
            return CommunitiesAction.findByValue(((Number) object).intValue());
        } else if (object instanceof String) {
            return CommunitiesAction.findByName((String) object);
        }
        return null;
    }

    private static MemberStatus toMemberStatus(final Object object) {
        return object instanceof Number ? MemberStatus.findByValue(((Number) object).intValue()) : null;
    }

    private static Role toRole(final Object object) {
        return object instanceof Number ? Role.findByValue(((Number) object).intValue()) : null;
    }

    private static CommunitiesEntityType toEntityType(final Object object) {
        return object instanceof Number ? CommunitiesEntityType.findByValue(((Number) object).intValue()) : null;
    }

    /**
     * Expects a JSON object; any other value fails the cast. The JSON is read as the API update
     * model and then converted to the public UserUpdate.
     */
    private static UserUpdate toUserUpdate(final Object object) {
        final UserUpdateData userMetadata = Getson.fromJson((JSONObject) object, UserUpdateData.class);
        return im.getsocial.sdk.communities.CommunitiesConverter.toUserUpdate(userMetadata);
    }

    /**
     * Applies a fixed precedence, first match wins: inline image bytes, then inline video bytes,
     * then image URL, then video URL. For example {"imageUrl":"u","image":"<base64>"} yields image
     * bytes and ignores the URL. isNull is true both for a missing key and for a JSON null, so
     * either counts as absent. An object with none of the four keys yields null.
     */
    @SneakyThrows
    private static InternalMedia toInternalMedia(final Object object) {
        if (object == null) {
            return null;
        }
        final JSONObject jsonObject = (JSONObject) object;
        if (!jsonObject.isNull("image")) {
            return InternalMedia.fromImageBytes(Base64.decode(jsonObject.getString("image"), Base64.DEFAULT));
        } else if (!jsonObject.isNull("video")) {
            return InternalMedia.fromVideoBytes(Base64.decode(jsonObject.getString("video"), Base64.DEFAULT));
        } else if (!jsonObject.isNull("imageUrl")) {
            return InternalMedia.fromImageUrl(jsonObject.getString("imageUrl"));
        } else if (!jsonObject.isNull("videoUrl")) {
            return InternalMedia.fromVideoUrl(jsonObject.getString("videoUrl"));
        }
        return null;
    }


    /**
     * Asks Getson for InternalMedia, the type toInternalMedia is registered for, then wraps the
     * result; no usable media means no attachment rather than an empty one.
     */
    private static MediaAttachment toMediaAttachment(final Object object) {
        final InternalMedia internalMedia = Getson.fromJson((JSONObject) object, InternalMedia.class);
        if (internalMedia == null) {
            return null;
        }
        return im.getsocial.sdk.media.MediaAttachmentConverter.toMediaAttachment(internalMedia);
    }

    /**
     * Same two-step pattern as toUserUpdate: read the internal data model, then convert it to the
     * public content type.
     */
    private static NotificationContent toNotificationContent(final Object object) {
        final NotificationContentData data = Getson.fromJson((JSONObject) object, NotificationContentData.class);
        return im.getsocial.sdk.notifications.NotificationsConverter.toNotificationContent(data);
    }

    private static Object localisedText(final LocalizableText text) {
        return text.getLocalisedString();
    }

    /**
     * Multiplies seconds by 1000 to get the millisecond value Date expects, so 90 becomes 90000
     * ms. Zero and non-numeric values are treated as having no date and return null.
     */
    private static Date toDate(final Object date) {
        if (date instanceof Number && ((Number) date).longValue() != 0L) {
            return new Date(((Number) date).longValue() * 1000L);
        }
        return null;
    }

    /**
     * Chooses between an increment and an absolute badge. A non-zero "increase" wins; an increase
     * of 0 falls through, so {"increase":0,"value":5} sets the badge to 5. "badge" is read only
     * when "value" is absent or null. Null input or none of the keys yields null.
     */
    @SneakyThrows
    private static NotificationContent.Badge toBadge(final Object object) {
        if (object != null) {
            final JSONObject jsonObject = (JSONObject) object;
            if (!jsonObject.isNull("increase") && jsonObject.getInt("increase") != 0) {
                return NotificationContent.Badge.increaseBy(jsonObject.getInt("increase"));
            } else if (!jsonObject.isNull("value")) {
                return NotificationContent.Badge.setTo(jsonObject.getInt("value"));
            } else if (!jsonObject.isNull("badge")) {
                return NotificationContent.Badge.setTo(jsonObject.getInt("badge"));
            }
        }
        return null;
    }

    // synchronous method calls
    @SneakyThrows
    public static String callSync(String method, String json) {
        // Holds whatever the chosen SDK call returns; cases with no result leave it null.
        Object result = null;
        // Each case maps one method name to one SDK call and needs no callback. Parse errors
        // escape as unchecked exceptions through SneakyThrows, because callSync has no catch of
        // its own.
        switch (method) {
            case "GetSocial.init":
                // The raw text is passed as-is here, not parsed as JSON.
                GetSocial.init(json);
                break;
            case "GetSocial.isInitialized":
                result = GetSocial.isInitialized();
                break;
            case "GetSocial.handleAction":
                GetSocial.handle(parse(json, Action.class));
                break;
            case "GetSocial.setLanguage":
                result = GetSocial.setLanguage(json);
                break;
            case "GetSocial.getLanguage":
                result = GetSocial.getLanguage();
                break;
            case "GetSocial.isTestDevice":
                result = GetSocial.Device.isTestDevice();
                break;
            case "GetSocial.getDeviceId":
                result = GetSocial.Device.getIdentifier();
                break;
            case "GetSocial.getCurrentUser":
                result = GetSocial.getCurrentUser();
                break;
            case "GetSocial.removeOnCurrentUserChangedListener":
                // The text is the listener id returned by registerListener for
                // GetSocial.addOnCurrentUserChangedListener.
                GetSocial.removeOnUserChangedListener(json);
                break;
            case "GetSocial.handleOnStartUnityEvent":
                im.getsocial.sdk.UnityEvents.handleOnStart();
                break;
            case "CurrentUser.getBanInfo":
                // With no current user, ban info is null and isBanned reports false instead of
                // throwing.
                result = GetSocial.getCurrentUser() != null ? GetSocial.getCurrentUser().getBanInfo() : null;
                break;
            case "CurrentUser.isBanned":
                result = GetSocial.getCurrentUser() != null ? GetSocial.getCurrentUser().isBanned() : false;
                break;
            case "Analytics.trackPurchase":
                // Unlike parse, this reads the text directly, so the literal "null" is not turned
                // into a null request.
                final PurchaseData purchaseData = Getson.fromJson(new JSONObject(json), PurchaseData.class);
                result = Analytics.trackPurchaseEvent(purchaseData);
                break;
            case "Analytics.trackCustomEvent": {
                final TrackCustomEventRequest request = Getson.fromJson(new JSONObject(json), TrackCustomEventRequest.class);
                result = Analytics.trackCustomEvent(request.eventName, request.eventData);
                break;
            }
            case "Notifications.registerDevice":
                Notifications.registerDevice();
                break;
            case "Invites.registerPlugin":
                // Always answers false; no SDK call is made.
                result = false;
                break;
            default:
                // Unknown names only log a warning; the call then returns the serialization of a
                // null result.
                logger.warn("Unknown method " + method + " {" + json + "}");
        }
        // Booleans, strings and SDK objects all go through Getson; a serialization of null becomes
        // a null string for the caller.
        final Object jsonObject = Getson.toJson(result);
        return jsonObject == null ? null : jsonObject.toString();
    }

    // asynchronous method calls
    public static void callAsync(String method, String json, final Callback<String> resultCallback, final Callback<String> failureCallback) {
        // Built before the try so that parse errors, the default case and SDK failures all reach
        // the caller the same way, as a serialized GetSocialError.
        final FailureCallback failCallback = error -> respondWithError(failureCallback, error);
        try {
            // Raw-typed on purpose so SDK callbacks of any result type can share it; each result
            // is serialized to JSON by respond before it reaches resultCallback.
            Callback callback = result -> respond(resultCallback, result);
            // Read once per call. When it is null the CurrentUser cases below make no SDK call,
            // and no callback fires.
            final CurrentUser currentUser = GetSocial.getCurrentUser();
            switch (method) {
                case "GetSocial.initWithIdentity":
                    GetSocial.init(parse(json, Identity.class), () -> respondWithNull(callback), failCallback);
                    break;
                case "CurrentUser.addIdentity":
                    if (currentUser != null) {
                        currentUser.addIdentity(parse(json, Identity.class),
                                () -> respondWithNullValue(callback),
                                conflictUser -> respondWithConflictUser(callback, conflictUser),
                                failCallback);
                    }
                    break;
                case "CurrentUser.removeIdentity":
                    if (currentUser != null) {
                        currentUser.removeIdentity(json, () -> respondWithNull(callback), failCallback);
                    }
                    break;
                case "CurrentUser.updateDetails":
                    if (currentUser != null) {
                        currentUser.updateDetails(parse(json, UserUpdate.class), () -> respondWithNull(callback), failCallback);
                    }
                    break;
                case "CurrentUser.refresh":
                    if (currentUser != null) {
                        currentUser.refresh(() -> respondWithNull(callback), failCallback);
                    }
                    break;
                case "GetSocial.switchUser":
                    GetSocial.switchUser(parse(json, Identity.class), () -> respondWithNull(callback), failCallback);
                    break;
                case "GetSocial.resetUser":
                    GetSocial.resetUser(() -> respondWithNull(callback), failCallback);
                    break;
                case "GetSocial.resetUserWithoutInit":
                    // Unlike resetUser, this resets through GetSocial.reset, the call the method
                    // name ties to "without init".
                    GetSocial.reset(() -> respondWithNull(callback), failCallback);
                    break;
                case "Communities.getActivities":
                    // List methods read a paging envelope (query, limit, next) via
                    // parsePagingQuery; count and single-query methods read the bare query via
                    // parse.
                    Communities.getActivities(parsePagingQuery(json, ActivitiesQuery.class), callback, failCallback);
                    break;
                case "Communities.getAnnouncements":
                    Communities.getAnnouncements(parse(json, AnnouncementsQuery.class), callback, failCallback);
                    break;
                case "Communities.getActivity":
                    // Plain-id methods, such as this one and getTopic, getGroup and the PromoCodes
                    // calls, pass the text itself as the id, not JSON.
                    Communities.getActivity(json, callback, failCallback);
                    break;
                case "Communities.postActivity":
                    final PostActivityRequest postActivityRequest = parse(json, PostActivityRequest.class);
                    Communities.postActivity(postActivityRequest.content, postActivityRequest.target, callback, failCallback);
                    break;
                case "Communities.updateActivity":
                    final UpdateActivityRequest updateActivityRequest = parse(json, UpdateActivityRequest.class);
                    // Here target is the id of the activity being updated, whereas postActivity's
                    // target is where a new activity goes.
                    Communities.updateActivity(updateActivityRequest.target, updateActivityRequest.content, callback, failCallback);
                    break;
                case "Communities.removeActivities":
                    Communities.removeActivities(parse(json, RemoveActivitiesQuery.class), () -> respondWithNull(callback), failCallback);
                    break;
                case "Communities.getReactions":
                    Communities.getReactions(parsePagingQuery(json, ReactionsQuery.class), callback, failCallback);
                    break;
                case "Communities.addReaction": {
                    final ReactionRequest reactionRequest = parse(json, ReactionRequest.class);
                    Communities.addReaction(reactionRequest.reaction, reactionRequest.activityId, () -> respondWithNull(callback), failCallback);
                    break;
                }
                case "Communities.setReaction": {
                    final ReactionRequest reactionRequest = parse(json, ReactionRequest.class);
                    Communities.setReaction(reactionRequest.reaction, reactionRequest.activityId, () -> respondWithNull(callback), failCallback);
                    break;
                }
                case "Communities.removeReaction": {
                    final ReactionRequest reactionRequest = parse(json, ReactionRequest.class);
                    Communities.removeReaction(reactionRequest.reaction, reactionRequest.activityId, () -> respondWithNull(callback), failCallback);
                    break;
                }
                case "Communities.bookmark": {
                    final ReactionRequest reactionRequest = parse(json, ReactionRequest.class);
                    // Bookmark calls reuse ReactionRequest and read only its activityId; any
                    // reaction value is ignored.
                    Communities.bookmark(reactionRequest.activityId, () -> respondWithNull(callback), failCallback);
                    break;
                }
                case "Communities.removeBookmark": {
                    final ReactionRequest reactionRequest = parse(json, ReactionRequest.class);
                    Communities.removeBookmark(reactionRequest.activityId, () -> respondWithNull(callback), failCallback);
                    break;
                }
                case "Communities.getVotes":
                    Communities.getVotes(parsePagingQuery(json, VotesQuery.class), callback, failCallback);
                    break;
                case "Communities.addVotes": {
                    VotesRequest votesRequest = parse(json, VotesRequest.class);
                    Communities.addVotes(votesRequest.pollOptionIds, votesRequest.activityId, () -> respondWithNull(callback), failCallback);
                    break;
                }
                case "Communities.setVotes": {
                    VotesRequest votesRequest = parse(json, VotesRequest.class);
                    Communities.setVotes(votesRequest.pollOptionIds, votesRequest.activityId, () -> respondWithNull(callback), failCallback);
                    break;
                }
                case "Communities.removeVotes": {
                    VotesRequest votesRequest = parse(json, VotesRequest.class);
                    Communities.removeVotes(votesRequest.pollOptionIds, votesRequest.activityId, () -> respondWithNull(callback), failCallback);
                    break;
                }
                case "Communities.getTags":
                    Communities.getTags(parsePagingQuery(json, TagsQuery.class), callback, failCallback);
                    break;
                case "Communities.getLabels":
                    Communities.getLabels(parsePagingQuery(json, LabelsQuery.class), callback, failCallback);
                    break;
                case "Communities.reportActivity": {
                    final ReportActivityRequest reportActivityRequest = parse(json, ReportActivityRequest.class);
                    Communities.reportActivity(reportActivityRequest.activityId,
                            reportActivityRequest.reason,
                            reportActivityRequest.explanation,
                            () -> respondWithNull(callback),
                            failCallback);
                    break;
                }
                case "Communities.addFriends":
                    Communities.addFriends(parse(json, UserIdList.class), callback, failCallback);
                    break;
                case "Communities.removeFriends":
                    Communities.removeFriends(parse(json, UserIdList.class), callback, failCallback);
                    break;
                case "Communities.getFriends":
                    Communities.getFriends(parsePagingQuery(json, FriendsQuery.class), callback, failCallback);
                    break;
                case "Communities.getFriendsCount":
                    Communities.getFriendsCount(parse(json, FriendsQuery.class), callback, failCallback);
                    break;
                case "Communities.getSuggestedFriends":
                    Communities.getSuggestedFriends(parseSimplePagingQuery(json), callback, failCallback);
                    break;
                case "Communities.areFriends":
                    Communities.areFriends(parse(json, UserIdList.class), callback, failCallback);
                    break;
                case "Communities.setFriends":
                    Communities.setFriends(parse(json, UserIdList.class), callback, failCallback);
                    break;
                case "Communities.isFriend":
                    Communities.isFriend(parse(json, UserId.class), callback, failCallback);
                    break;
                case "Communities.isFollowing": {
                    final IsFollowingRequest isFollowingRequest = parse(json, IsFollowingRequest.class);
                    Communities.isFollowing(isFollowingRequest.userId, isFollowingRequest.query, callback, failCallback);
                    break;
                }
                case "Communities.getUsers":
                    Communities.getUsers(parsePagingQuery(json, UsersQuery.class), callback, failCallback);
                    break;
                case "Communities.getUsersByIds":
                    // Both getUsersByIds and getUserById call the overloaded
                    // Communities.getUsers/getUser, chosen by the parsed type: a list of ids or a
                    // single id.
                    Communities.getUsers(parse(json, UserIdList.class), callback, failCallback);
                    break;
                case "Communities.getUserById":
                    Communities.getUser(parse(json, UserId.class), callback, failCallback);
                    break;
                case "Communities.getUsersCount":
                    Communities.getUsersCount(parse(json, UsersQuery.class), callback, failCallback);
                    break;
                case "Communities.getTopics":
                    Communities.getTopics(parsePagingQuery(json, TopicsQuery.class), callback, failCallback);
                    break;
                case "Communities.getTopic":
                    Communities.getTopic(json, callback, failCallback);
                    break;
                case "Communities.getTopicsCount":
                    Communities.getTopicsCount(parse(json, TopicsQuery.class), callback, failCallback);
                    break;
                case "Communities.follow":
                    Communities.follow(parse(json, FollowQuery.class), callback, failCallback);
                    break;
                case "Communities.unfollow":
                    Communities.unfollow(parse(json, FollowQuery.class), callback, failCallback);
                    break;
                case "Communities.getFollowers":
                    Communities.getFollowers(parsePagingQuery(json, FollowersQuery.class), callback, failCallback);
                    break;
                case "Communities.getFollowersCount":
                    Communities.getFollowersCount(parse(json, FollowersQuery.class), callback, failCallback);
                    break;
                case "Communities.createGroup":
                    Communities.createGroup(parse(json, GroupContent.class), callback, failCallback);
                    break;
                case "Communities.updateGroup": {
                    final UpdateGroupRequest updateGroupRequest = parse(json, UpdateGroupRequest.class);
                    Communities.updateGroup(updateGroupRequest.groupId, updateGroupRequest.content, callback, failCallback);
                    break;
                }
                case "Communities.removeGroups": {
                    // Expects a bare JSON array of group ids such as ["g1","g2"]; an empty array
                    // removes no groups but still calls the SDK.
                    final JSONArray jsonArray = new JSONArray(json);
                    final List<String> groups = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        groups.add(jsonArray.getString(i));
                    }
                    Communities.removeGroups(RemoveGroupsQuery.groups(groups), () -> respondWithNull(callback), failCallback);
                    break;
                }
                case "Communities.getGroupMembers":
                    Communities.getGroupMembers(parsePagingQuery(json, MembersQuery.class), callback, failCallback);
                    break;
                case "Communities.getGroups":
                    Communities.getGroups(parsePagingQuery(json, GroupsQuery.class), callback, failCallback);
                    break;
                case "Communities.getGroupsCount":
                    Communities.getGroupsCount(parse(json, GroupsQuery.class), callback, failCallback);
                    break;
                case "Communities.getGroup":
                    Communities.getGroup(json, callback, failCallback);
                    break;
                case "Communities.updateGroupMembers":
                    Communities.updateGroupMembers(parse(json, UpdateGroupMembersQuery.class), callback, failCallback);
                    break;
                case "Communities.addGroupMembers":
                    Communities.addGroupMembers(parse(json, AddGroupMembersQuery.class), callback, failCallback);
                    break;
                case "Communities.removeGroupMembers":
                    Communities.removeGroupMembers(parse(json, RemoveGroupMembersQuery.class), () -> respondWithNull(callback), failCallback);
                    break;
                case "Communities.areGroupMembers": {
                    final AreGroupMembersRequest areGroupMembersRequest = parse(json, AreGroupMembersRequest.class);
                    Communities.areGroupMembers(areGroupMembersRequest.groupId, areGroupMembersRequest.userIdList, callback, failCallback);
                    break;
                }
                case "Communities.sendChatMessage": {
                    ChatMessageRequest chatMessageRequest = parse(json, ChatMessageRequest.class);
                    Communities.sendChatMessage(chatMessageRequest.content, chatMessageRequest.target, callback, failCallback);
                    break;
                }
                case "Communities.getChatMessages":
                    Communities.getChatMessages(parse(json, ChatMessagesPagingQuery.class), callback, failCallback);
                    break;
                case "Communities.getChats":
                    Communities.getChats(parseSimplePagingQuery(json), callback, failCallback);
                    break;
                case "Communities.getChat":
                    Communities.getChat(parse(json, ChatId.class), callback, failCallback);
                    break;

                case "Invites.getAvailableChannels":
                    Invites.getAvailableChannels(callback, failCallback);
                    break;
                case "Invites.send": {
                    final SendInviteRequest sendInviteRequest = parse(json, SendInviteRequest.class);
                    // Link params may carry a Base64 image under "$image"; it is turned into a
                    // Bitmap before sending. Success answers null and cancellation answers the
                    // string "cancel", both through the result callback.
                    if (sendInviteRequest.content != null) {
                        decodeImageParam(sendInviteRequest.content.getLinkParams());
                    }
                    Invites.send(sendInviteRequest.content,
                            sendInviteRequest.channelId,
                            () -> respondWithNullResult(callback),
                            () -> respondWithCancel(callback),
                            failCallback);
                    break;
                }
                case "Invites.create": {
                    final InviteContent inviteContent = parse(json, InviteContent.class);
                    // Same image decoding as Invites.send.
                    decodeImageParam(inviteContent.getLinkParams());
                    Invites.create(inviteContent, callback, failCallback);
                    break;
                }
                case "Invites.createLink":
                    // Link params come as a flat JSON object; see parseParams for the image key.
                    Invites.createLink(parseParams(json), callback, failCallback);
                    break;
                case "Invites.getReferredUsers":
                    Invites.getReferredUsers(parsePagingQuery(json, ReferralUsersQuery.class), callback, failCallback);
                    break;
                case "Invites.getReferrerUsers":
                    Invites.getReferrerUsers(parsePagingQuery(json, ReferralUsersQuery.class), callback, failCallback);
                    break;
                case "Invites.setReferrer": {
                    final SetReferrerRequest setReferrerRequest = parse(json, SetReferrerRequest.class);
                    Invites.setReferrer(setReferrerRequest.userId, setReferrerRequest.eventName, setReferrerRequest.customData, () -> respondWithNull(callback), failCallback);
                    break;
                }

                case "PromoCodes.create":
                    PromoCodes.create(parse(json, PromoCodeContent.class), callback, failCallback);
                    break;
                case "PromoCodes.get":
                    PromoCodes.get(json, callback, failCallback);
                    break;
                case "PromoCodes.claim":
                    PromoCodes.claim(json, callback, failCallback);
                    break;

                case "Notifications.get":
                    Notifications.get(parsePagingQuery(json, NotificationsQuery.class), callback, failCallback);
                    break;
                case "Notifications.count":
                    Notifications.getCount(parse(json, NotificationsQuery.class), callback, failCallback);
                    break;
                case "Notifications.setStatus": {
                    final SetNotificationStatusRequest setNotificationStatusRequest = parse(json, SetNotificationStatusRequest.class);
                    Notifications.setStatus(setNotificationStatusRequest.status, setNotificationStatusRequest.notificationIds, () -> respondWithNull(callback), failCallback);
                    break;
                }
                case "Notifications.setEnabled":
                    // Only "true" in any letter case enables push; any other text, including null,
                    // disables it.
                    Notifications.setPushNotificationsEnabled(Boolean.parseBoolean(json), () -> respondWithNull(callback), failCallback);
                    break;
                case "Notifications.areEnabled":
                    Notifications.arePushNotificationsEnabled(callback, failCallback);
                    break;
                case "Notifications.send": {
                    final SendNotificationRequest sendNotificationRequest = parse(json, SendNotificationRequest.class);
                    Notifications.send(sendNotificationRequest.content, sendNotificationRequest.target, () -> respondWithNull(callback), failCallback);
                    break;
                }
                default:
                    // Caught just below, so an unsupported name reaches the caller as a failure
                    // rather than escaping.
                    throw new RuntimeException("Unsupported method: " + method + ", body: " + json);
            }
        } catch (Exception e) {
            // the body is not logged, it may carry identity tokens
            logger.warn("Call failed: " + method);
            logger.error(e);
            // The exception is converted to a GetSocialError and serialized by respondWithError.
            failCallback.onFailure(im.getsocial.sdk.internal.core.errors.ErrorConverter.toGetSocialError(e));
        }
    }

    private static void respondWithError(Callback<String> failureCallback, GetSocialError e) {
        // Errors travel as JSON text through the failure callback's onSuccess, since that callback
        // is typed for strings.
        failureCallback.onSuccess(toJson(e));
    }

    /**
     * Shared by every async result: serializes, logs the JSON at debug level, and passes null
     * through when Getson gives null.
     */
    private static void respond(Callback<String> callback, Object result) {
        final Object jsonObject = Getson.toJson(result);
        logger.debug("JSON RESPONSE: " + (jsonObject == null ? "" : jsonObject.toString()));
        callback.onSuccess(jsonObject == null ? null : jsonObject.toString());
    }

    private static void respondWithNullValue(Callback<String> callback) {
        callback.onSuccess(null);
    }

    /**
     * Receives the raw-typed callback from callAsync, so the ConflictUser is serialized by respond
     * like any other result.
     */
    private static void respondWithConflictUser(Callback callback, ConflictUser conflictUser) {
        callback.onSuccess(conflictUser);
    }

    private static void respondWithCancel(Callback<String> callback) {
        // Signals a cancelled invite as the string "cancel", which the caller must tell apart from
        // a null success.
        callback.onSuccess("cancel");
    }

    private static void respondWithNullResult(Callback<String> callback) {
        callback.onSuccess(null);
    }

    /**
     * Turns a JSON object into a flat map; nested values stay as org.json objects. Null or the
     * text "null" gives null.
     */
    @SneakyThrows
    private static Map<String, Object> parseParams(final String json) {
        if (json == null || json.equals("null")) {
            return null;
        }
        final JSONObject jsonObject = new JSONObject(json);
        final Map<String, Object> params = new HashMap<>();
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            // handle image
            if (key.equals("$image64")) {
                final Bitmap bitmap = BitmapFactory.decodeBase64(jsonObject.getString(key));
                if (bitmap != null) {
                    params.put("$image", bitmap);
                }
            }
            params.put(key, jsonObject.get(key));
        }
        return params;
    }

    /**
     * Each name installs one SDK listener that forwards events to resultCallback as strings. Only
     * the current-user listener returns a value, the id needed later by
     * GetSocial.removeOnCurrentUserChangedListener in callSync; the other cases return null.
     */
    public static String registerListener(String listener, final Callback<String> resultCallback) {
        switch (listener) {
            case "GetSocial.addOnInitializedListener":
                // Initialization is reported as an empty string, since it carries no data.
                GetSocial.addOnInitializeListener(() -> respondWithEmptyString(resultCallback));
                return null;
            case "GetSocial.addOnCurrentUserChangedListener":
                return GetSocial.addOnCurrentUserChangedListener(currentUser -> respondWithCurrentUser(resultCallback, currentUser));
            case "Notifications.setOnNotificationReceivedListener":
                Notifications.setOnNotificationReceivedListener(notification -> respondWithNotification(resultCallback, notification));
                return null;
            case "Notifications.setOnNotificationClickedListener":
                Notifications.setOnNotificationClickedListener((notification, context) -> respondWithClickedNotification(resultCallback, notification, context));
                return null;
            case "Notifications.setOnTokenReceivedListener":
                // Push tokens are forwarded as plain strings without JSON serialization.
                Notifications.setOnTokenReceivedListener(resultCallback::onSuccess);
                return null;
            case "Invites.setOnReferralDataReceivedListener":
                Invites.setReferralDataListener(referralData -> respondWithReferralData(resultCallback, referralData));
                return null;
            default: {
                logger.warn("Unknown method " + listener);
                return null;
            }
        }
    }

    private static void respondWithEmptyString(Callback<String> resultCallback) {
        resultCallback.onSuccess("");
    }

    private static void respondWithCurrentUser(Callback<String> callback, final CurrentUser currentUser) {
        callback.onSuccess(Getson.toJson(currentUser).toString());
    }

    private static void respondWithNotification(Callback<String> callback, final Notification notification) {
        callback.onSuccess(Getson.toJson(notification).toString());
    }

    private static void respondWithClickedNotification(Callback<String> callback,
                                                       final Notification notification,
                                                       final NotificationContext context) {
        // Notification and context are wrapped in one object so both reach the caller in a single
        // JSON payload.
        callback.onSuccess(toJson(new NotificationClickedData(notification, context)));
    }

    private static void respondWithReferralData(Callback<String> callback, final ReferralData referralData) {
        // A null referral data is passed on as null, not serialized.
        callback.onSuccess(referralData == null ? null : Getson.toJson(referralData).toString());
    }

    private static void respondWithNull(Callback<String> callback) {
        callback.onSuccess(null);
    }

    // JSON methods
    public static String toJson(final Object object) {
        // Expects an object Getson can serialize to a non-null value.
        return Getson.toJson(object).toString();
    }

    // sorts keys inside JSON. It doesn't deserialise JSON to Object and serialise it
    // again, just splits JSON object to separate fields and sorts them.
    public static String toSortedJson(final Object object) {
        // Getson's output is cast to JSONObject, so the argument must serialize to a JSON object,
        // not an array or primitive. Example: {"b":1,"a":[2,"x"]} becomes {"a":[2,"x"],"b":1}.
        final StringBuilder builder = new StringBuilder();
        appendObject((JSONObject) Getson.toJson(object), builder);
        return builder.toString();
    }

    /**
     * Keeps element order, and sorts objects nested inside the array through appendObject. Strings
     * are quoted and escaped; other values use their own text.
     */
    private static void appendArray(JSONArray array, StringBuilder builder) {
        builder.append("[");
        for (int i = 0; i < array.length(); ++i) {
            Object value = array.opt(i);
            if (value == null) {
                builder.append("null");
            } else if (value instanceof JSONObject) {
                appendObject((JSONObject) value, builder);
            } else if (value instanceof String) {
                builder.append(JSONObject.quote((String) value));
            } else {
                builder.append(value);
            }
            builder.append(",");
        }
        // Drops the comma left after the last element; an empty array ends with '[', so nothing is
        // removed and the result is [].
        if (builder.charAt(builder.length() - 1) == ',') {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]");
    }

    /**
     * Keys are collected and sorted by natural String order, which is case-sensitive, so "B" comes
     * before "a". The result is written by hand as compact JSON with no whitespace.
     */
    private static void appendObject(final JSONObject object, final StringBuilder builder) {
        builder.append("{");
        final Iterator<String> keys = object.keys();
        final List<String> keysList = new ArrayList<>();
        while (keys.hasNext()) {
            keysList.add(keys.next());
        }
        Collections.sort(keysList);
        for (String key : keysList) {
            builder.append(JSONObject.quote(key)).append(":");
            Object value = object.opt(key);
            if (value == null) {
                builder.append("null");
            } else if (value instanceof JSONObject) {
                appendObject((JSONObject) value, builder);
            } else if (value instanceof JSONArray) {
                appendArray((JSONArray) value, builder);
            } else if (value instanceof String) {
                // The colon appended after a quoted string is removed by the trailing-colon check
                // below, so a string value ends up as just its quoted form.
                builder.append(JSONObject.quote((String) value)).append(":");
            } else {
                builder.append(value);
            }
            if (builder.charAt(builder.length() - 1) == ':') {
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append(",");
        }
        // Removes the comma after the last field; an object with no keys ends with '{' and renders
        // as {}.
        if (builder.charAt(builder.length() - 1) == ',') {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("}");
    }

    /**
     * Null or the literal text "null" gives null; any other text must be a JSON object, or a
     * JSONException is thrown unchecked through SneakyThrows.
     */
    @SneakyThrows
    public static <T> T parse(String json, Class<T> clazz) {
        return json == null || json.equals("null") ? null : Getson.fromJson(new JSONObject(json), clazz);
    }

    /**
     * Expects an envelope such as {"query":{...},"limit":10,"next":"abc"}. "query" is required and
     * its absence throws; a missing limit reads as 0.
     */
    @SneakyThrows
    private static <Q> PagingQuery<Q> parsePagingQuery(String json, Class<Q> clazz) {
        final JSONObject jsonObject = new JSONObject(json);
        final Q query = Getson.fromJson(jsonObject.getJSONObject("query"), clazz);
        final PagingQuery<Q> pagingQuery = new PagingQuery<>(query);
        pagingQuery.withLimit(jsonObject.optInt("limit"));
        String next = jsonObject.optString("next", "");
        // A next value that reads as "null" in any letter case becomes empty, so the first page is
        // requested instead of a cursor named "null".
        next = "null".equalsIgnoreCase(next) ? "" : next;
        pagingQuery.next(next);
        return pagingQuery;
    }

    /**
     * Only a non-empty string under "$image" is decoded. Values starting with "http" are left as
     * URLs, and when decoding fails or gives no bitmap the string stays unchanged. A successful
     * decode replaces the string with the Bitmap in the given map.
     */
    private static void decodeImageParam(Map<String, Object> params) {
        if (params != null && params.containsKey("$image")) {
            final Object imageValue = params.get("$image");
            if (imageValue instanceof String) {
                final String base64EncodedImage = (String) imageValue;
                if (base64EncodedImage.startsWith("http")) {
                    return;
                }
                if (base64EncodedImage.length() <= 0) {
                    return;
                }
                try {
                    final Bitmap bitmap = BitmapFactory.decodeBase64(base64EncodedImage);
                    if (bitmap != null) {
                        params.put("$image", bitmap);
                    }
                } catch (Exception e) {
                    logger.error("Failed to decode base64 encoded image: " + e.getMessage());
                }
            }
        }
    }

    @SneakyThrows
    private static SimplePagingQuery parseSimplePagingQuery(String json) {
        final JSONObject jsonObject = new JSONObject(json);
        final SimplePagingQuery pagingQuery = SimplePagingQuery.simple(jsonObject.optInt("limit"));
        String next = jsonObject.optString("next", "");
        next = "null".equalsIgnoreCase(next) ? "" : next;
        pagingQuery.next(next);
        return pagingQuery;
    }

    private static class IsFollowingRequest {
        @Key("userId")
        public UserId userId;
        @Key("query")
        public FollowQuery query;
    }

    /**
     * Body for areGroupMembers: one group id and the users to check.
     */
    private static class AreGroupMembersRequest {
        @Key("groupId")
        String groupId;
        @Key("userIdList")
        UserIdList userIdList;
    }

    /**
     * Body for sendChatMessage: the chat to post to and the message content.
     */
    private static class ChatMessageRequest {
        @Key("target")
        ChatId target;
        @Key("content")
        ChatMessageContent content;
    }

    /**
     * Body for postActivity; content goes through the converters registered in the static block.
     */
    private static class PostActivityRequest {
        @Key("target")
        PostActivityTarget target;

        @Key("content")
        ActivityContent content;
    }

    /**
     * Body for reportActivity; reason is read as the ReportingReason type.
     */
    private static class ReportActivityRequest {
        @Key("activityId")
        String activityId;

        @Key("reason")
        ReportingReason reason;

        @Key("explanation")
        String explanation;
    }

    /**
     * Body for updateActivity, where target holds the activity id.
     */
    private static class UpdateActivityRequest {
        @Key("target")
        String target;

        @Key("content")
        ActivityContent content;
    }

    /**
     * Body for updateGroup: the id of the group and its new content.
     */
    private static class UpdateGroupRequest {
        @Key("groupId")
        String groupId;

        @Key("content")
        GroupContent content;
    }

    /**
     * Shared by add, set and remove reaction and by both bookmark calls; the bookmark calls ignore
     * reaction.
     */
    private static class ReactionRequest {
        @Key("activityId")
        String activityId;

        @Key("reaction")
        String reaction;
    }

    /**
     * Being a Set, duplicate poll option ids in the JSON collapse to one.
     */
    private static class VotesRequest {
        @Key("activityId")
        String activityId;

        @Key("pollOptionIds")
        Set<String> pollOptionIds;
    }

    /**
     * Body for trackCustomEvent: the event name and its string-to-string data.
     */
    private static class TrackCustomEventRequest {
        @Key("eventName")
        String eventName;

        @Key("eventData")
        Map<String, String> eventData;
    }

    /**
     * Used only for output: built in respondWithClickedNotification and then serialized.
     */
    private static class NotificationClickedData {
        @Key("notification")
        public Notification notification;
        @Key("context")
        public NotificationContext context;

        NotificationClickedData(Notification notification, NotificationContext context) {
            this.notification = notification;
            this.context = context;
        }
    }

    /**
     * Body for Invites.send; content may be absent, which is why callAsync checks it before
     * decoding images.
     */
    private static class SendInviteRequest {
        @Key("content")
        InviteContent content;

        @Key("channelId")
        String channelId;
    }

    /**
     * Body for setReferrer: the referring user, the event name and its custom data.
     */
    private static class SetReferrerRequest {
        @Key("userId")
        UserId userId;

        @Key("eventName")
        String eventName;

        @Key("customData")
        Map<String, String> customData;
    }

    /**
     * Status is passed to the SDK as the raw string from the JSON.
     */
    private static class SetNotificationStatusRequest {
        @Key("notificationIds")
        List<String> notificationIds;

        @Key("status")
        String status;
    }

    /**
     * Body for Notifications.send; content is decoded by the NotificationContent deserializer
     * registered in the static block.
     */
    private static class SendNotificationRequest {
        @Key("content")
        NotificationContent content;

        @Key("target")
        SendNotificationTarget target;
    }
}
