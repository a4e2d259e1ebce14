/*
 * Sends analytics events for a vertical video detail feed through EventLogger, each carrying the
 * item's group id, item id and group source. The richer events also derive a category name, an
 * enter_from value and a list entrance from the (source, channelType) pair, using the three
 * mapping helpers at the end. Two flags make the play start and play end events fire at most once
 * each until reset(), and a play end is logged only after a play start. Every method ignores a
 * null item, and the boolean methods return whether an event was sent.
 */
package com.bravavik.android.draw;

import com.bravavik.android.log.EventLogger;
import com.bravavik.android.model.NewsItem;

public class DrawEventTracker {

    /**
     * Set by the first accepted onPlayStart and cleared only by reset(), so one play-start event
     * is logged per reset cycle.
     */
    private boolean play_start = false;
    /**
     * Set by the first accepted onPlayEnd; together with play_start it lets the end event fire
     * once, and only after a start.
     */
    private boolean play_complete = false;
    /**
     * Passed as the first argument of every EventLogger.create call in this class; no code here
     * changes it.
     */
    private String category_tag = "hotsoon_video_detail_draw";

    /**
     * Call before tracking a new playback so the next onPlayStart and onPlayEnd can log again;
     * category_tag is left as is.
     */
    public void reset() {
        play_start = false;
        play_complete = false;
    }

    /**
     * The ringtone-style events (this one and the label, button, icon and username clicks) send
     * only the three item fields, with no category, enter_from, position or list entrance.
     */
    public void onRingtoneShow(NewsItem item) {
        if (item == null) return;
        EventLogger.create(category_tag, "ringtone_video_show")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .send();
    }

    /**
     * The liked flag picks the event name, rt_like or rt_unlike; traceType is accepted but not
     * read here.
     */
    public void onLikeChanged(boolean liked, NewsItem item, int source, int traceType, int channelType) {
        if (item == null) return;
        String category = sourceName(source, channelType);
        String enterFrom = enterFrom(source, channelType);
        String listEntrance = listEntrance(source, channelType);
        EventLogger.create(category_tag, liked ? "rt_like" : "rt_unlike")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .putString("category_name", category)
                .putString("position", "detail")
                .putString("enter_from", enterFrom)
                .putString("list_entrance", listEntrance)
                .send();
    }

    /**
     * Logs for any non-null item and returns true; unlike play start and end it has no once-only
     * guard, so each repeated pause logs again.
     */
    public boolean onPause(NewsItem item, int source, int channelType) {
        if (item == null) return false;
        String category = sourceName(source, channelType);
        String enterFrom = enterFrom(source, channelType);
        String listEntrance = listEntrance(source, channelType);
        EventLogger.create(category_tag, "shortvideo_pause")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .putString("category_name", category)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .send();
        return true;
    }

    /**
     * Returns false when the item is null or a start was already logged since the last reset(),
     * and true after sending.
     */
    public boolean onPlayStart(NewsItem item, int source, int traceType, int channelType) {
        if (item == null) return false;
        if (play_start) return false;

        play_start = true;

        String category = sourceName(source, channelType);
        String enterFrom = enterFrom(source, channelType);
        String listEntrance = listEntrance(source, channelType);
        String event = "video_play_draw";
        // The non-draw name is chosen only for a non-zero source with traceType 0: source 1 with
        // traceType 0 gives video_play, while source 0 with any traceType, or source 1 with
        // traceType 2, keeps video_play_draw.
        if (source != 0 && traceType == 0) {
            event = "video_play";
        }
        EventLogger.create(category_tag, event)
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .putString("category_name", category)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .send();
        return true;
    }

    public boolean onPlayEnd(NewsItem item, int source, int traceType, long duration, long progress, int channelType) {
        if (item == null) return false;
        // An end with no logged start, or a second end, is dropped and returns false.
        if (!play_start) return false;
        if (play_complete) return false;

        play_complete = true;

        String category = sourceName(source, channelType);
        String enterFrom = enterFrom(source, channelType);
        String listEntrance = listEntrance(source, channelType);
        String event = "video_over_draw";
        // Same naming rule as onPlayStart, so a start and its end share the draw or non-draw
        // variant when called with the same source and traceType.
        if (source != 0 && traceType == 0) {
            event = "video_over";
        }

        // With duration 0 both the reported duration and percent become 0; otherwise the reported
        // duration is the progress value, not the total.
        long actualDuration = duration == 0 ? 0 : progress;

        // Example: progress 5000 of duration 20000 gives 0.25 and percent 25; progress 25000 of
        // 20000 gives 1.25, so 125 is capped to 100. The int cast truncates, so 0.999 yields 99.
        float percent = duration == 0 ? 0 : progress / (float) duration;
        int progressValue = Math.min((int) (percent * 100), 100);

        EventLogger.create(category_tag, event)
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .putString("category_name", category)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putNumber("duration", actualDuration)
                .putNumber("percent", progressValue)
                .putString("list_entrance", listEntrance)
                .send();
        return true;
    }

    public void onLabelClick(NewsItem item) {
        if (item == null) return;
        EventLogger.create(category_tag, "ringtong_label_click")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .send();
    }

    /**
     * Same shape as onPause but logs shortvideo_continue; returns true for any non-null item.
     */
    public boolean onContinue(NewsItem item, int source, int channelType) {
        if (item == null) return false;
        String category = sourceName(source, channelType);
        String enterFrom = enterFrom(source, channelType);
        String listEntrance = listEntrance(source, channelType);
        EventLogger.create(category_tag, "shortvideo_continue")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .putString("category_name", category)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .send();
        return true;
    }

    public void onButtonClick(NewsItem item) {
        if (item == null) return;
        EventLogger.create(category_tag, "ringtone_button_click")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .send();
    }

    /**
     * enter_comment and comment_roll_down also carry a fixed from_page value besides the common
     * fields.
     */
    public void onCommentEnter(NewsItem item, int source, int channelType) {
        if (item == null) return;
        String category = sourceName(source, channelType);
        String enterFrom = enterFrom(source, channelType);
        String listEntrance = listEntrance(source, channelType);
        EventLogger.create(category_tag, "enter_comment")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("from_page", "detail_short_video_comment")
                .putString("category_name", category)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .send();
    }

    public void onIconClick(NewsItem item) {
        if (item == null) return;
        EventLogger.create(category_tag, "ringtone_icon_click")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .send();
    }

    public void onAvatarClick(NewsItem item, int source, int channelType) {
        if (item == null) return;
        String category = sourceName(source, channelType);
        String enterFrom = enterFrom(source, channelType);
        String listEntrance = listEntrance(source, channelType);
        EventLogger.create(category_tag, "rt_click_avatar")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", category)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .send();
    }

    public void onUsernameClick(NewsItem item) {
        if (item == null) return;
        EventLogger.create(category_tag, "ringtonge_username_click")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .send();
    }

    public void onAvatarIdClick(NewsItem item, int source, int channelType) {
        if (item == null) return;
        String category = sourceName(source, channelType);
        String enterFrom = enterFrom(source, channelType);
        String listEntrance = listEntrance(source, channelType);
        EventLogger.create(category_tag, "rt_click_avatar_id")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", category)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .send();
    }

    public void onCommentRollDown(NewsItem item, int source, int channelType) {
        if (item == null) return;
        String category = sourceName(source, channelType);
        String enterFrom = enterFrom(source, channelType);
        String listEntrance = listEntrance(source, channelType);
        EventLogger.create(category_tag, "comment_roll_down")
                .putNumber("group_id", item.getGroupId())
                .putNumber("item_id", item.getItemId())
                .putExtra("group_source", item.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("from_page", "detail_short_video_comment")
                .putString("category_name", category)
                .putString("position", "detail")
                .putString("list_entrance", listEntrance)
                .send();
    }

    /**
     * Maps the source, and for source 3 the channel type, to a category name. Traces: 0 gives
     * hotsoon_video_detail_draw, 1 hotsoon_video, 2 profile, 4 hotsoon_video_feed_card; 3 gives
     * __all__ for channelType below 2, hotsoon_video_feed_detail_draw from 16 up, and the default
     * hotsoon_video_feed_card for 2 to 15; any other value, such as 5 or -1, gives
     * hotsoon_video_detail_draw.
     */
    public String sourceName(int source, int channelType) {
        String category = "hotsoon_video_feed_card";
        if (source == 1) {
            category = "hotsoon_video";
        } else if (source == 2) {
            category = "profile";
        } else if (source == 3) {
            if (channelType < 2) {
                category = "__all__";
            } else if (channelType >= 16) {
                category = "hotsoon_video_feed_detail_draw";
            }
        } else if (source != 4) {
            category = "hotsoon_video_detail_draw";
        }
        return category;
    }

    /**
     * Source 2 gives click_pgc, source 4 click_huoshan_card, source 3 click_headline when
     * channelType is below 2 and click_category otherwise; every other source keeps
     * click_category.
     */
    public String enterFrom(int source, int channelType) {
        String enterFrom = "click_category";
        if (source == 2) {
            enterFrom = "click_pgc";
        } else if (source == 3) {
            enterFrom = "click_category";
            if (channelType < 2) {
                enterFrom = "click_headline";
            }
        }
        // Checked apart from the chain above; since 4 matches none of its branches, the result is
        // the same as an else-if.
        if (source == 4) {
            enterFrom = "click_huoshan_card";
        }
        return enterFrom;
    }

    /**
     * Only source 3 gets a non-empty value: feed for channelType below 2 (negatives included),
     * more_shortvideo for 2 and above; every other source sends the empty string.
     */
    public String listEntrance(int source, int channelType) {
        String listEntrance = "";
        if (source == 3) {
            if (channelType < 2) {
                listEntrance = "feed";
            } else {
                listEntrance = "more_shortvideo";
            }
        }
        return listEntrance;
    }
}
