/*
 * Holds a record's comments and likes as two lists, and each comment carries its own list of
 * replies, so the data nests three levels: CommAndLikeModel, CommInfo and Reply. Nothing in these
 * classes assigns a field, so the lists are null and the numbers 0 until code outside fills them.
 * Callers must check for null before iterating.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * 记录的评论和点赞: the comments (each with its replies) and the users who liked the record.
 */
public class CommAndLikeModel {
    private List<CommInfo> comments;
    private List<SuppestUser> likes;

    public List<CommInfo> getComments() {
        return comments;
    }

    public List<SuppestUser> getLikes() {
        return likes;
    }

    /**
     * id identifies the comment. reply is null, not empty, when nothing filled it.
     */
    public static class CommInfo {
        private long id;
        private String uName;
        private String poster;
        private String pic;
        private String content;
        private long time;
        private List<Reply> reply;

        public long getId() {
            return id;
        }

        public String getuName() {
            return uName;
        }

        public String getPoster() {
            return poster;
        }

        public String getPic() {
            return pic;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        public List<Reply> getReply() {
            return reply;
        }

        /**
         * Unlike CommInfo, a Reply carries no id of its own.
         */
        public static class Reply {
            private String poster;
            private String pic;
            private String content;
            private long time;

            public String getPoster() {
                return poster;
            }

            public String getPic() {
                return pic;
            }

            public String getContent() {
                return content;
            }

            public long getTime() {
                return time;
            }
        }
    }

    /**
     * SuppestUser keeps only a name and a picture for each user who liked the record.
     */
    public static class SuppestUser {
        private String uName;
        private String pic;

        public String getuName() {
            return uName;
        }

        public String getPic() {
            return pic;
        }
    }
}
