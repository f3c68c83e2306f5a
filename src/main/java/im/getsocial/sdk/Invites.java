/*
 * Creates referral links and invites and records referrer relationships on Backend.server. Each
 * link stores a ReferralData under a new token, with the current user as referrer and the given
 * parameters. Invites embed such a link, and send also files the invite under its channel.
 * setReferrer writes each relationship twice, once per direction, so either side can page it.
 */
package im.getsocial.sdk;

import static backend.Backend.server;
import static im.getsocial.sdk.internal.Sdk.call;
import static im.getsocial.sdk.internal.Sdk.run;

import im.getsocial.sdk.common.*;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.internal.Sdk;
import im.getsocial.sdk.invites.*;

import java.util.*;
import java.util.stream.Collectors;

public final class Invites {
    /**
     * Package-visible static slot; this class only assigns it.
     */
    static Callback<ReferralData> referralDataListener;

    public static void getAvailableChannels(Callback<List<InviteChannel>> success, FailureCallback failure) {
        call(() -> server.inviteChannels, success, failure);
    }

    public static void createLink(Map<String, Object> linkParams, Callback<String> success, FailureCallback failure) {
        call(() -> link(linkParams), success, failure);
    }

    /**
     * Every call creates a new token, so identical parameters still produce different links; the
     * token ends the returned URL.
     */
    private static String link(Map<String, Object> linkParams) {
        ReferralData data = new ReferralData();
        data.token = server.newId();
        data.referrerUserId = GetSocial.userId;
        data.linkParams = linkParams;
        server.links.put(data.token, data);
        return "https://invite.example/" + data.token;
    }

    public static void create(InviteContent content, Callback<Invite> success, FailureCallback failure) {
        call(() -> invite(content), success, failure);
    }

    /**
     * Copies subject, text and params from the content and creates a new referral link, so every
     * created or sent invite carries its own token.
     */
    private static Invite invite(InviteContent content) {
        Invite invite = new Invite();
        invite.subject = content.subject;
        invite.text = content.text;
        invite.linkParams = content.linkParams;
        invite.referralUrl = link(content.linkParams);
        return invite;
    }

    public static void send(InviteContent content, String channelId, CompletionCallback success, CompletionCallback cancel, FailureCallback failure) {
        run(() -> {
            // The channel id is checked against the available channels before anything is stored;
            // sent invites are grouped by channel id.
            Sdk.check(server.inviteChannels.stream().anyMatch(channel -> channel.id.equals(channelId)), "Unknown channel " + channelId);
            server.sentInvites.computeIfAbsent(channelId, id -> new ArrayList<>()).add(invite(content));
        }, success, failure);
    }

    /**
     * Resolves the referrer through the user lookup. It then appends a record of the current user
     * under the referrer in referred, and a record of the referrer under the current user in
     * referrers. Repeated calls append repeated records.
     */
    public static void setReferrer(UserId userId, String eventName, Map<String, String> customData, CompletionCallback success, FailureCallback failure) {
        run(() -> {
            String referrer = Communities.user(userId).id;
            server.referred.computeIfAbsent(referrer, id -> new ArrayList<>()).add(referral(GetSocial.userId, eventName, customData));
            server.referrers.computeIfAbsent(GetSocial.userId, id -> new ArrayList<>()).add(referral(referrer, eventName, customData));
        }, success, failure);
    }

    private static ReferralUser referral(String userId, String eventName, Map<String, String> eventData) {
        ReferralUser referral = new ReferralUser();
        referral.user = server.users.get(userId);
        referral.eventName = eventName;
        // Set to the time the record is made.
        referral.eventDate = new Date();
        referral.eventData = eventData;
        return referral;
    }

    public static void getReferredUsers(PagingQuery<ReferralUsersQuery> query, Callback<PagingResult<ReferralUser>> success, FailureCallback failure) {
        call(() -> query.page(referrals(server.referred, query.query)), success, failure);
    }

    public static void getReferrerUsers(PagingQuery<ReferralUsersQuery> query, Callback<PagingResult<ReferralUser>> success, FailureCallback failure) {
        call(() -> query.page(referrals(server.referrers, query.query)), success, failure);
    }

    /**
     * Both listing methods read only the current user's entry, and a user with no entry gets an
     * empty list. A null event name keeps every record; otherwise eventName must match exactly.
     */
    private static List<ReferralUser> referrals(Map<String, List<ReferralUser>> referrals, ReferralUsersQuery query) {
        return referrals.getOrDefault(GetSocial.userId, new ArrayList<>()).stream()
                .filter(referral -> query.eventName == null || query.eventName.equals(referral.eventName)).collect(Collectors.toList());
    }

    public static void setReferralDataListener(Callback<ReferralData> listener) {
        referralDataListener = listener;
    }
}
