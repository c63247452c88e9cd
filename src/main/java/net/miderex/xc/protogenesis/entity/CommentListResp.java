/*
 * Comment list payload: a count plus the comments, each printing as "nickName: content" for list
 * rows.
 */
package net.miderex.xc.protogenesis.entity;

import java.util.List;

public class CommentListResp {
    public int count;
    public List<Comment> comments;

    public static class Comment {
        public String nickName;
        public String content;

        @Override
        public String toString() {
            return nickName + ": " + content;
        }
    }
}
