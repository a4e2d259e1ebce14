package com.bravavik.android.event;

import com.bravavik.android.bus.BaseEvent;

/** The report page shown or closed over the draw cell at a position. */
public class ReportShowEvent extends BaseEvent {
    public boolean show;
    public int position;

    public static ReportShowEvent obtain() {
        return new ReportShowEvent();
    }

    public ReportShowEvent setShow(boolean show) {
        this.show = show;
        return this;
    }

    public ReportShowEvent setPosition(int position) {
        this.position = position;
        return this;
    }
}
