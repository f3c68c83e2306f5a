/*
 * Reasons for which content can be reported.
 */
package im.getsocial.sdk.communities;

public enum ReportingReason {
    SPAM, INAPPROPRIATE_CONTENT
}
