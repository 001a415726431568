// Stand-in for the feedback SDK's record of one kind of user data a feedback request carries
// (com.customer.feedback.sdk.model.RequestData).
package com.customer.feedback.sdk.model;

public abstract class RequestData {
    private final String content;

    RequestData(String content) {
        this.content = content == null ? "" : content;
    }

    public String getContent() {
        return content;
    }

    /** The record for one entry of the page's request map (key: kind of data), or null for an unknown kind. */
    public static RequestData fromString(String kind, String content) {
        switch (kind) {
            case "brand": return new Brand(content);
            case "contact": return new Contact(content);
            case "feedback": return new Feedback(content);
            case "log": return new Log(content);
            case "model": return new Model(content);
            case "openId": return new OpenId(content);
            case "os": return new Os(content);
            case "statistics": return new Statistics(content);
            default: return null;
        }
    }

    public static final class Brand extends RequestData {
        public Brand(String content) { super(content); }
    }

    public static final class Contact extends RequestData {
        public Contact(String content) { super(content); }
    }

    public static final class Feedback extends RequestData {
        public Feedback(String content) { super(content); }
    }

    public static final class Log extends RequestData {
        public Log(String content) { super(content); }
    }

    public static final class Model extends RequestData {
        public Model(String content) { super(content); }
    }

    public static final class OpenId extends RequestData {
        public OpenId(String content) { super(content); }
    }

    public static final class Os extends RequestData {
        public Os(String content) { super(content); }
    }

    public static final class Statistics extends RequestData {
        public Statistics(String content) { super(content); }
    }
}
