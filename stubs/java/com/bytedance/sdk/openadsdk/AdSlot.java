// Stand-in for Pangle's open ad SDK (closed): an ad request's slot (code id, count, size).
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private String codeId;
    private int adCount = 1;
    private float widthDp;
    private float heightDp;

    public String getCodeId() {
        return codeId;
    }

    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.widthDp = widthDp;
            slot.heightDp = heightDp;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
