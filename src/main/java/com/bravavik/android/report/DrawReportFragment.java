/*
 * Builds the report panel's reason list from a string array, tagging each radio button with its
 * 1-based position as the report type. On submit it sends the checked reason and the item's group
 * id through ApiClient.reportAction. Success shows a toast, tells the listener and closes; failure
 * shows the server's message, tells the listener and leaves the panel open. Without an item from
 * setReportData, submit does nothing.
 */
package com.bravavik.android.report;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.bravavik.android.model.ActionResponse;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.mvp.BaseFragment;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.utils.ToastUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The report panel of a draw video: the user picks a reason and sends it to the content server;
 * the host's draw listener is told whether the report went through.
 */
public class DrawReportFragment extends BaseFragment {
    private DPWidgetDrawParams drawParams;
    private String category;
    private NewsItem item;

    public static DrawReportFragment newInstance(boolean support) {
        DrawReportFragment fragment = new DrawReportFragment();
        // The host is created now so that isSupportFragment already answers for the chosen kind
        // when show picks a fragment manager.
        if (support) fragment.getFragment();
        else fragment.getFragment2();
        return fragment;
    }

    public DrawReportFragment setDrawParams(DPWidgetDrawParams params) {
        drawParams = params;
        return this;
    }

    public DrawReportFragment setLifecycleListener(LifecycleListener listener) {
        lifecycleListener = listener;
        return this;
    }

    public void setReportData(String category, NewsItem item) {
        this.category = category;
        this.item = item;
    }

    @Override
    public Object getLayout() {
        return R.layout.ttdp_frag_draw_report;
    }

    @Override
    public void initView(View root) {
        RadioGroup reasons = (RadioGroup) findView(R.id.ttdp_draw_report_reasons);
        String[] texts = getResources().getStringArray(R.array.ttdp_report_reasons);
        for (int i = 0; i < texts.length; i++) {
            RadioButton button = new RadioButton(getHostContext());
            button.setId(View.generateViewId());
            // The tag becomes the report type: the first reason is type 1, the third is type 3.
            button.setTag(i + 1);
            button.setText(texts[i]);
            reasons.addView(button);
        }
        findView(R.id.ttdp_draw_report_close).setOnClickListener(v -> close());
        findView(R.id.ttdp_draw_report_submit).setOnClickListener(v -> {
            // With nothing checked the id is -1, the lookup answers null, and the user is asked to
            // pick.
            RadioButton checked = root.findViewById(reasons.getCheckedRadioButtonId());
            if (checked == null) {
                ToastUtils.show(getHostContext(), getResources().getString(R.string.ttdp_str_report_pick));
            } else if (item != null) {
                submit((Integer) checked.getTag(), String.valueOf(checked.getText()));
            }
        });
        // Called last so the panel counts as shown, and onShow fires, only after its buttons are
        // wired.
        super.initView(root);
    }

    private void submit(int reportType, String reason) {
        // Built once before the request so success and failure both report the same group id,
        // category and report type.
        final Map<String, Object> map = new HashMap<>();
        map.put("group_id", item.getGroupId());
        map.put("category", category);
        map.put("report_type", reportType);
        ApiClient.getInstance().reportAction(null, reportType, item.getGroupId(), reason, "", new Callback2<ActionResponse>() {
            @Override
            public void onSuccess(ActionResponse result) {
                ToastUtils.show(getHostContext(), getResources().getString(R.string.ttdp_str_report_done));
                tell(true, map);
                close();
            }

            @Override
            public void onFailure(int code, String message, @Nullable ActionResponse partialData) {
                ToastUtils.show(getHostContext(), message);
                tell(false, map);
            }
        });
    }

    private void tell(boolean success, Map<String, Object> map) {
        if (drawParams != null && drawParams.mListener != null) {
            // A throwing listener is ignored so that, on success, close still runs after tell.
            try {
                drawParams.mListener.onDPReportResult(success, map);
            } catch (Throwable ignored) {
            }
        }
    }
}
