/*
 * Holds a response code, a result string and a Message with four counters for private messages,
 * likes, friend requests and note reminders; toString prints every field.
 */
package com.obrinor.gps.model;

public class PushMsgBean {

    public int code;
    public String result;
    /**
     * Message is a non-static inner class; when this field is null, toString prints null.
     */
    public Message message;

    @Override
    public String toString() {
        return "PushMsgBean{" +
                "code=" + code +
                ", result='" + result + '\'' +
                ", message=" + message +
                '}';
    }

    public class Message {
        public int pmnum;//用户私信数量

        public int likenum;//点赞数量

        public int requestnum;//好友请求数量

        public int notenum;//笔记提醒数量

        @Override
        public String toString() {
            return "Message{" +
                    "pmnum=" + pmnum +
                    ", likenum=" + likenum +
                    ", requestnum=" + requestnum +
                    ", notenum=" + notenum +
                    '}';
        }
    }
}
