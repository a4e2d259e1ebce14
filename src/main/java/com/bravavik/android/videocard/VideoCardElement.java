/*
 * The element handed to the host on a successful load. It keeps the built item list, the params
 * and a position value; VideoCardPresenter passes its screen width as that position. View creation
 * is delegated to x.b.c, destroy releases the ads kept under the params' hash, and the descriptive
 * getters return fixed values.
 */
package com.bravavik.android.videocard;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bravavik.android.core.AdContext;
import com.bravavik.android.ad.AdManager;

import java.util.List;

public class VideoCardElement implements IDPElement {
    private List<Object> dataList;
    private int position;
    private DPWidgetVideoCardParams params;

    public VideoCardElement(List<Object> dataList, DPWidgetVideoCardParams params, int position) {
        // Keeps a reference to the list it receives.
        this.dataList = dataList;
        this.position = position;
        this.params = params;
    }

    @Override
    public void destroy() {
        // params.hashCode() is the key every ad request for these params is built with, and with
        // null params nothing is removed.
        if (params != null) {
            AdManager.getInstance().remove(params.hashCode());
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public long getPublishTime() {
        return 0;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    public View getView() {
        // Builds the view from the application context with the stored params, list and position.
        return com.bytedance.sdk.dp.proguard.x.b.c(AdContext.getContext(), params, dataList, position);
    }
}
