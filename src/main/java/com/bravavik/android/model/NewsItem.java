/*
 * Holds one feed item in public fields that the cards read through getters. getImageList,
 * getVideoCover and getCoverImage choose the picture source and wrap each URL in a new ImageInfo
 * on every call. read, digged, diggCount and mediaSource have setters, so these can change after
 * the item is parsed.
 */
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
    public String url;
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
    /**
     * Replaceable through setMediaSource, so a refreshed video model, such as a RelatedResponse
     * carries, can take the place of the one parsed with the feed.
     */
    public MediaSource mediaSource;
    public Author author;
    /** 0 no picture, 1 one big, 2 three, 3 one small */
    public int imageMode;
    public boolean hasVideo;
    /** opened by the user: its title is dimmed */
    public boolean read;

    public int getImageMode() {
        return imageMode;
    }

    public boolean isVideo() {
        return hasVideo;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /** The item's pictures (its cover when it names none), as the cards bind them. */
    public List<ImageInfo> getImageList() {
        // A new list is built on each call, so changing it does not touch the item.
        List<ImageInfo> list = new java.util.ArrayList<>();
        // A non-null images list wins even when it is empty: [] gives an empty result and the
        // cover is ignored. The cover is used only when images is null and the cover is non-empty;
        // in that case the result is one ImageInfo. Two image URLs give two entries.
        if (images != null) {
            // Entries are wrapped as they are, so a null entry gives an ImageInfo with a null URL.
            for (String url : images) list.add(new ImageInfo(url));
        } else if (coverImage != null && !coverImage.isEmpty()) {
            list.add(new ImageInfo(coverImage));
        }
        return list;
    }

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

    public String getUrl() {
        return url;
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

    /** The video's cover picture, null when there is none. */
    public ImageInfo getVideoCover() {
        // Only a null cover URL counts as none here, so an empty one still gives an ImageInfo,
        // unlike getCoverImage.
        return video == null || video.getCoverUrl() == null ? null : new ImageInfo(video.getCoverUrl());
    }

    public ImageInfo getCoverImage() {
        // A null or empty coverImage gives null.
        return coverImage == null || coverImage.isEmpty() ? null : new ImageInfo(coverImage);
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
