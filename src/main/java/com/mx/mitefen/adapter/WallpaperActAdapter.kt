/*
 * Binds campaign entries into rounded rows. Each row shows a name and an image, loaded as a GIF
 * when the URL path ends in .gif, and a divider on every row except the last. Tapping a row with a
 * link opens the in-app task page with that link and sends a tracking event; tapping a row without
 * a link shows a toast instead.
 */
package com.mx.mitefen.adapter

import android.os.Build
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.android.image.ClickUtils.clickWithTrigger
import com.bravavik.android.view.ViewUtils
import com.bravavik.android.router.Router
import com.bravavik.android.tracking.EventTracker
import com.mx.mitefen.R
import com.zm.common.util.ToastUtils
import data.ActivityEntity
import utils.RingUtils

class WallpaperActAdapter : BaseQuickAdapter<ActivityEntity, BaseViewHolder>(R.layout.item_wallpaper_act) {
    override fun convert(helper: BaseViewHolder, item: ActivityEntity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewUtils.setRoundCorner(helper.itemView, 20F)
        }

        helper.getView<TextView>(R.id.act_name).text = item.name
        // the image url may carry a query string after the file extension
        if (item.img.split("?")[0].endsWith(".gif", true) || item.img.endsWith(".gif", true)) {
            // asGif decodes the animation frames; the other branch loads a plain drawable.
            Glide.with(context).asGif()
                .load(item.img)
                .into(helper.getView(R.id.act_img))
        } else {
            Glide.with(context)
                .load(item.img)
                .into(helper.getView(R.id.act_img))
        }

        val vDivideLine = helper.getView<View>(R.id.divide_line)
        // The divider is hidden only for the entry at the last index of data, so the list ends
        // without a trailing line.
        if (getItemPosition(item) == data.size - 1) {
            vDivideLine.visibility = View.GONE
        } else {
            vDivideLine.visibility = View.VISIBLE
        }
        helper.itemView.clickWithTrigger {
            // Only a non-empty link leads to navigation and tracking.
            if (item.link.isNotEmpty()) {
                RingUtils.startActivitiesClick()
                Router.navigate(
                    "/module_task/page",
                    mapOf("url" to item.link)
                )
                // The event key joins the campaign id to the click prefix and is followed by two
                // literal "null" strings.
                EventTracker.track("user_action",
                    listOf("ddhd", "ddhd_click_" + item.campaign_id, "null", "null"))
            } else {
                ToastUtils.show(
                    "精心准备中，敬请期待~"
                )
            }

        }
    }
}
