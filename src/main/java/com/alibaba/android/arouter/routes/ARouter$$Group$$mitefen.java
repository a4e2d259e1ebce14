/*
 * Fills group "mitefen" with 33 fragment routes, each keyed by exactly the path stored in its
 * RouteMeta. The root table maps the name "mitefen" to this class, which is how these entries are
 * reached. Every entry passes null parameter types, priority -1 and extra Integer.MIN_VALUE, so no
 * route here declares arguments.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mx.mitefen.HomeFragment;
import com.mx.mitefen.WallpaperFragment;
import com.mx.mitefen.component.AlbumFolderFragment;
import com.mx.mitefen.component.AlbumMultiSelectFragment;
import com.mx.mitefen.component.AllWallpaperFragment;
import com.mx.mitefen.component.BannerCutOutFragment;
import com.mx.mitefen.component.CollectFootFragment;
import com.mx.mitefen.component.CutOutBgFragment;
import com.mx.mitefen.component.CutoutFragment;
import com.mx.mitefen.component.DynamicPlayerFragment;
import com.mx.mitefen.component.FilterTakeCameraFragment;
import com.mx.mitefen.component.HomePagerFragment;
import com.mx.mitefen.component.HotAdFragment;
import com.mx.mitefen.component.PicAnimationFragment;
import com.mx.mitefen.component.PicCropFragment;
import com.mx.mitefen.component.PicEditFragment;
import com.mx.mitefen.component.PicHandleFragment;
import com.mx.mitefen.component.PicHandleSuccessPreviewFragment;
import com.mx.mitefen.component.PicMultiEffectFragment;
import com.mx.mitefen.component.PicPasteFragment;
import com.mx.mitefen.component.PicPreCutFragment;
import com.mx.mitefen.component.PicSaveFragment;
import com.mx.mitefen.component.PicSelectAllFragment;
import com.mx.mitefen.component.PicSelectFragment;
import com.mx.mitefen.component.PreViewPicFragment;
import com.mx.mitefen.component.SmallVideoFragment;
import com.mx.mitefen.component.TabAlbumFragment;
import com.mx.mitefen.component.TabBgFragment;
import com.mx.mitefen.component.TabCameraFragment;
import com.mx.mitefen.component.TakeCameraFragment;
import com.mx.mitefen.component.VideoAnimationFragment;
import com.mx.mitefen.component.VideoHandleSuccessPreviewFragment;
import com.mx.mitefen.component.VideoPreviewFragment;

import java.util.Map;

/**
 * Routes of group "mitefen", reached through the root entry for that name; each path must
 * begin "/mitefen/".
 */
public class ARouter$$Group$$mitefen implements IRouteGroup {
  /**
   * Adds one entry per route into the caller's map; put replaces any earlier value under the same
   * key, so a duplicated key would leave only the later fragment class registered.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Route names need not echo class names: "all" resolves to AllWallpaperFragment, so callers
    // must use the key shown here.
    atlas.put("/mitefen/all", RouteMeta.build(RouteType.FRAGMENT, AllWallpaperFragment.class, "/mitefen/all", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/banner_cut_out", RouteMeta.build(RouteType.FRAGMENT, BannerCutOutFragment.class, "/mitefen/banner_cut_out", "mitefen", null, -1, Integer.MIN_VALUE));
    // "camera_handle" opens PicHandleFragment; the similar-looking "pic_handle_success_preview"
    // further down is a separate route to a different class.
    atlas.put("/mitefen/camera_handle", RouteMeta.build(RouteType.FRAGMENT, PicHandleFragment.class, "/mitefen/camera_handle", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/collect_foot", RouteMeta.build(RouteType.FRAGMENT, CollectFootFragment.class, "/mitefen/collect_foot", "mitefen", null, -1, Integer.MIN_VALUE));
    // Entries run in ASCII order of key, which puts "cut_out_bg_page" before "cutout" because '_'
    // sorts below 'o'.
    atlas.put("/mitefen/cut_out_bg_page", RouteMeta.build(RouteType.FRAGMENT, CutOutBgFragment.class, "/mitefen/cut_out_bg_page", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/cutout", RouteMeta.build(RouteType.FRAGMENT, CutoutFragment.class, "/mitefen/cutout", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/dynamic_player", RouteMeta.build(RouteType.FRAGMENT, DynamicPlayerFragment.class, "/mitefen/dynamic_player", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/filter_take_camera", RouteMeta.build(RouteType.FRAGMENT, FilterTakeCameraFragment.class, "/mitefen/filter_take_camera", "mitefen", null, -1, Integer.MIN_VALUE));
    // "home" and "homepager" are distinct keys with different classes; HomeFragment comes from the
    // module's top package rather than its component package, as does WallpaperFragment under
    // "main".
    atlas.put("/mitefen/home", RouteMeta.build(RouteType.FRAGMENT, HomeFragment.class, "/mitefen/home", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/homepager", RouteMeta.build(RouteType.FRAGMENT, HomePagerFragment.class, "/mitefen/homepager", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/hotad", RouteMeta.build(RouteType.FRAGMENT, HotAdFragment.class, "/mitefen/hotad", "mitefen", null, -1, Integer.MIN_VALUE));
    // "main" names only this route inside the group; it is unrelated to the separate group "main",
    // whose paths begin "/main/".
    atlas.put("/mitefen/main", RouteMeta.build(RouteType.FRAGMENT, WallpaperFragment.class, "/mitefen/main", "mitefen", null, -1, Integer.MIN_VALUE));
    // Three album-selection routes go to different classes: "multi_select_album" to
    // AlbumMultiSelectFragment, "select_album" to PicSelectFragment and "select_album_all" to
    // PicSelectAllFragment.
    atlas.put("/mitefen/multi_select_album", RouteMeta.build(RouteType.FRAGMENT, AlbumMultiSelectFragment.class, "/mitefen/multi_select_album", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/pic_animation", RouteMeta.build(RouteType.FRAGMENT, PicAnimationFragment.class, "/mitefen/pic_animation", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/pic_crop", RouteMeta.build(RouteType.FRAGMENT, PicCropFragment.class, "/mitefen/pic_crop", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/pic_edit", RouteMeta.build(RouteType.FRAGMENT, PicEditFragment.class, "/mitefen/pic_edit", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/pic_handle_success_preview", RouteMeta.build(RouteType.FRAGMENT, PicHandleSuccessPreviewFragment.class, "/mitefen/pic_handle_success_preview", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/pic_multi_effect", RouteMeta.build(RouteType.FRAGMENT, PicMultiEffectFragment.class, "/mitefen/pic_multi_effect", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/pic_paste", RouteMeta.build(RouteType.FRAGMENT, PicPasteFragment.class, "/mitefen/pic_paste", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/pic_pre_cut", RouteMeta.build(RouteType.FRAGMENT, PicPreCutFragment.class, "/mitefen/pic_pre_cut", "mitefen", null, -1, Integer.MIN_VALUE));
    // Key and class name run in opposite word order: "pic_preview" reaches PreViewPicFragment,
    // just as "preview_video" reaches VideoPreviewFragment.
    atlas.put("/mitefen/pic_preview", RouteMeta.build(RouteType.FRAGMENT, PreViewPicFragment.class, "/mitefen/pic_preview", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/pic_save", RouteMeta.build(RouteType.FRAGMENT, PicSaveFragment.class, "/mitefen/pic_save", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/preview_video", RouteMeta.build(RouteType.FRAGMENT, VideoPreviewFragment.class, "/mitefen/preview_video", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/select_album", RouteMeta.build(RouteType.FRAGMENT, PicSelectFragment.class, "/mitefen/select_album", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/select_album_all", RouteMeta.build(RouteType.FRAGMENT, PicSelectAllFragment.class, "/mitefen/select_album_all", "mitefen", null, -1, Integer.MIN_VALUE));
    // "select_album_folder" maps to AlbumFolderFragment, so the "select_album" prefix does not
    // imply a PicSelect class.
    atlas.put("/mitefen/select_album_folder", RouteMeta.build(RouteType.FRAGMENT, AlbumFolderFragment.class, "/mitefen/select_album_folder", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/small_video", RouteMeta.build(RouteType.FRAGMENT, SmallVideoFragment.class, "/mitefen/small_video", "mitefen", null, -1, Integer.MIN_VALUE));
    // The three "tab_" routes each have their own class; nothing in this table groups them beyond
    // the shared key prefix.
    atlas.put("/mitefen/tab_album", RouteMeta.build(RouteType.FRAGMENT, TabAlbumFragment.class, "/mitefen/tab_album", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/tab_bg", RouteMeta.build(RouteType.FRAGMENT, TabBgFragment.class, "/mitefen/tab_bg", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/tab_camera", RouteMeta.build(RouteType.FRAGMENT, TabCameraFragment.class, "/mitefen/tab_camera", "mitefen", null, -1, Integer.MIN_VALUE));
    // "take_camera" and "filter_take_camera" are separate keys with separate classes,
    // TakeCameraFragment and FilterTakeCameraFragment.
    atlas.put("/mitefen/take_camera", RouteMeta.build(RouteType.FRAGMENT, TakeCameraFragment.class, "/mitefen/take_camera", "mitefen", null, -1, Integer.MIN_VALUE));
    atlas.put("/mitefen/video_animation", RouteMeta.build(RouteType.FRAGMENT, VideoAnimationFragment.class, "/mitefen/video_animation", "mitefen", null, -1, Integer.MIN_VALUE));
    // "video_make_success" reaches VideoHandleSuccessPreviewFragment, the video counterpart of the
    // "pic_handle_success_preview" route.
    atlas.put("/mitefen/video_make_success", RouteMeta.build(RouteType.FRAGMENT, VideoHandleSuccessPreviewFragment.class, "/mitefen/video_make_success", "mitefen", null, -1, Integer.MIN_VALUE));
  }
}
