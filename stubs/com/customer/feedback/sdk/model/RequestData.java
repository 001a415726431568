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
