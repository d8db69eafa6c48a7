/*
 * Stand-in for the Crashlytics Answers ContentViewEvent: holds a content name and id.
 */
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String contentName;
    private String contentId;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public ContentViewEvent putContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    @Override
    public String toString() {
        return "ContentViewEvent{name=" + contentName + ", id=" + contentId + "}";
    }
}
