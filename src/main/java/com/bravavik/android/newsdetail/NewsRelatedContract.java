/*
 * Links the related-news presenter to its view: the presenter is bound to View2, which receives
 * the finished related list, or null when loading failed.
 */
package com.bravavik.android.newsdetail;

import com.bravavik.android.mvp.MvpContract;

import java.util.List;

/**
 * 详情页相关推荐联系
 */
public interface NewsRelatedContract {

    interface Presenter extends MvpContract.Presenter<View2> {

    }

    interface View2 extends MvpContract.MvpView {

        /**
         * 相关推荐列表数据加载完成
         */
        void onRelatedLoaded(List items);

    }

}
