/*
 * Content of a notification to send, with no @Key names; the nested Badge either raises the badge
 * count or sets it to a fixed value.
 */
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.json.serializer.Key;

public class NotificationContent {
    public String title;
    public String text;
    public Action action;
    public Badge badge;

    public static class Badge {
        @Key("increase") public int increase;
        /**
         * Integer, so null means no fixed value; increaseBy leaves it null, and setTo leaves
         * increase at 0.
         */
        @Key("value") public Integer value;

        public static Badge increaseBy(int increase) {
            Badge badge = new Badge();
            badge.increase = increase;
            return badge;
        }

        public static Badge setTo(int value) {
            Badge badge = new Badge();
            badge.value = value;
            return badge;
        }
    }
}
