/*
 * Requests the SDK's remote configuration with a signed form POST and turns the JSON reply into a
 * ConfigBundle. fetchConfig builds the form fields through buildConfigParams and sends them
 * asynchronously. On a reply it passes the body to parseConfigResult, which reads ret, msg and
 * req_id and hands the "data" object to parseConfig. parseConfig fans out to one private parser
 * per section (commerce, video, style, features, content), and commerce nests further down to
 * per-slot ad settings. Every section parser returns null when its JSON object is absent, so any
 * part of the bundle may be null, while fields inside a present section fall back to fixed
 * defaults or empty strings.
 */
package com.bravavik.android.digg;

import android.os.Build;
import android.text.TextUtils;

import com.bravavik.android.config.AdConfig2;
import com.bravavik.android.config.AdConfig2.AdSortConfig;
import com.bravavik.android.config.AdConfig2.ArticleDetailRelatedConfig;
import com.bravavik.android.config.AdConfig2.FeedImageModeConfig;
import com.bravavik.android.config.AdConfig2.NewsConfig;
import com.bravavik.android.config.AdConfig2.SmallVideoCardConfig;
import com.bravavik.android.config.AdConfig2.SudukuConfig;
import com.bravavik.android.config.AdConfig2.VideoDetailRelatedConfig;
import com.bravavik.android.config.ConfigBundle;
import com.bravavik.android.config.ContentConfig;
import com.bravavik.android.config.FeatureConfig;
import com.bravavik.android.config.StyleConfig;
import com.bravavik.android.config.StyleConfig.CateItem;
import com.bravavik.android.config.StyleConfig.ColorConfig;
import com.bravavik.android.config.StyleConfig.CoverConfig;
import com.bravavik.android.config.StyleConfig.FontSizeConfig;
import com.bravavik.android.config.VideoConfig;
import com.bravavik.android.http.BaseRequest;
import com.bravavik.android.http.ApiResponse;
import com.bravavik.android.utils.AppUtil;
import com.bravavik.android.utils.DeviceInfo;
import com.bravavik.android.utils.HashUtils;
import com.bravavik.android.utils.JsonUtil;
import com.bravavik.android.utils.ParamEncoder;
import com.bravavik.android.player.PlayerFactory;
import com.bravavik.android.client.HttpClientProvider;
import com.bravavik.android.network.ApiRequest;
import com.bravavik.android.callback.RequestCallback;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.core.EventDispatcher;
import com.bravavik.android.core.SignConfig;
import com.bravavik.android.core.TimeProvider;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bravavik.android.stream.UrlBuilder;
import com.bravavik.android.model.ConfigResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigApi {
    /**
     * Builds a bundle from a config "data" object; a missing update_time becomes 0 because optLong
     * defaults to 0. Each setter receives a section parser's result, so an absent section leaves
     * that part of the bundle null rather than defaulted. readConfigResult only calls this with a
     * non-null object.
     */
    public static ConfigBundle parseConfig(JSONObject jsonObject) {
        ConfigBundle config = new ConfigBundle();
        config.setUpdateTime(jsonObject.optLong("update_time"));
        config.setAdConfig(parseCommerce(jsonObject.optJSONObject("commerce")));
        config.setVideoConfig(parseVideoConfig(JsonUtil.getJsonObject(jsonObject, "video")));
        config.setStyleConfig(parseStyle(jsonObject.optJSONObject("style")));
        config.setFeatureConfig(parseFeatures(jsonObject.optJSONObject("features")));
        config.setContentConfig(parseContent(jsonObject.optJSONObject("content")));

        return config;
    }

    /**
     * A fresh nonce and the current time are signed together with SignConfig.secureKey, and that
     * same nonce and timestamp are sent alongside the signature so the server can recompute it.
     * Generating them again separately from the signed values would make the signature fail to
     * match.
     */
    private static Map<String, String> buildConfigParams() {
        Map<String, String> params = new HashMap<>();

        String nonce = HashUtils.generateNonce();
        // Integer division by 1000 truncates the provider's time, e.g. 1234567 becomes "1234". It
        // is computed once so that the signature and the timestamp field share it.
        String timeStamp = String.valueOf(TimeProvider.getInstance().getCurrentTime() / 1000);
        String signature = HashUtils.sign(nonce, SignConfig.secureKey, timeStamp);
        // The token is read on every call, so each fetch sends whatever EventDispatcher holds at
        // that moment.
        String accessToken = EventDispatcher.getInstance().getToken();

        params.put("partner", ParamEncoder.encode(null));
        params.put("access_token", accessToken);
        params.put("os_version", DeviceInfo.getOsVersion());
        params.put("sdk_version", "2.2.1.0");
        params.put("vod_version", PlayerFactory.getEngineVersion());
        // Appending "" turns the int into its decimal string, since the map holds strings only;
        // the same is done for os_api below.
        params.put("type", DeviceInfo.getDeviceType(AdContext.getContext()) + "");
        params.put("os", "Android");
        params.put("ac", AppUtil.getAppCode(AdContext.getContext()));
        params.put("dt", DeviceInfo.getDeviceModel());
        params.put("os_api", Build.VERSION.SDK_INT + "");

        params.put("signature", signature);
        params.put("timestamp", timeStamp);
        params.put("nonce", nonce);
        // These identity fields are always sent, as empty strings.
        params.put("ouid", "");
        params.put("app_name", "");
        params.put("user_id", "");
        params.put("channel", "");

        return params;
    }

    /**
     * Returns before any reply arrives; callback may be null and is then skipped in every branch.
     * A transport error, a server-reported failure and an unreadable body all end in onFailure.
     * Only a reply whose ConfigResult.isSuccess() is true reaches onSuccess.
     */
    public static void fetchConfig(final Callback2<ConfigResult> callback) {
        // The chain's result is cast to ApiRequest to reach params and enqueueCall, and each
        // request gets a newly generated Salt header.
        ApiRequest request = (ApiRequest) HttpClientProvider.post().url(UrlBuilder.getConfigUrl())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", HashUtils.generateSalt());

        request.params(buildConfigParams()).enqueueCall(new RequestCallback<String>() {
            @Override
            public void onError(BaseRequest request, int errCode, String errDesc, Throwable cause) {
                // Transport failures pass the client's code and text through unchanged, with no
                // parsed result.
                if (callback != null) {
                    callback.onFailure(errCode, errDesc, null);
                }
            }

            @Override
            public void onSuccess(BaseRequest request, ApiResponse<String> response) {
                try {
                    // Parsing sits inside the try, so a body that is not a JSON object makes the
                    // JSONObject constructor throw and ends in the -2 branch below.
                    ConfigResult result = parseConfigResult(new JSONObject(response.body));
                    // On a failure the parsed result is still handed to onFailure, so the caller
                    // can inspect ret, msg, req_id and data.
                    if (!result.isSuccess()) {
                        int errCode = result.getRet();
                        String errMsg = result.getMsg();
                        // A missing msg reads as "" from optString and is replaced by the text
                        // ErrorMessages maps to the ret code.
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = ErrorMessages.getErrorMessage(errCode);
                        }

                        if (callback != null) {
                            callback.onFailure(errCode, errMsg, result);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                } catch (Throwable e) {
                    // Any Throwable in the try, including one thrown from the callback's own
                    // onSuccess or onFailure, is reported as code -2 with its mapped message and
                    // no result.
                    if (callback != null) {
                        callback.onFailure(-2, ErrorMessages.getErrorMessage(-2), null);

                    }
                }
            }
        });
    }

    /**
     * Public entry point that only delegates to readConfigResult.
     */
    public static ConfigResult parseConfigResult(JSONObject jsonObject) {
        return readConfigResult(jsonObject);
    }

    /**
     * ret defaults to 0, and msg and req_id to empty strings, when missing. The raw data object is
     * kept next to its parsed form. config stays null when data is absent or not a JSON object,
     * since optJSONObject returns null in both cases.
     */
    private static ConfigResult readConfigResult(JSONObject jsonObject) {
        ConfigResult result = new ConfigResult();
        result.setRet(jsonObject.optInt("ret"));
        result.setMsg(jsonObject.optString("msg"));
        result.setReqId(jsonObject.optString("req_id"));
        JSONObject data = jsonObject.optJSONObject("data");
        result.setData(data);
        result.setConfig(data == null ? null : parseConfig(data));

        return result;
    }

    /**
     * Receives its object from JsonUtil.getJsonObject rather than optJSONObject; hard_encode is
     * read with 0 passed as the default.
     */
    private static VideoConfig parseVideoConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        VideoConfig videoConfig = new VideoConfig();
        videoConfig.setHardEncode(JsonUtil.getInt(jsonObject, "hard_encode", 0));

        return videoConfig;
    }

    /**
     * ad_expire_min defaults to 60 when absent or not numeric. A missing ad_sort leaves the sort
     * config null while the expiry is still set.
     */
    private static AdConfig2 parseCommerce(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AdConfig2 commerce = new AdConfig2();
        commerce.setAdSort(parseAdSort(jsonObject.optJSONObject("ad_sort")));
        commerce.setAdExpireMin(jsonObject.optInt("ad_expire_min", 60));

        return commerce;
    }

    /**
     * Reads six slot configs, and each child parser returns null on its own when its object is
     * missing, so a reply may configure only some slots. The two detail slots are fetched with
     * JsonUtil.getJsonObject and read with JsonUtil.getInt, unlike the other four.
     */
    private static AdSortConfig parseAdSort(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AdSortConfig adSort = new AdSortConfig();
        JSONObject feedImageMode = jsonObject.optJSONObject("feed_image_mode");
        JSONObject suduku = jsonObject.optJSONObject("suduku");
        JSONObject news = jsonObject.optJSONObject("news");
        JSONObject smallVideoCard = jsonObject.optJSONObject("small_video_card");
        JSONObject videoDetailRelated = JsonUtil.getJsonObject(jsonObject, "video_detail_related");
        JSONObject articleDetailRelated = JsonUtil.getJsonObject(jsonObject, "article_detail_related");

        adSort.setFeedImageMode(parseFeedImageMode(feedImageMode));
        adSort.setSuduku(parseSudukuConfig(suduku));
        adSort.setNews(parseNewsConfig(news));
        adSort.setSmallVideoCard(parseSmallVideoCard(smallVideoCard));
        adSort.setVideoDetailRelated(parseVideoDetailRelated(videoDetailRelated));
        adSort.setArticleDetailRelated(parseArticleDetailRelated(articleDetailRelated));

        return adSort;
    }

    /**
     * Missing fields default to 4, 5 and 5, so a reply of {"follow_sep":8} yields first 4, sep 8
     * and follow pos 5. optInt also coerces numeric strings, so "6" becomes 6.
     */
    private static FeedImageModeConfig parseFeedImageMode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        FeedImageModeConfig feedImageMode = new FeedImageModeConfig();
        feedImageMode.setFirstAdPos(jsonObject.optInt("first_ad_pos", 4));
        feedImageMode.setFollowSep(jsonObject.optInt("follow_sep", 5));
        feedImageMode.setFollowAdPos(jsonObject.optInt("follow_ad_pos", 5));

        return feedImageMode;
    }

    /**
     * Same fields and the same defaults (4, 5, 5) as the feed image mode slot.
     */
    private static SudukuConfig parseSudukuConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        SudukuConfig suduku = new SudukuConfig();
        suduku.setFirstAdPos(jsonObject.optInt("first_ad_pos", 4));
        suduku.setFollowSep(jsonObject.optInt("follow_sep", 5));
        suduku.setFollowAdPos(jsonObject.optInt("follow_ad_pos", 5));

        return suduku;
    }

    /**
     * All three fields default to 3 here.
     */
    private static NewsConfig parseNewsConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        NewsConfig news = new NewsConfig();
        news.setFirstAdPos(jsonObject.optInt("first_ad_pos", 3));
        news.setFollowSep(jsonObject.optInt("follow_sep", 3));
        news.setFollowAdPos(jsonObject.optInt("follow_ad_pos", 3));

        return news;
    }

    /**
     * Defaults 4, 5 and 5, matching the feed image mode and suduku slots.
     */
    private static SmallVideoCardConfig parseSmallVideoCard(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        SmallVideoCardConfig smallVideoCard = new SmallVideoCardConfig();
        smallVideoCard.setFirstAdPos(jsonObject.optInt("first_ad_pos", 4));
        smallVideoCard.setFollowSep(jsonObject.optInt("follow_sep", 5));
        smallVideoCard.setFollowAdPos(jsonObject.optInt("follow_ad_pos", 5));

        return smallVideoCard;
    }

    /**
     * Defaults are 1, 3 and 3. A reply without first_ad_pos yields 1, the lowest first-position
     * default among the six slots.
     */
    private static VideoDetailRelatedConfig parseVideoDetailRelated(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        VideoDetailRelatedConfig videoDetailRelated = new VideoDetailRelatedConfig();
        videoDetailRelated.setFirstAdPos(JsonUtil.getInt(jsonObject, "first_ad_pos", 1));
        videoDetailRelated.setFollowSep(JsonUtil.getInt(jsonObject, "follow_sep", 3));
        videoDetailRelated.setFollowAdPos(JsonUtil.getInt(jsonObject, "follow_ad_pos", 3));

        return videoDetailRelated;
    }

    /**
     * Defaults 3, 3 and 3, the same as the news slot.
     */
    private static ArticleDetailRelatedConfig parseArticleDetailRelated(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ArticleDetailRelatedConfig articleDetailRelated = new ArticleDetailRelatedConfig();
        articleDetailRelated.setFirstAdPos(JsonUtil.getInt(jsonObject, "first_ad_pos", 3));
        articleDetailRelated.setFollowSep(JsonUtil.getInt(jsonObject, "follow_sep", 3));
        articleDetailRelated.setFollowAdPos(JsonUtil.getInt(jsonObject, "follow_ad_pos", 3));

        return articleDetailRelated;
    }

    /**
     * Each cate_list element is added in array order as a CateItem of its name and category, and
     * missing values become empty strings. An absent list adds nothing, and the other style parts
     * are still read.
     */
    private static StyleConfig parseStyle(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        StyleConfig styleConfig = new StyleConfig();
        JSONArray cateList = jsonObject.optJSONArray("cate_list");
        if (cateList != null) {
            int count = cateList.length();
            JSONObject item;
            for (int i = 0; i < count; i++) {
                item = cateList.optJSONObject(i);
                styleConfig.addCateItem(new CateItem(item.optString("name"), item.optString("category")));
            }
        }

        styleConfig.setColor(parseColor(jsonObject.optJSONObject("color")));
        styleConfig.setFontSize(parseFontSize(jsonObject.optJSONObject("font_size")));
        styleConfig.setCover(parseCover(jsonObject.optJSONObject("cover")));
        // is_notach defaults to 1 and offset_downward to 0 when absent.
        styleConfig.setIsNotach(jsonObject.optInt("is_notach", 1));
        styleConfig.setOffsetDownward(jsonObject.optInt("offset_downward", 0));

        return styleConfig;
    }

    /**
     * Every color field is copied as text, with no default beyond the empty string optString
     * returns for a missing key, and no format check is made here.
     */
    private static ColorConfig parseColor(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ColorConfig color = new ColorConfig();
        color.setTopCateHighlight(jsonObject.optString("top_cate_highlight"));
        color.setTopCateUnderline(jsonObject.optString("top_cate_underline"));
        color.setConnectFailNotice(jsonObject.optString("connect_fail_notice"));
        color.setConnectFailBack(jsonObject.optString("connect_fail_back"));
        color.setLoading(jsonObject.optString("loading"));
        color.setFreshNotice(jsonObject.optString("fresh_notice"));
        color.setFreshBack(jsonObject.optString("fresh_back"));
        color.setCancelFoldNotice(jsonObject.optString("cancel_fold_notice"));
        color.setCancelFoldBack(jsonObject.optString("cancel_fold_back"));
        color.setFeedSingleTitle(jsonObject.optString("feed_single_title"));
        color.setFeedSingleSource(jsonObject.optString("feed_single_source"));
        color.setFeedSingleComment(jsonObject.optString("feed_single_comment"));

        return color;
    }

    /**
     * Each size falls back to its own default. For example, a reply of only {"suduku_title":20}
     * yields 20 for that field, 12 for suduku_auther_name and 15 for feed_image_mode_title.
     */
    private static FontSizeConfig parseFontSize(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        FontSizeConfig fontSize = new FontSizeConfig();
        fontSize.setSudukuTitle(jsonObject.optInt("suduku_title", 17));
        fontSize.setSudukuAutherName(jsonObject.optInt("suduku_auther_name", 12));
        fontSize.setFeedImageModeTitle(jsonObject.optInt("feed_image_mode_title", 15));
        fontSize.setFeedImageModeAutherName(jsonObject.optInt("feed_image_mode_auther_name", 15));
        fontSize.setFeedImageModeRing(jsonObject.optInt("feed_image_mode_ring", 13));
        fontSize.setFeedImageModeMusic(jsonObject.optInt("feed_image_mode_music", 14));
        fontSize.setFeedSingleTitle(jsonObject.optInt("feed_single_title", 17));
        fontSize.setFeedSingleSource(jsonObject.optInt("feed_single_source", 12));
        fontSize.setFeedSingleComment(jsonObject.optInt("feed_single_comment", 12));

        return fontSize;
    }

    /**
     * feed_single_pt and short_video_single_pt default to 4, and short_video_single_style defaults
     * to 0.
     */
    private static CoverConfig parseCover(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        CoverConfig cover = new CoverConfig();
        cover.setFeedSinglePt(jsonObject.optInt("feed_single_pt", 4));
        cover.setShortVideoSinglePt(jsonObject.optInt("short_video_single_pt", 4));
        cover.setShortVideoSingleStyle(jsonObject.optInt("short_video_single_style", 0));

        return cover;
    }

    /**
     * Like, comment, share and inner_enter_close default to 1, while continuous play and white
     * screen default to 0. The values are stored as ints, so any number the server sends is kept
     * as is.
     */
    private static FeatureConfig parseFeatures(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        FeatureConfig featureConfig = new FeatureConfig();
        featureConfig.setEnableLike(jsonObject.optInt("enable_like", 1));
        featureConfig.setEnableComment(jsonObject.optInt("enable_comment", 1));
        featureConfig.setEnableShare(jsonObject.optInt("enable_share", 1));
        featureConfig.setEnableContinuousPlay(jsonObject.optInt("enable_continuous_play", 0));
        featureConfig.setInnerEnterClose(jsonObject.optInt("inner_enter_close", 1));
        featureConfig.setEnableWhiteScreen(jsonObject.optInt("enable_white_screen",0));
        return featureConfig;
    }

    /**
     * Defaults of 16, 5, 8 and 20 apply per missing field; nothing here ties
     * video_detail_related_num to video_detail_related_total.
     */
    private static ContentConfig parseContent(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ContentConfig content = new ContentConfig();
        content.setSmallVideoCardSubNum(jsonObject.optInt("small_video_card_sub_num", 16));
        content.setArticleDetailRelatedNum(jsonObject.optInt("article_detail_related_num", 5));
        content.setVideoDetailRelatedNum(jsonObject.optInt("video_detail_related_num", 8));
        content.setVideoDetailRelatedTotal(jsonObject.optInt("video_detail_related_total", 20));

        return content;
    }
}
