package im.getsocial.sdk;

import static backend.Backend.server;
import static im.getsocial.sdk.internal.Sdk.call;
import static im.getsocial.sdk.internal.Sdk.run;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.internal.Sdk;
import im.getsocial.sdk.invites.Invite;
import im.getsocial.sdk.invites.InviteChannel;
import im.getsocial.sdk.invites.InviteContent;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.ReferralUser;
import im.getsocial.sdk.invites.ReferralUsersQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class Invites {
    /** Invite links are this followed by their token. */
    public static final String LINK_PREFIX = "https://invite.example/";
    static Callback<ReferralData> referralDataListener;

    public static void getAvailableChannels(final Callback<List<InviteChannel>> success, final FailureCallback failure) {
        call(() -> server.inviteChannels, success, failure);
    }

    /** Stores the params and the current user under a new token. */
    public static void createLink(final Map<String, Object> linkParams, final Callback<String> success, final FailureCallback failure) {
        call(() -> link(linkParams), success, failure);
    }

    private static String link(final Map<String, Object> linkParams) {
        final ReferralData data = new ReferralData();
        data.token = server.newId();
        data.referrerUserId = GetSocial.userId;
        data.linkParams = linkParams;
        server.links.put(data.token, data);
        return LINK_PREFIX + data.token;
    }

    public static void create(final InviteContent content, final Callback<Invite> success, final FailureCallback failure) {
        call(() -> invite(content), success, failure);
    }

    private static Invite invite(final InviteContent content) {
        final Invite invite = new Invite();
        invite.subject = content.subject;
        invite.text = content.text;
        invite.linkParams = content.linkParams;
        invite.referralUrl = link(content.linkParams);
        return invite;
    }

    /** Hands the invite to the channel's app; an unknown channel fails with code 3. */
    public static void send(final InviteContent content, final String channelId, final CompletionCallback success, final CompletionCallback cancel, final FailureCallback failure) {
        run(() -> {
            Sdk.check(server.inviteChannels.stream().anyMatch(channel -> channel.id.equals(channelId)), "Unknown channel " + channelId);
            server.sentInvites.computeIfAbsent(channelId, id -> new ArrayList<>()).add(invite(content));
        }, success, failure);
    }

    /** Records the current user as referred by that user for the event. */
    public static void setReferrer(final UserId userId, final String eventName, final Map<String, String> customData, final CompletionCallback success, final FailureCallback failure) {
        run(() -> {
            final String referrer = Sdk.found(Sdk.user(userId.id, userId.providerId), "User " + userId.id).id;
            server.referred.computeIfAbsent(referrer, id -> new ArrayList<>()).add(referral(GetSocial.userId, eventName, customData));
            server.referrers.computeIfAbsent(GetSocial.userId, id -> new ArrayList<>()).add(referral(referrer, eventName, customData));
        }, success, failure);
    }

    private static ReferralUser referral(final String userId, final String eventName, final Map<String, String> eventData) {
        final ReferralUser referral = new ReferralUser();
        referral.user = server.users.get(userId);
        referral.eventName = eventName;
        referral.eventDate = new Date();
        referral.eventData = eventData;
        return referral;
    }

    public static void getReferredUsers(final PagingQuery<ReferralUsersQuery> query, final Callback<PagingResult<ReferralUser>> success, final FailureCallback failure) {
        call(() -> query.page(referrals(server.referred, query.query)), success, failure);
    }

    public static void getReferrerUsers(final PagingQuery<ReferralUsersQuery> query, final Callback<PagingResult<ReferralUser>> success, final FailureCallback failure) {
        call(() -> query.page(referrals(server.referrers, query.query)), success, failure);
    }

    private static List<ReferralUser> referrals(final Map<String, List<ReferralUser>> referrals, final ReferralUsersQuery query) {
        return referrals.getOrDefault(GetSocial.userId, new ArrayList<>()).stream()
                .filter(referral -> query.eventName == null || query.eventName.equals(referral.eventName)).collect(Collectors.toList());
    }

    public static void setReferralDataListener(final Callback<ReferralData> listener) {
        referralDataListener = listener;
    }
}
