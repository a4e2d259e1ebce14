package com.bravavik.android.news;

import com.bravavik.android.mvp.BasePresenter;

/** The news tabs' presenter: the channels come from the theme config, so it loads nothing itself. */
public class NewsTabPresenterImpl extends BasePresenter implements NewsTabContract.NewsTabPresenter {
}
