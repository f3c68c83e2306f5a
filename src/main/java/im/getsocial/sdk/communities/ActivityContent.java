/*
 * JSON-mapped body of an activity: text, media attachments and labels.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.List;

public class ActivityContent {
    @Key("text") public String text;
    @Key("attachments") public List<MediaAttachment> attachments;
    @Key("labels") public List<String> labels;
}
