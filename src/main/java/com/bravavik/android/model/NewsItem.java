package com.bravavik.android.model;

import java.util.List;

/** One item of the content feed: an article or a video with its author and counts. */
public class NewsItem implements com.bravavik.android.draw.DrawItem {
    public long groupId;
    public long itemId;
    public String groupSource;
    public String title;
    public String source;
    public String shareUrl;
    public String category;
    public long publishTime;
    public int commentCount;
    public int diggCount;
    public boolean digged;
    public String coverImage;
    public List<String> images;
    public String videoId;
    public int videoDuration;
    public long videoSize;
    public VideoInfo video;
    public MediaSource mediaSource;
    public Author author;

    /** The item's author. */
    public static class Author {
        public String name;
        public String avatarUrl;

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }

    public long getGroupId() {
        return groupId;
    }

    public long getItemId() {
        return itemId;
    }

    public String getGroupSource() {
        return groupSource;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCategory() {
        return category;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(int diggCount) {
        this.diggCount = diggCount;
    }

    public boolean isDigged() {
        return digged;
    }

    public void setDigged(boolean digged) {
        this.digged = digged;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public Author getAuthor() {
        return author;
    }
}
