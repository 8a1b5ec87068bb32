package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Sohu Changyan comment SDK: the comment service, kept in memory for the life of
 * the process. A topic is made the first time a page loads it by its source id; comments are
 * added with {@link #submitComment} and supported with {@link #commentAction}. Answers reach the
 * listener on the main thread, after the call has returned, as a network answer would.
 */
public class CyanSdk {

    public enum CommentActionType {
        /** Support ("ding") a comment: its support count goes up by one. */
        DING
    }

    public static Config config = new Config();

    private static CyanSdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Topic> topicsBySource = new HashMap<String, Topic>();
    private final Map<Long, Topic> topicsById = new HashMap<Long, Topic>();
    private final Map<Long, StoredComment> commentsById = new HashMap<Long, StoredComment>();
    private long lastTopicId;
    private long lastCommentId;

    private CyanSdk() {
    }

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    /**
     * Loads the topic of a page by its source id, making it when it is new (the url, title and
     * category are not kept), and answers its id,
     * the first page of latest comments ({@code latestSize} of them), the {@code hotSize} most
     * supported comments and the number of pages.
     */
    public void statListLoadTopic(String sourceId, String url, String title, String categoryId,
                                  int latestSize, int hotSize, String style, String order, int depth,
                                  int subSize, CyanRequestListener<TopicLoadResp> listener) {
        if (TextUtils.isEmpty(sourceId)) {
            fail(listener, "topic source id is empty");
            return;
        }
        if (latestSize <= 0) {
            fail(listener, "page size must be positive");
            return;
        }
        TopicLoadResp resp = new TopicLoadResp();
        synchronized (this) {
            Topic topic = topicsBySource.get(sourceId);
            if (topic == null) {
                topic = new Topic(++lastTopicId);
                topicsBySource.put(sourceId, topic);
                topicsById.put(topic.id, topic);
            }
            List<StoredComment> ordered = ordered(topic, order);
            resp.topic_id = topic.id;
            resp.comments = page(ordered, latestSize, 1, depth, subSize);
            resp.total_page_no = (ordered.size() + latestSize - 1) / latestSize;
            List<StoredComment> hots = new ArrayList<StoredComment>();
            for (StoredComment c : ordered) {
                if (c.supportCount > 0) {
                    hots.add(c);
                }
            }
            // Most supported first; equal counts keep the list order.
            Collections.sort(hots, new Comparator<StoredComment>() {
                @Override
                public int compare(StoredComment a, StoredComment b) {
                    return b.supportCount - a.supportCount;
                }
            });
            resp.hots = new ArrayList<Comment>();
            for (int i = 0; i < hots.size() && i < hotSize; i++) {
                resp.hots.add(toComment(hots.get(i), depth, subSize));
            }
        }
        succeed(listener, resp);
    }

    /**
     * Answers page {@code page} (from 1) of a topic's comments, {@code pageSize} a page. A page past
     * the end is empty.
     */
    public void getTopicComments(long topicId, int pageSize, int page, String style, String order,
                                 int depth, int subSize, CyanRequestListener<TopicCommentsResp> listener) {
        if (pageSize <= 0 || page < 1) {
            fail(listener, "bad page " + page + " of size " + pageSize);
            return;
        }
        TopicCommentsResp resp = new TopicCommentsResp();
        synchronized (this) {
            Topic topic = topicsById.get(topicId);
            if (topic == null) {
                fail(listener, "no topic " + topicId);
                return;
            }
            resp.comments = page(ordered(topic, order), pageSize, page, depth, subSize);
        }
        succeed(listener, resp);
    }

    /**
     * Acts on one comment. The comment id alone names the comment here, so {@code topicId} is not
     * checked. Throws when no action type is given, since then there is nothing to send.
     */
    public void commentAction(long topicId, long commentId, CommentActionType type,
                              CyanRequestListener<CommentActionResp> listener) throws CyanException {
        if (type == null) {
            throw new CyanException("no comment action given");
        }
        synchronized (this) {
            StoredComment comment = commentsById.get(commentId);
            if (comment == null) {
                fail(listener, "no comment " + commentId);
                return;
            }
            if (type == CommentActionType.DING) {
                comment.supportCount++;
            }
        }
        succeed(listener, new CommentActionResp());
    }

    /**
     * Adds a comment to a topic, as a reply to comment {@code replyId} when that is not 0, and
     * answers the comment as the lists will give it. The author is the signed-in user the caller
     * names.
     */
    public void submitComment(long topicId, long replyId, String content, String nickname,
                              String imgUrl, CyanRequestListener<Comment> listener) {
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            fail(listener, "comment is empty");
            return;
        }
        Comment answer;
        synchronized (this) {
            Topic topic = topicsById.get(topicId);
            if (topic == null) {
                fail(listener, "no topic " + topicId);
                return;
            }
            StoredComment parent = null;
            if (replyId != 0) {
                parent = commentsById.get(replyId);
                if (parent == null || parent.topic != topic) {
                    fail(listener, "no comment " + replyId + " in topic " + topicId);
                    return;
                }
            }
            StoredComment comment = new StoredComment();
            comment.id = ++lastCommentId;
            comment.topic = topic;
            comment.parent = parent;
            comment.content = content;
            comment.createTime = System.currentTimeMillis();
            comment.nickname = nickname;
            comment.imgUrl = imgUrl;
            topic.comments.add(comment);
            commentsById.put(comment.id, comment);
            answer = toComment(comment, config.ui.depth, config.ui.sub_size);
        }
        succeed(listener, answer);
    }

    /** The topic's comments in the order asked for: "time_asc" oldest first, else newest first. */
    private static List<StoredComment> ordered(Topic topic, String order) {
        List<StoredComment> list = new ArrayList<StoredComment>(topic.comments);
        if (!"time_asc".equals(order)) {
            Collections.reverse(list);
        }
        return list;
    }

    private static ArrayList<Comment> page(List<StoredComment> list, int pageSize, int page,
                                           int depth, int subSize) {
        ArrayList<Comment> result = new ArrayList<Comment>();
        long from = (long) (page - 1) * pageSize;
        for (long i = from; i < list.size() && i < from + pageSize; i++) {
            result.add(toComment(list.get((int) i), depth, subSize));
        }
        return result;
    }

    private static Comment toComment(StoredComment stored, int depth, int subSize) {
        Comment comment = plain(stored);
        comment.comments = new ArrayList<Comment>();
        int limit = Math.min(depth, subSize);
        for (StoredComment p = stored.parent; p != null && comment.comments.size() < limit; p = p.parent) {
            Comment floor = plain(p);
            floor.comments = new ArrayList<Comment>();
            comment.comments.add(floor);
        }
        return comment;
    }

    private static Comment plain(StoredComment stored) {
        Comment comment = new Comment();
        comment.comment_id = stored.id;
        comment.content = stored.content;
        comment.create_time = stored.createTime;
        comment.support_count = stored.supportCount;
        comment.passport = new Passport();
        comment.passport.nickname = stored.nickname;
        comment.passport.img_url = stored.imgUrl;
        return comment;
    }

    private <T> void succeed(final CyanRequestListener<T> listener, final T response) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(response);
            }
        });
    }

    private void fail(final CyanRequestListener<?> listener, final String message) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(new CyanException(message));
            }
        });
    }

    private static class Topic {
        final long id;
        /** Oldest first. */
        final List<StoredComment> comments = new ArrayList<StoredComment>();

        Topic(long id) {
            this.id = id;
        }
    }

    private static class StoredComment {
        long id;
        Topic topic;
        StoredComment parent;
        String content;
        long createTime;
        int supportCount;
        String nickname;
        String imgUrl;
    }
}
