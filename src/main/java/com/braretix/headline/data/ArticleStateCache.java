/*
 * Keeps the user's read, liked-article, liked-comment and saved-position article ids in memory as
 * comma-delimited strings. The strings are loaded once from HeadLineApp.prefs when the singleton
 * is built, and each change is written back through the matching setter. A lookup searches for the
 * id with a comma on each side, so id 4 never matches inside ",42,". A reading position itself
 * lives in PrefsUtil under the bare article id, and the positions list only records which ids have
 * such an entry so that clearPositions can remove them.
 */
package com.braretix.headline.data;

import android.text.TextUtils;

import com.jufeng.common.util.PrefsUtil;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.utils.Logger;

public class ArticleStateCache {
    /**
     * Created eagerly when the class is initialized, so HeadLineApp.prefs must already be set by
     * then or the constructor fails.
     */
    private static ArticleStateCache instance = new ArticleStateCache();

    public static ArticleStateCache getInstance() {
        return instance;
    }

    // Id lists are kept as ",id1,id2," so that one id is matched as ",id,"
    private String articleLikeIds;
    private String commentLikeIds;
    private String articlePositions;
    private String articleReadIds;

    private ArticleStateCache() {
        articleLikeIds = HeadLineApp.prefs.getArticleLikeIds();
        commentLikeIds = HeadLineApp.prefs.getCommentLikeIds();
        articlePositions = HeadLineApp.prefs.getArticlePositions();
        articleReadIds = HeadLineApp.prefs.getArticleReadIds();

    }

    public int getPosition(String articleId) {
        // Returns 0 for an article with no saved position.
        return PrefsUtil.getInstance().get(articleId, Integer.valueOf(0));
    }

    public void savePosition(String articleId, int position) {
        PrefsUtil.getInstance().put(articleId, Integer.valueOf(position));
        // Only the first save of an id appends it, so the list holds no duplicates: "" becomes
        // ",42," and then ",42,7,".
        if (!articlePositions.contains("," + articleId + ",")) {
            if (TextUtils.isEmpty(articlePositions)) {
                articlePositions = "," + articleId + ",";
            } else {
                articlePositions = articlePositions + articleId + ",";
            }
            HeadLineApp.prefs.setArticlePositions(articlePositions);
        }

    }

    public void clearPositions() {
        if (!TextUtils.isEmpty(articlePositions)) {
            // For ",42,7," split yields "", "42" and "7", so remove is also called with the empty
            // string.
            String[] ids = articlePositions.split(",");
            for (int i = 0; i < ids.length; i++) {
                PrefsUtil.getInstance().remove(ids[i]);
            }
            articlePositions = "";
            HeadLineApp.prefs.setArticlePositions("");

        }

    }

    /**
     * 是否已读
     *
     * @return
     */
    public boolean isArticleRead(String articleId) {
        // Null or empty ids are never reported as read.
        if (!TextUtils.isEmpty(articleId)) {
            if (articleReadIds.contains("," + articleId + ",")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 标为已读
     *
     * @param articleId
     */
    public void markArticleRead(String articleId) {
        // There is no membership test here, so marking one id twice appends it twice; likeArticle
        // and likeComment behave the same way.
        if (TextUtils.isEmpty(articleReadIds)) {
            articleReadIds = "," + articleId + ",";
        } else {
            articleReadIds = articleReadIds + articleId + ",";
        }
        HeadLineApp.prefs.setArticleReadIds(articleReadIds);

    }

    //文章点赞
    public boolean isArticleLiked(String articleId) {
        Logger.debug("checkArticleLike articleId = " + articleId);
        Logger.debug("mArticleLikeIds = " + articleLikeIds);
        if (articleLikeIds.contains("," + articleId + ",")) {
            return true;
        }
        return false;
    }

    public void likeArticle(String articleId) {
        if (TextUtils.isEmpty(articleLikeIds)) {
            articleLikeIds = "," + articleId + ",";

        } else {
            articleLikeIds = articleLikeIds + articleId + ",";
        }
        HeadLineApp.prefs.setArticleLikeIds(articleLikeIds);

    }

    //评论点赞
    public boolean isCommentLiked(String articleId) {
        Logger.debug("checkArticleLike articleId = " + articleId);
        Logger.debug("mArticleLikeIds = " + commentLikeIds);
        if (commentLikeIds.contains("," + articleId + ",")) {
            return true;
        }
        return false;
    }

    public void likeComment(String articleId) {
        if (TextUtils.isEmpty(commentLikeIds)) {
            commentLikeIds = "," + articleId + ",";

        } else {
            commentLikeIds = commentLikeIds + articleId + ",";

        }
        HeadLineApp.prefs.setCommentLikeIds(commentLikeIds);
    }
}
