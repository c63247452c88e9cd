/*
 * List adapter that shows each comment on one row via Comment.toString, as nickname, colon,
 * content.
 */
package net.miderex.xc.protogenesis.adapter;

import android.content.Context;

import net.miderex.xc.protogenesis.entity.CommentListResp;

/** 评论列表, 每行 "昵称: 内容" */
public class CommentAdapter extends RowAdapter<CommentListResp.Comment> {

    public CommentAdapter(Context context) {
        super(context);
    }
}
